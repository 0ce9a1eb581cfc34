/*
 * onCreate opens the dashboard directly when the remember flag is set and a user name is stored.
 * Otherwise the button requires a 10-character mobile number and a non-empty PIN and calls
 * doRequest. doRequest fills AppUtils.LOGIN_URL and fetches it on a worker thread, and its Handler
 * reads Status, Message and Data. On "True" it stores the mobile number, PIN, user type, user name
 * and remember flag, then opens the dashboard for that user type. Any other status shows the
 * server's message.
 */
package com.calriro.newbaroda;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	private EditText edtmobile;
	private EditText edtpin;
	private CheckBox chkremember;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_screen);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
		// Both conditions must hold; a remembered login with no stored user name falls through to
		// the form.
		if (sharedPrefs.getBoolean(AppUtils.REMEMBER_PREFERENCE, false)
				&& !sharedPrefs.getString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, "").equals(""))
		{
			ScreenHelper.openDashboard(this, sharedPrefs.getString(AppUtils.UT_PREFERENCE, ""));
			// Returning here skips the view lookups, so the fields stay null on this path.
			return;
		}

		edtmobile = (EditText) findViewById(R.id.loginedtmobile);
		edtpin = (EditText) findViewById(R.id.loginedtpin);
		chkremember = (CheckBox) findViewById(R.id.loginchkremember);
		Button btnlogin = (Button) findViewById(R.id.loginbtnlogin);

		btnlogin.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				String mob = edtmobile.getText().toString().trim();
				String pin = edtpin.getText().toString().trim();

				// Only the length is checked, so any ten characters pass, digits or not.
				if (mob.length() != 10)
				{
					Toast.makeText(LoginActivity.this, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
				}
				else if (pin.length() <= 0)
				{
					Toast.makeText(LoginActivity.this, "Invalid PIN.", Toast.LENGTH_LONG).show();
				}
				else
				{
					try {
						doRequest(mob, pin, chkremember.isChecked());
					} catch (Exception e) {
					}
				}
			}
		});
	}

	private void doRequest(final String mob, final String pin, final boolean remember) throws Exception
	{
		final Dialog progressDialog = ScreenHelper.showProgress(this);
		Thread thread = new Thread()
		{
			// This field initializer runs while the Thread is built on the calling UI thread, so
			// handleMessage runs on the main thread and may dismiss the dialog and open screens.
			private Handler grpmessageHandler2 = new Handler() {

				@Override
				public void handleMessage(Message grpmsg2)
				{
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {
					case 2:
						progressDialog.dismiss();

						if (res != null && !res.equals(""))
						{
							try
							{
								String Status = "";
								String Message1 = "";
								String Data1 = "";
								// The reply is one JSON object; wrapping it in brackets makes a
								// one-element array, so the loop reads that single object.
								JSONArray ja = new JSONArray("[" + res + "]");
								for (int i = 0; i < ja.length(); i++)
								{
									JSONObject jo = ja.getJSONObject(i);
									Status = jo.getString("Status").trim();
									Message1 = jo.getString("Message").trim();
									Data1 = jo.getString("Data").trim();
								}

								if (Status.equalsIgnoreCase("True"))
								{
									String utyp = "";
									String unm = "";
									// Data is wrapped the same way, so it must be a single object
									// here; if it is an array, getJSONObject throws and the catch
									// ends the login silently.
									JSONArray ja1 = new JSONArray("[" + Data1 + "]");
									for (int i = 0; i < ja1.length(); i++)
									{
										JSONObject jo1 = ja1.getJSONObject(i);
										utyp = jo1.getString("UserType").trim();
										unm = jo1.getString("UserName").trim();
									}

									SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit();
									editor.putString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, mob);
									editor.putString(AppUtils.PIN_EDIT_TEXT_PREFERENCE, pin);
									editor.putString(AppUtils.UT_PREFERENCE, utyp);
									editor.putString(AppUtils.UN_PREFERENCE, unm);
									editor.putBoolean(AppUtils.REMEMBER_PREFERENCE, remember);
									// commit writes before openDashboard, so the remember check on
									// the next launch sees these values.
									editor.commit();

									ScreenHelper.openDashboard(LoginActivity.this, utyp);
								}
								else
								{
									ScreenHelper.getInfoDialog(LoginActivity.this, "Info", Message1);
								}

							} catch (Exception e)
							{
							}
						}

					default:
						break;
					}
				}
			};
			String res = "";
			public void run()
			{
				try
				{
					String parameter = AppUtils.LOGIN_URL;
					parameter = parameter.replaceAll("<mob>", mob);
					parameter = parameter.replaceAll("<pin>", pin);

					res = CustomHttpClient.executeHttpGet(parameter);
				} catch (Exception e)
				{
					// Any failure, including an HTTP error status, leaves res empty; the Handler
					// then only dismisses the dialog.
					res = "";
					e.printStackTrace();
				}

				Message grpresp = Message.obtain();
				grpresp.what = 2;
				grpmessageHandler2.sendMessage(grpresp);
			}
		};
		thread.start();
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
