/*
 * Lists payment requests addressed to the user within the entered date range, reusing
 * ReportsActivity's loading and PaymentreqlistmyActivity's JSON parsing. Rows are reformatted to
 * show the requester first, and a row whose Status is Pending shows accept and reject buttons.
 * Either button sends the decision with the request's id, amount and creator, then reloads the
 * list and shows the server's message.
 */
package com.calriro.newbaroda;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

// Payment requests made to the user in a date range; a pending one can be accepted or rejected.
public class PaymentreqlistActivity extends PaymentreqlistmyActivity {

	@Override
	protected void setupScreen() {
		((TextView) findViewById(R.id.textreporttitle)).setText("ChildPayment Req.List");
		spinreportkind.setVisibility(View.GONE);
		// The list loads at once, with both dates set to today by onCreate. The date fields stay
		// visible, so Search reloads using this listUrl.
		loadList();
	}

	@Override
	protected String listUrl() {
		// <dt1> and <dt2> take the trimmed date fields as typed, in the dd/MM/yyyy form they start
		// with.
		return AppUtils.PAYREQLIST_PARAMETERS.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
				.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
				.replaceAll("<dt1>", edtfromdate.getText().toString().trim())
				.replaceAll("<dt2>", edttodate.getText().toString().trim());
	}

	@Override
	protected String[] jsonRow(JSONObject jo, String date) throws Exception {
		// PBank moves from the title to the front of the Ref/Type details, and the title becomes
		// "UserName (MobileNo)".
		String row[] = super.jsonRow(jo, date);
		row[4] = row[0] + "   " + row[4];
		row[0] = jo.getString("UserName") + " (" + jo.getString("MobileNo") + ")";
		return row;
	}

	@Override
	protected void bindRow(View vi, int position) {
		// The position also indexes reqlist, because readList adds to reqlist and rowlist in step.
		final JSONObject jo = reqlist.get(position);
		boolean pending = jo.optString("Status").equalsIgnoreCase("Pending");
		// Listeners are set again on every bind, so a recycled row acts on its current request.
		// The buttons are visible only when Status is Pending, compared without regard to case.
		vi.findViewById(R.id.layoutrowbuttons).setVisibility(pending ? View.VISIBLE : View.GONE);
		vi.findViewById(R.id.btnrowaccept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				process(jo, "Approved");
			}
		});
		vi.findViewById(R.id.btnrowreject).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				process(jo, "Rejected");
			}
		});
	}

	// Approves the requested amount, or rejects; then shows the server's message and reloads the list.
	private void process(JSONObject jo, String status) {
		String amt = jo.optString("Amount");
		// For an Amount of 500, approving sends <ramt> 500 and <appamt> 500, while rejecting sends
		// <ramt> 500 and <appamt> 0.
		final String fnlurl = AppUtils.PAYREQACCREJ_URL_PARAMETERS.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
				.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<pid>", jo.optString("PaymentReqId"))
				.replaceAll("<st>", status).replaceAll("<ramt>", amt)
				.replaceAll("<appamt>", status.equals("Approved") ? amt : "0")
				.replaceAll("<cby>", jo.optString("CreatedBy"));
		final Dialog progressDialog = ScreenHelper.showProgress(this);

		Thread welcomeThread = new Thread() {
			String res = "";

			@Override
			public void run() {
				try {
					res = CustomHttpClient.executeHttpGet(fnlurl);
				} catch (Exception e) {
					res = "";
					e.printStackTrace();
				}
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				grpmessageHandler2.sendMessage(grpresp);
			}

			// This Handler is created on the UI thread that calls process, so the dialogs and the
			// reload run there.
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {
					case 2:
						progressDialog.dismiss();
						String msg = "Error in sending request.";
						try {
							// The reply's Message is shown. If the reply is empty or unparsable,
							// the "Error in sending request." default stays.
							msg = new JSONArray("[" + res + "]").getJSONObject(0).getString("Message").trim();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The reload starts first and opens its own progress dialog before the
						// Info dialog appears.
						loadList();
						ScreenHelper.getInfoDialog(PaymentreqlistActivity.this, "Info", msg);
						break;
					default:
						break;
					}
				}
			};
		};
		welcomeThread.start();
	}
}
