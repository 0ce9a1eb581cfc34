package com.calriro.newbaroda;

import android.app.Activity;

public class LoginActivity extends Activity {
}
