/*
 * Sets up the inherited payment screen for DTH: the title, the "Rr" command, four operators after
 * a placeholder with image 0, and mobileNumber set to false.
 */
package com.calriro.newbaroda;

// DTH recharge: Rr <operator> <customer id> <amount> <PIN>.
public class DTHActivity extends PayBaseActivity {

	public DTHActivity() {
		screenTitle = "DTH Recharge";
		command = "Rr";
		operators = new String[]{"Select Operator...","AirtelDTH","DishTV","TataSky","VideoconD2H"};
		operatorImages = new Integer[]{0,R.drawable.airtel_dth,R.drawable.dishtv_dth,R.drawable.tatasky_dth,R.drawable.videocon_dth};
		mobileNumber = false;
	}
}
