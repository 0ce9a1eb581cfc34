package com.calriro.newbaroda;

import android.app.Activity;

public class RechEnqActivity extends Activity {
}
