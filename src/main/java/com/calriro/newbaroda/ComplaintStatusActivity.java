/*
 * Reuses the list screen with AppUtils.REFUND_URL_PARAMETERS as its source. Each entry becomes
 * four lines: recharge ID with mobile number, amount, status with complaint ID and remark, and the
 * formatted creation date.
 */
package com.calriro.newbaroda;

import org.json.JSONObject;

// The user's complaints with their status.
public class ComplaintStatusActivity extends CreditTransActivity {

	@Override
	protected String title() {
		return "Complaint Status";
	}

	@Override
	protected String listUrl() {
		return AppUtils.REFUND_URL_PARAMETERS;
	}

	@Override
	protected String[] row(JSONObject jo) throws Exception {
		return new String[] { "Recharge ID : " + jo.getString("RechargeId").trim() + "  " + jo.getString("MobileNo").trim(),
				"Rs " + jo.getString("Amount").trim(),
				"Status : " + jo.getString("Status").trim() + "  Complaint ID : " + jo.getString("ComplaintId").trim()
						+ "\nRemark : " + jo.getString("Remark").trim(),
				date(jo.getString("CreatedDate")) };
	}
}
