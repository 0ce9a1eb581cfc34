/*
 * Sends a complaint about one recharge. The button requires a recharge ID, uses "NA" for an empty
 * remark and builds "com <recharge id> <PIN> <encoded remark>". doRequest shows a progress dialog,
 * fills that message and the stored mobile number into AppUtils.RECHARGE_REQUEST_URL_PARAMETERS on
 * a worker thread, and GETs the result. A Handler then dismisses the dialog, clears both fields
 * and shows the reply. onCreate loads the mobile number and PIN from preferences, so both are set
 * before any send.
 */
package com.calriro.newbaroda;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.net.URLEncoder;

// A complaint on one of the user's recharges, sent as LastTransActivity sends it.
public class ComplaintActivity extends Activity {
	private EditText edtrechid, edtremark;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaint_screen);

		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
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
				// The remark is encoded so that its spaces cannot split the space-separated
				// message; for example, "not credited" becomes "not+credited".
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
		final Dialog progressDialog = ScreenHelper.showProgress(this);

		Thread welcomeThread = new Thread() {
			// Written by the worker thread before it posts the message, and read by the Handler
			// only after that message arrives.
			String res = "";

			@Override
			public void run() {
				try {
					String parameter = AppUtils.RECHARGE_REQUEST_URL_PARAMETERS;
					// URL-encoding turns "$" and "\" into % escapes before replaceAll, which would
					// otherwise treat them specially in a replacement.
					parameter = parameter.replaceAll("<message>", URLEncoder.encode(message));
					parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
					res = CustomHttpClient.executeHttpGet(AppUtils.RECHARGE_REQUEST_URL + parameter);
				} catch (Exception e) {
					e.printStackTrace();
					res = "Error in sending request.";
				}

				Message grpresp = Message.obtain();
				grpresp.what = 2;
				Bundle b = new Bundle();
				b.putString("text", "done");
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);
			}

			// This field initializer runs while the anonymous Thread is being built on the calling
			// UI thread, so the Handler binds to the main looper and handleMessage may touch the
			// dialog and the fields.
			private Handler grpmessageHandler2 = new Handler() {

				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {

					case 2:
						progressDialog.dismiss();
						edtrechid.setText("");
						edtremark.setText("");
						// Server text uses "</br>" for line breaks; it is turned into newlines for
						// the dialog.
						ScreenHelper.getInfoDialog(ComplaintActivity.this, "Info", res.replace("</br>", "\n"));
						break;
					default:
						break;
					}
				}
			};
		};
		welcomeThread.start();
	}

	@Override
	public void onBackPressed() {
		ScreenHelper.backToDashboard(this);
	}
}
