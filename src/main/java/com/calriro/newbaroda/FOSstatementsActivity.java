package com.calriro.newbaroda;

import android.app.Activity;

public class FOSstatementsActivity extends Activity {
}
