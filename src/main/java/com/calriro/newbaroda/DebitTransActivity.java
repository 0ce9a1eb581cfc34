package com.calriro.newbaroda;

import android.app.Activity;

public class DebitTransActivity extends Activity {
}
