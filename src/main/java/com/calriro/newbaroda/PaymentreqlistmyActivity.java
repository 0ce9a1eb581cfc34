/*
 * Lists the user's own payment requests through ReportsActivity's loadList, with the date fields
 * hidden. readList turns the JSON reply into display rows and keeps each source object in reqlist
 * at the same index, which PaymentreqlistActivity uses to act on a row.
 */
package com.calriro.newbaroda;

import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// The user's own payment requests.
public class PaymentreqlistmyActivity extends ReportsActivity {

	// The requests as listed, row by row
	protected List<JSONObject> reqlist = new ArrayList<JSONObject>();

	@Override
	protected void setupScreen() {
		((TextView) findViewById(R.id.textreporttitle)).setText("MyPayment Req.List");
		// The kind spinner stays visible, but this listUrl ignores it.
		findViewById(R.id.layoutdates).setVisibility(View.GONE);
		loadList();
	}

	@Override
	protected String listUrl() {
		return AppUtils.PAYREQLISTMY_PARAMETERS.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
				.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
	}

	protected String[] jsonRow(JSONObject jo, String date) throws Exception {
		return new String[] { jo.getString("PBank"), jo.getString("Amount"), jo.getString("Status"), date,
				"Ref : " + jo.getString("TID") + "   Type : " + jo.getString("PType") };
	}

	@Override
	protected String readList(String res) {
		// reqlist is cleared here, while rowlist is cleared by loadList's handler before this
		// call.
		reqlist.clear();
		if (res == null || res.equals(""))
			return "Error in sending request.";
		try {
			// The response is a single object; wrap it so it parses as an array
			JSONObject jo = new JSONArray("[" + res + "]").getJSONObject(0);
			// Any Status other than "True", compared without regard to case, returns the server's
			// Message for the Info dialog.
			if (!jo.getString("Status").trim().equalsIgnoreCase("True"))
				return jo.getString("Message").trim();

			// Data is read as text holding a JSON array of request objects.
			JSONArray ja2 = new JSONArray(jo.getString("Data"));
			for (int i2 = 0; i2 < ja2.length(); i2++) {
				JSONObject jo2 = ja2.getJSONObject(i2);
				String str = jo2.getString("CreatedDate");
				// The digits between the last '(' and the last ')' are read as epoch milliseconds,
				// so a value ending "(1000)" gives 1000. Text without them throws and stops the
				// loop.
				long millisecond = Long.parseLong(str.substring(str.lastIndexOf("(") + 1, str.lastIndexOf(")")));
				String dt = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(millisecond));
				// Both lists grow together, so their indices match. If jsonRow throws, neither
				// list gets that item.
				rowlist.add(jsonRow(jo2, dt));
				reqlist.add(jo2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null is returned even after a parse error, so no dialog appears and the rows read so far
		// are shown.
		return null;
	}
}
