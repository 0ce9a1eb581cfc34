/*
 * Sets the postpaid command, with an operator list whose first entry is the placeholder and whose
 * images align by index.
 */
package com.calriro.newbaroda;

// Postpaid bill: BP <operator> <mobile> <amount> <PIN>.
public class PostpaidActivity extends PayBaseActivity {

	public PostpaidActivity() {
		screenTitle = "Postpaid Bill";
		command = "BP";
		operators = new String[]{"Select Operator...","Airtel","Idea","Vodafone","BSNL"};
		operatorImages = new Integer[]{0,R.drawable.airtel_rgh,R.drawable.idea_logo,R.drawable.vodafon_rgh,R.drawable.bsnl_rgh};
	}
}
