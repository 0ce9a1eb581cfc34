package com.calriro.newbaroda;

import org.json.JSONObject;

// General info: the commission per service for the user's type.
public class GeninfoActivity extends CreditTransActivity {

	@Override
	protected String title() {
		return "General Info";
	}

	@Override
	protected String listUrl() {
		return AppUtils.COMMISION_URL_PARAMETERS;
	}

	@Override
	protected String[] row(JSONObject jo) throws Exception {
		return new String[] { jo.getString("ServiceName").trim(), "Commission " + jo.getString("Commission").trim() + " %", "", "" };
	}
}
