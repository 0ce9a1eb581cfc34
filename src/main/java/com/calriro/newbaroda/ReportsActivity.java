package com.calriro.newbaroda;

import android.app.Activity;

public class ReportsActivity extends Activity {
}
