/*
 * Checks that each user type's dashboard shows its menu cells in exact order, comparing the grid
 * adapter's items joined with "|". Logging in only writes preferences, so one test can open the
 * three screens one after another.
 */
package com.calriro.newbaroda;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.Test;

public class DashboardTest extends AppTestBase {

	private static String cells(Activity dashboard) {
		ListAdapter grid = ((GridView) dashboard.findViewById(R.id.gridmenu)).getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.getCount(); i++)
			sb.append(i > 0 ? "|" : "").append(grid.getItem(i));
		return sb.toString();
	}

	@Test
	public void eachDashboardShowsItsGridInOrder() {
		loginAs("9000000004", "1004", "Dealer", "dealer1");
		assertEquals("Prepaid|DTH|Postpaid|Landline|Utility|Payment Transfer|Payment Revert|Money Transfer|DTH Booking"
				+ "|Credit List|Debit List|Complaint|Complaint Status|Balance Enquiry|Create Downline|Change PIN"
				+ "|My Profile|General Info|Payment Request|MyPayment Req.List|ChildPayment Req.List",
				cells(open(HomeScreenActivity.class)));
		loginAs("9000000003", "1003", "Distributor", "dist1");
		assertEquals("Payment Transfer|Payment Revert|Money Transfer|DTH Booking|Credit List|Debit List|Complaint"
				+ "|Complaint Status|Balance Enquiry|Create Downline|Change PIN|My Profile|Payment Request"
				+ "|MyPayment Req.List|ChildPayment Req.List", cells(open(DistributorScreenActivity.class)));
		loginAs("9000000005", "1005", "FOS", "fos1");
		// Only the FOS grid has Child List, and it has no DTH Booking, complaint or
		// payment-request cells.
		assertEquals("Payment Transfer|Payment Revert|Money Transfer|Credit List|Debit List|Child List|My Profile"
				+ "|Create Downline|Change PIN|Balance Enquiry", cells(open(FOSScreenActivity.class)));
	}
}
