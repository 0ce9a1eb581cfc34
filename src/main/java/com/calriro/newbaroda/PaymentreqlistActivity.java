package com.calriro.newbaroda;

import android.app.Activity;

public class PaymentreqlistActivity extends Activity {
}
