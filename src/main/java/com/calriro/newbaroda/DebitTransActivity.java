package com.calriro.newbaroda;

// The debit list: balance sent from the user, shown as the credit list shows what it received.
public class DebitTransActivity extends CreditTransActivity {

	@Override
	protected String title() {
		return "Debit List";
	}

	@Override
	protected String listUrl() {
		return AppUtils.DEBITLIST_URL;
	}
}
