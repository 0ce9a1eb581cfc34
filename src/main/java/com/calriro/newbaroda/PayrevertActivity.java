package com.calriro.newbaroda;

import android.app.Activity;

public class PayrevertActivity extends Activity {
}
