package com.calriro.newbaroda;

import android.app.Activity;

public class PaytransferActivity extends Activity {
}
