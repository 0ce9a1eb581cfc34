package com.calriro.newbaroda;

import android.app.Activity;

public class PostpaidActivity extends Activity {
}
