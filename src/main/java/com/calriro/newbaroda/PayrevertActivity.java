package com.calriro.newbaroda;

// Payment revert from a downline member: RV <mobile> <amount> <PIN>.
public class PayrevertActivity extends PaytransferActivity {

	public PayrevertActivity() {
		screenTitle = "Payment Revert";
		command = "RV";
	}
}
