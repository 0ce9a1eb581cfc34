package com.calriro.newbaroda;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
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

		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
		if (sharedPrefs.getBoolean(AppUtils.REMEMBER_PREFERENCE, false)
				&& !sharedPrefs.getString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, "").equals(""))
		{
			openDashboard(sharedPrefs.getString(AppUtils.UT_PREFERENCE, ""));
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

	private void openDashboard(String utyp)
	{
		Class<?> screen;
		if (utyp.toLowerCase().equalsIgnoreCase("dealer") || utyp.toLowerCase().equalsIgnoreCase("user"))
			screen = HomeScreenActivity.class;
		else if (utyp.toLowerCase().equalsIgnoreCase("fos"))
			screen = FOSScreenActivity.class;
		else
			screen = DistributorScreenActivity.class;

		finish();
		Intent homeScreenIntent = new Intent(LoginActivity.this, screen);
		startActivity(homeScreenIntent);
		overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
	}

	private void doRequest(final String mob, final String pin, final boolean remember) throws Exception
	{
		final Dialog progressDialog = new Dialog(LoginActivity.this, R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater mn1 = LayoutInflater.from(LoginActivity.this);
		final View mn = mn1.inflate(R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(mn);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int height = dm.heightPixels;
		wmlp.y = height / 4;
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);

		progressDialog.show();
		Thread thread = new Thread()
		{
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
									editor.commit();

									openDashboard(utyp);
								}
								else
								{
									getInfoDialog(Message1);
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

	private void getInfoDialog(String message)
	{
		final Dialog dialog2 = new Dialog(LoginActivity.this);
		Window window = dialog2.getWindow();
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView text = (TextView) dialog2.findViewById(R.id.textViewtitle1);
		text.setText("Info");
		TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);
		textmsg.setMovementMethod(new ScrollingMovementMethod());
		dialog2.setCancelable(false);

		OnClickListener dismiss = new OnClickListener() {

			public void onClick(View v) {
				dialog2.dismiss();
			}
		};
		((Button) dialog2.findViewById(R.id.BTN_OK1)).setOnClickListener(dismiss);
		((Button) dialog2.findViewById(R.id.BTN_CANCEL1)).setOnClickListener(dismiss);
		dialog2.show();
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
