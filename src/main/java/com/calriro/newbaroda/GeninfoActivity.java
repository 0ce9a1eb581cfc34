package com.calriro.newbaroda;

import android.app.Activity;

public class GeninfoActivity extends Activity {
}
