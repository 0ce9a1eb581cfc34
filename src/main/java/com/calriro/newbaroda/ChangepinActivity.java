package com.calriro.newbaroda;

import android.app.Activity;

public class ChangepinActivity extends Activity {
}
