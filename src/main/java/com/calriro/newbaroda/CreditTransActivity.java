package com.calriro.newbaroda;

import android.app.Activity;

public class CreditTransActivity extends Activity {
}
