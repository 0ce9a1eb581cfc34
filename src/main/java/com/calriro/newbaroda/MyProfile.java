package com.calriro.newbaroda;

import android.app.Activity;

public class MyProfile extends Activity {
}
