/*
 * onCreate loads the mobile number and PIN from preferences, then one doRequest fetches the
 * profile and the state list together. Choosing a state fetches its cities, and the update button
 * sends every field through AppUtils.UPDATEMYPROFILE_URL_PARAMETERS. Each doRequest runs its one
 * or two GETs in order on a worker thread. Then, on the main thread, it either fills the form or
 * shows the server's message, and it fills a spinner. stateId and cityId hold the stored choices
 * so fillSpinner can select them once the lists arrive.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyProfile extends Activity {
	private ImageView imageViewback;
	private EditText edtprofusername, edtprofphone, edtproffirstname, edtproflastname, edtprofemail, edtprofpincode,
			edtprofaddress, edtprofcompany, edtprofaadhaar, edtprofpan, edtprofgst;
	private Spinner spinprofstate, spinprofcity;
	private Button btnprofupdate;

	/**
	 * Kept in step with the spinners' items by fillSpinner, so a spinner position is also an index
	 * here; that is how a selection becomes an id.
	 */
	private ArrayList<DthPayBean> liststate = new ArrayList<DthPayBean>();
	private ArrayList<DthPayBean> listcity = new ArrayList<DthPayBean>();
	// The stored state and city, selected once their lists arrive
	private String stateId = "", cityId = "";
	// The state whose cities were last asked for
	private String cityStateId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myprofile_screen);

		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		imageViewback = (ImageView) findViewById(R.id.imageViewback);
		edtprofusername = (EditText) findViewById(R.id.edtprofusername);
		edtprofphone = (EditText) findViewById(R.id.edtprofphone);
		edtproffirstname = (EditText) findViewById(R.id.edtproffirstname);
		edtproflastname = (EditText) findViewById(R.id.edtproflastname);
		edtprofemail = (EditText) findViewById(R.id.edtprofemail);
		edtprofpincode = (EditText) findViewById(R.id.edtprofpincode);
		edtprofaddress = (EditText) findViewById(R.id.edtprofaddress);
		edtprofcompany = (EditText) findViewById(R.id.edtprofcompany);
		edtprofaadhaar = (EditText) findViewById(R.id.edtprofaadhaar);
		edtprofpan = (EditText) findViewById(R.id.edtprofpan);
		edtprofgst = (EditText) findViewById(R.id.edtprofgst);
		spinprofstate = (Spinner) findViewById(R.id.spinprofstate);
		spinprofcity = (Spinner) findViewById(R.id.spinprofcity);
		btnprofupdate = (Button) findViewById(R.id.btnprofupdate);

		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(this);
		AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString("pin", "");

		// The profile is handled before the state list in the same Handler, so stateId is set
		// before fillSpinner looks for it.
		doRequest(AppUtils.GETMYPROFILE_URL_PARAMETERS, AppUtils.GETSTATE_URL_PARAMETERS);

		spinprofstate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes liststate, which fillSpinner filled for this same adapter.
				String stid = liststate.get(position).getDpid();
				// Selection changes can be reported twice for one state; load its cities once
				if (stid.equals(cityStateId))
					return;
				cityStateId = stid;
				// A null first URL makes the thread skip the profile and handle only the city
				// list.
				doRequest(null, AppUtils.GETCITY_URL_PARAMETERS.replaceAll("<stid>", stid));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		btnprofupdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (edtproffirstname.getText().toString().trim().length() <= 0) {
					Toast.makeText(MyProfile.this, "Please enter First Name.", Toast.LENGTH_LONG).show();
					return;
				}
				// An empty list sends an empty id instead of indexing into it, which covers an
				// update before the lists load.
				String stid = liststate.size() > 0 ? liststate.get(spinprofstate.getSelectedItemPosition()).getDpid() : "";
				String ctid = listcity.size() > 0 ? listcity.get(spinprofcity.getSelectedItemPosition()).getDpid() : "";
				// URL-encoding each text also turns "$" and "\" into % escapes, which replaceAll
				// would otherwise treat specially in a replacement.
				String parameter = AppUtils.UPDATEMYPROFILE_URL_PARAMETERS.replaceAll("<usrnm>", enc(edtprofusername))
						.replaceAll("<usrmob>", enc(edtprofphone)).replaceAll("<usrfirstnm>", enc(edtproffirstname))
						.replaceAll("<usrlastnm>", enc(edtproflastname)).replaceAll("<email>", enc(edtprofemail))
						.replaceAll("<usrpin>", enc(edtprofpincode)).replaceAll("<usraddress>", enc(edtprofaddress))
						.replaceAll("<usrcompany>", enc(edtprofcompany)).replaceAll("<usraadhaar>", enc(edtprofaadhaar))
						.replaceAll("<usrpan>", enc(edtprofpan)).replaceAll("<usrgst>", enc(edtprofgst))
						.replaceAll("<stid>", stid).replaceAll("<ctid>", ctid);
				// The update goes as the first URL; because it is not the profile URL, the Handler
				// shows its reply message.
				doRequest(parameter, null);
			}
		});

		imageViewback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * The one-argument encode uses the platform's default charset; for example, "A B&C" becomes
	 * "A+B%26C".
	 */
	private static String enc(EditText edt) {
		return URLEncoder.encode(edt.getText().toString().trim());
	}

	// Sends one or both requests: the first is the profile (GetUserInfo) or its update, the second a state or city list.
	private void doRequest(final String url1, final String url2) {
		// A progress dialog is shown on every call, including the city load after each state
		// change.
		final Dialog progressDialog = ScreenHelper.showProgress(this);

		Thread welcomeThread = new Thread() {
			String res1 = "", res2 = "";

			// A null URL yields null, which the Handler reads as "not asked"; a failed request
			// yields an empty string instead.
			private String get(String url) {
				if (url == null)
					return null;
				try {
					return CustomHttpClient.executeHttpGet(url.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO)
							.replaceAll("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN));
				} catch (Exception e) {
					e.printStackTrace();
					return "";
				}
			}

			@Override
			public void run() {
				res1 = get(url1);
				res2 = get(url2);
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				grpmessageHandler2.sendMessage(grpresp);
			}

			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {
					case 2:
						progressDialog.dismiss();
						// An empty string becomes "[]", so getJSONObject(0) throws and the catch
						// shows the error dialog.
						try {
							if (res1 != null) {
								// The response is a single object; wrap it so it parses as an array
								JSONObject jo = new JSONArray("[" + res1 + "]").getJSONObject(0);
								// An update's reply, or a failed load: show the server's message
								if (!url1.equals(AppUtils.GETMYPROFILE_URL_PARAMETERS) || !jo.getString("Status").trim().equalsIgnoreCase("True")) {
									ScreenHelper.getInfoDialog(MyProfile.this, "Info", jo.getString("Message").trim());
									break;
								}
								// Here Data is an object, read with getJSONObject; in the list
								// replies it is array text.
								JSONObject d = jo.getJSONObject("Data");
								edtprofusername.setText(d.getString("UserName"));
								edtprofphone.setText(d.getString("PhoneNo"));
								edtproffirstname.setText(d.getString("FirstName"));
								edtproflastname.setText(d.getString("LastName"));
								edtprofemail.setText(d.getString("Email"));
								edtprofpincode.setText(d.getString("PinNumber"));
								edtprofaddress.setText(d.getString("Address"));
								edtprofcompany.setText(d.getString("CompanyName"));
								edtprofaadhaar.setText(d.getString("AddharNo"));
								edtprofpan.setText(d.getString("PanNo"));
								edtprofgst.setText(d.getString("GSTNo"));
								stateId = d.getString("StateId");
								cityId = d.getString("CityId");
							}
							// url2 picks the spinner: the state URL fills states, and any other
							// URL, which is a city URL, fills cities.
							if (res2 != null)
								fillSpinner(res2, url2.equals(AppUtils.GETSTATE_URL_PARAMETERS));
						} catch (Exception e) {
							e.printStackTrace();
							ScreenHelper.getInfoDialog(MyProfile.this, "Info", "Error in sending request.");
						}
						break;
					default:
						break;
					}
				}
			};
		};
		welcomeThread.start();
	}

	// Fills the state or the city spinner from a statelist/citylist reply and selects the stored one.
	private void fillSpinner(String res, boolean states) throws Exception {
		// The list is cleared even when Status is not True, so a failed load leaves an empty
		// spinner.
		ArrayList<DthPayBean> list = states ? liststate : listcity;
		list.clear();
		JSONObject jo = new JSONArray("[" + res + "]").getJSONObject(0);
		if (jo.getString("Status").trim().equalsIgnoreCase("True")) {
			JSONArray ja2 = new JSONArray(jo.getString("Data"));
			for (int i2 = 0; i2 < ja2.length(); i2++) {
				DthPayBean dpb = new DthPayBean();
				dpb.setDpid(ja2.getJSONObject(i2).getString(states ? "StateId" : "CityId"));
				dpb.setDpname(ja2.getJSONObject(i2).getString(states ? "StateName" : "CityName"));
				list.add(dpb);
			}
		}
		Spinner spin = states ? spinprofstate : spinprofcity;
		spin.setAdapter(new PayRequestActivity.DthPayAdapter(this, R.layout.spinner, list));
		String stored = states ? stateId : cityId;
		// There is no break, so if ids repeat the last match is selected; if none matches, this
		// loop sets no selection.
		for (int i = 0; i < list.size(); i++)
			if (list.get(i).getDpid().equals(stored))
				spin.setSelection(i);
	}

	@Override
	public void onBackPressed() {
		ScreenHelper.backToDashboard(this);
	}
}
