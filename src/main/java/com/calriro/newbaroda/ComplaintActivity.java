package com.calriro.newbaroda;

import android.app.Activity;

public class ComplaintActivity extends Activity {
}
