/*
 * onCreate takes the layout and title from layout() and title(), loads the mobile number and PIN
 * from preferences into AppUtils, and, when listUrl() is non-null, fills that template and fetches
 * it on a worker thread. The Handler reads the reply's Status, Message and Data. It turns each
 * Data entry into a row through row() and gives rowlist to a new RowAdapter. rowlist is cleared on
 * every reply, so an error, a failed parse or an empty reply leaves an empty list.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// The credit list; also the list screen that the debit list, recharge enquiry, complaint status and general info extend.
public class CreditTransActivity extends Activity {
	private ImageView imageViewback;
	protected ListView ListViewtrans;
	/**
	 * Refilled by the reply handler and read by RowAdapter; row() must return four strings to
	 * match RowAdapter's four views.
	 */
	private List<String[]> rowlist = new ArrayList<String[]>();

	protected int layout() {
		return R.layout.credittrans_screen;
	}

	protected String title() {
		return "Credit List";
	}

	// The list's URL template, filled with the login's mobile and PIN; null when the screen loads on demand.
	protected String listUrl() {
		return AppUtils.CREDITLIST_URL;
	}

	// One entry's row: title, amount, details, date.
	protected String[] row(JSONObject jo) throws Exception {
		// getString throws when a key is missing, and the Handler's catch then drops the whole
		// list, not just this row.
		return new String[] { jo.getString("UserName").trim() + " (" + jo.getString("MobileNo").trim() + ")",
				"Rs " + jo.getString("Amount").trim(),
				"Opening-Closing : " + jo.getString("OpeningBal").trim() + " - " + jo.getString("ClosingBal").trim(),
				date(jo.getString("CreatedDate")) };
	}

	// A /Date(ms)/ value shown as LastTransActivity shows it.
	static String date(String str) {
		// For "/Date(1500000000000)/" the text between the last "(" and the last ")" is parsed as
		// epoch milliseconds; text with no parentheses makes substring throw.
		final long millisecond = Long.parseLong(str.substring(str.lastIndexOf("(") + 1, str.lastIndexOf(")")));
		// Uses the device's default time zone and a 12-hour clock with an AM/PM marker.
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss a");
		return df.format(new Date(millisecond)).toString();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());

		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		imageViewback = (ImageView) findViewById(R.id.imageViewback);
		ListViewtrans = (ListView) findViewById(R.id.ListViewtrans);
		((TextView) findViewById(R.id.texttranstitle)).setText(title());

		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(this);
		AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString("pin", "");

		if (listUrl() != null)
			loadList(listUrl());

		imageViewback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	protected void loadList(String template) {
		// The alternation fills either spelling, so a template that uses <mob> and one that uses
		// <mobile_number> both get the mobile number.
		String fnlurl = template.replaceAll("<mob>|<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
		fnlurl = fnlurl.replaceAll("<pin>|<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN);
		try {
			doRequest(fnlurl);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Error in sending request.", Toast.LENGTH_LONG).show();
		}
	}

	private void doRequest(final String fnlurl) throws Exception {
		final Dialog progressDialog = ScreenHelper.showProgress(this);
		Thread welcomeThread = new Thread() {

			String res = "";

			@Override
			public void run() {
				try {
					// A failed request leaves res empty; the Handler then shows an empty list with
					// no dialog.
					res = CustomHttpClient.executeHttpGet(fnlurl);
				} catch (Exception e) {
					res = "";
					e.printStackTrace();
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
						rowlist.clear();
						if (res != null && !res.equals("")) {
							try {
								// The response is a single object; wrap it so it parses as an array
								JSONArray ja = new JSONArray("[" + res + "]");
								JSONObject jo = ja.getJSONObject(0);
								String result1 = jo.getString("Status").trim();
								String message1 = jo.getString("Message").trim();

								if (result1.equalsIgnoreCase("True")) {
									// Data is itself JSON array text, read as a string and parsed
									// a second time.
									JSONArray ja2 = new JSONArray(jo.getString("Data").trim());
									for (int i2 = 0; i2 < ja2.length(); i2++)
										rowlist.add(row(ja2.getJSONObject(i2)));
								} else {
									ScreenHelper.getInfoDialog(CreditTransActivity.this, "Info", message1);
								}
							} catch (Exception e) {
								rowlist.clear();
							}
						}
						ListViewtrans.setAdapter(new RowAdapter());
						progressDialog.dismiss();
						break;

					default:
						break;
					}
				}
			};
		};
		welcomeThread.start();
	}

	/**
	 * getItem returns the position rather than the row; getView reads rowlist directly.
	 */
	public class RowAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return rowlist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			if (vi == null)
				vi = LayoutInflater.from(CreditTransActivity.this).inflate(R.layout.credittrans_row, parent, false);
			final int[] ids = { R.id.textrowtitle, R.id.textrowamount, R.id.textrowdetail, R.id.textrowdate };
			String[] r = rowlist.get(position);
			for (int i = 0; i < ids.length; i++) {
				TextView tv = (TextView) vi.findViewById(ids[i]);
				tv.setText(r[i]);
				// Visibility is set on every call because a recycled view may have been hidden for
				// an earlier row; an empty string hides its line, so a row with blank details and
				// date shows only title and amount.
				tv.setVisibility(r[i].equals("") ? View.GONE : View.VISIBLE);
			}
			return vi;
		}
	}

	@Override
	public void onBackPressed() {
		ScreenHelper.backToDashboard(this);
	}
}
