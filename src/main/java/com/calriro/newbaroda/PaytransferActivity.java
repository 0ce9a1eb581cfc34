package com.calriro.newbaroda;

// Payment transfer to a downline member: BT <mobile> <amount> <PIN>.
public class PaytransferActivity extends PayBaseActivity {

	public PaytransferActivity() {
		screenTitle = "Payment Transfer";
		command = "BT";
	}
}
