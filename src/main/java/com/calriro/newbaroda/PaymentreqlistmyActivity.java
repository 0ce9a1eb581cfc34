package com.calriro.newbaroda;

import android.app.Activity;

public class PaymentreqlistmyActivity extends Activity {
}
