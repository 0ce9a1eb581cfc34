package com.calriro.newbaroda;

import android.app.Activity;

public class ComplaintStatusActivity extends Activity {
}
