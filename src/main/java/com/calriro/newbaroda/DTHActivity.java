package com.calriro.newbaroda;

import android.app.Activity;

public class DTHActivity extends Activity {
}
