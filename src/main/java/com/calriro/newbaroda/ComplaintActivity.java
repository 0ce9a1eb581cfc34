package com.calriro.newbaroda;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

// A complaint on one of the user's recharges, sent as LastTransActivity sends it.
public class ComplaintActivity extends Activity {
	private EditText edtrechid, edtremark;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaint_screen);

		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		ImageView imageViewback = (ImageView) findViewById(R.id.imageViewback);
		edtrechid = (EditText) findViewById(R.id.edtrechid);
		edtremark = (EditText) findViewById(R.id.edtremark);
		Button btncomplaint = (Button) findViewById(R.id.btncomplaint);

		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(this);
		AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString("pin", "");

		btncomplaint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String rechid = edtrechid.getText().toString().trim();
				String remark = edtremark.getText().toString().trim();
				if (rechid.length() <= 0) {
					Toast.makeText(ComplaintActivity.this, "Invalid Recharge ID.", Toast.LENGTH_LONG).show();
					return;
				}
				if (remark.length() <= 0)
					remark = "NA";
				String command = "com " + rechid + " " + AppUtils.RECHARGE_REQUEST_PIN + " " + URLEncoder.encode(remark);
				try {
					doRequest(command);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(ComplaintActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
				}
			}
		});

		imageViewback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void doRequest(final String message) throws Exception {
		final Dialog progressDialog = new Dialog(this, R.style.TransparentProgressDialogWithPngImage);
		final View mn = LayoutInflater.from(this).inflate(R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(mn);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int height = displayMetrics.heightPixels;

		wmlp.y = height / 4;
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);

		progressDialog.show();

		Thread welcomeThread = new Thread() {
			String res = "";

			@Override
			public void run() {
				try {
					String parameter = AppUtils.RECHARGE_REQUEST_URL_PARAMETERS;
					parameter = parameter.replaceAll("<message>", URLEncoder.encode(message));
					parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
					res = CustomHttpClient.executeHttpGet(AppUtils.RECHARGE_REQUEST_URL + parameter);
				} catch (Exception e) {
					e.printStackTrace();
					res = "";
				}

				Message grpresp = Message.obtain();
				grpresp.what = 2;
				Bundle b = new Bundle();
				b.putString("text", "done");
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);
			}

			private Handler grpmessageHandler2 = new Handler() {

				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {

					case 2:
						progressDialog.dismiss();
						edtrechid.setText("");
						edtremark.setText("");
						getInfoDialog(res.replace("</br>", "\n"));
						break;
					default:
						break;
					}
				}
			};
		};
		welcomeThread.start();
	}

	private void getInfoDialog(String message) {
		final Dialog dialog2 = new Dialog(this);
		dialog2.getWindow();
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		final TextView texttitle = (TextView) dialog2.findViewById(R.id.textViewtitle1);
		texttitle.setText("Info");
		final TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);
		textmsg.setMovementMethod(new ScrollingMovementMethod());

		dialog2.setCancelable(false);
		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		final Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		dialog2.show();
	}

	@Override
	public void onBackPressed() {
		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(this);
		String usertype = sharedPrefsdd.getString("ut_type", "");
		Intent homeScreenIntent;

		if (usertype.toLowerCase().equalsIgnoreCase("dealer") || usertype.toLowerCase().equalsIgnoreCase("user")) {
			homeScreenIntent = new Intent(this, HomeScreenActivity.class);
		} else if (usertype.toLowerCase().equalsIgnoreCase("fos")) {
			homeScreenIntent = new Intent(this, FOSScreenActivity.class);
		} else {
			homeScreenIntent = new Intent(this, DistributorScreenActivity.class);
		}
		finish();
		startActivity(homeScreenIntent);
		overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
	}
}
