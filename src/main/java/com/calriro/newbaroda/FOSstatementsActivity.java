/*
 * Reuses the reports screen for the FOS statement. It retitles the screen, hides the report-kind
 * spinner, builds its URL from AppUtils.FOS_Statements through datesUrl, and maps each comma-split
 * record into five strings.
 */
package com.calriro.newbaroda;

import android.view.View;
import android.widget.TextView;

// The FOS user's credits and debits in a date range.
public class FOSstatementsActivity extends ReportsActivity {

	@Override
	protected void setupScreen() {
		((TextView) findViewById(R.id.textreporttitle)).setText("FOS Statement");
		spinreportkind.setVisibility(View.GONE);
	}

	@Override
	protected String listUrl() {
		return datesUrl(AppUtils.FOS_Statements);
	}

	// CR|DR,partyMobile,partyName,amount,opening,closing,date,remark
	@Override
	protected String[] readRow(String f[]) {
		return new String[] { f[2] + " (" + f[1] + ")", f[3], f[0], f[6], "Opening-Closing : " + f[4] + " - " + f[5] + "\n" + f[7] };
	}
}
