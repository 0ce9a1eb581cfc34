/*
 * Covers the profile form, payment requests between a master distributor and its parent, and the
 * date-limited report screens. request files a payment request as md1 with a unique reference,
 * which the list tests then find with waitForRow. Balances are read through the balance URL, and
 * sms sends commands straight to the request URL to create report entries. Spinner items are
 * DthPayBean objects matched by their display name.
 */
package com.calriro.newbaroda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProfileAndReportsTest extends AppTestBase {
	private static final Random RND = new Random();

	private static String selected(Activity a, int id) {
		Object item = ((Spinner) a.findViewById(id)).getSelectedItem();
		// An empty spinner gives null, which is read as "" so that waits can poll before the items
		// load.
		return item == null ? "" : ((DthPayBean) item).getDpname();
	}

	private static void select(Activity a, int id, String name) {
		Spinner s = (Spinner) a.findViewById(id);
		// Selects every position whose name matches, so the last match wins; idle then lets the
		// selection listeners run before the caller reads the result.
		for (int i = 0; i < s.getCount(); i++)
			if (((DthPayBean) s.getItemAtPosition(i)).getDpname().equals(name))
				s.setSelection(i);
		idle();
	}

	/** The row of a list screen whose texts contain the given text, or null. */
	private static View row(Activity a, String text) {
		ListView lv = (ListView) a.findViewById(R.id.ListViewreport);
		ListAdapter ad = lv.getAdapter();
		// A list that has no adapter yet counts as having no rows.
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			View v = ad.getView(i, null, lv);
			if (texts(v).contains(text))
				return v;
		}
		return null;
	}

	private static View waitForRow(Activity a, String text) {
		View[] found = new View[1];
		// The lambda stores the match in a one-element array because it cannot assign a local, so
		// the found view is returned without searching again.
		waitFor("a row with " + text, () -> (found[0] = row(a, text)) != null);
		return found[0];
	}

	private static String sms(String mob, String message) throws Exception {
		// The mobile is filled in first, and the message is URL-encoded as UTF-8.
		return CustomHttpClient.executeHttpGet(AppUtils.RECHARGE_REQUEST_URL + AppUtils.RECHARGE_REQUEST_URL_PARAMETERS
				.replaceAll("<mobile_number>", mob).replaceAll("<message>", URLEncoder.encode(message, "UTF-8")));
	}

	private static BigDecimal balance(String mob, String pin) throws Exception {
		String r = CustomHttpClient.executeHttpGet(AppUtils.BALANCE_URL.replaceAll("<mob>", mob).replaceAll("<pin>", pin));
		return new BigDecimal(new JSONObject(r).getJSONObject("Data").getString("Balance"));
	}

	private static String amount() {
		// Random amount from "10.01" to "89.98": cents run from 01 to 98 and are padded to two
		// digits, so 35 and 7 give "35.07".
		return String.format("%d.%02d", 10 + RND.nextInt(80), 1 + RND.nextInt(98));
	}

	/** md1 asks the admin (its parent) for an amount through PayRequestActivity; returns the request's reference. */
	private static String request(String amount) {
		// nanoTime makes each reference unique across calls, so rows left by earlier requests
		// cannot match.
		String ref = "UTR" + System.nanoTime();
		loginAs("9000000002", "1002", "MasterDistributor", "md1");
		PayRequestActivity a = open(PayRequestActivity.class);
		Spinner banks = (Spinner) a.findViewById(R.id.spinbanknam);
		// The bank spinner is filled by a request, so the form is submitted only once that list
		// has loaded.
		waitFor("the banks", () -> banks.getAdapter() != null && banks.getAdapter().getCount() > 0);
		type(a, R.id.edtprbank, "Test Bank");
		type(a, R.id.edtpraccno, "1234567890");
		type(a, R.id.edtprutrref, ref);
		type(a, R.id.edtpramnt, amount);
		click(a, R.id.BTN_OK111);
		waitForDialog(null, "sent successfully");
		return ref;
	}

	@Test
	public void profileChangeSurvivesReloadAndEmptyFirstNameIsRefused() {
		loginAs("9000000006", "1006", "User", "user1");
		MyProfile p = open(MyProfile.class);
		// The stored profile arrives after the screen opens, so the city spinner has a selection
		// only once it has loaded.
		waitFor("the stored city", () -> !selected(p, R.id.spinprofcity).isEmpty());
		select(p, R.id.spinprofstate, "Maharashtra");
		// Choosing a state reloads its cities with the first one selected, so the city can only be
		// set after that.
		waitFor("Maharashtra's cities", () -> selected(p, R.id.spinprofcity).equals("Mumbai"));
		select(p, R.id.spinprofcity, "Pune");
		// The comma, #, &, + and % must pass through the update request and come back unchanged
		// after a reload.
		type(p, R.id.edtprofaddress, "12 Park St, Flat #3 & Co");
		type(p, R.id.edtprofcompany, "Rao + Sons 100%");
		click(p, R.id.btnprofupdate);
		waitForDialog(null, "Profile updated successfully");

		MyProfile again = open(MyProfile.class);
		waitFor("the stored city", () -> selected(again, R.id.spinprofcity).equals("Pune"));
		assertEquals("Maharashtra", selected(again, R.id.spinprofstate));
		assertEquals("12 Park St, Flat #3 & Co", text(again.getWindow().getDecorView(), R.id.edtprofaddress));
		assertEquals("Rao + Sons 100%", text(again.getWindow().getDecorView(), R.id.edtprofcompany));

		// A single space counts as an empty first name, so the screen checks the name after
		// trimming it.
		type(again, R.id.edtproffirstname, " ");
		// Clears earlier toasts so that waitForToast reads only the toast from this click.
		ShadowToast.reset();
		click(again, R.id.btnprofupdate);
		assertEquals("Please enter First Name.", waitForToast());
	}

	@Test
	public void requestShowsInRequestersAndParentsLists() {
		String ref = request("101.00");
		PaymentreqlistmyActivity mine = open(PaymentreqlistmyActivity.class);
		String own = texts(waitForRow(mine, ref));
		// The requester's own list shows the amount, the Pending status and the bank name.
		assertTrue(own, own.contains("Rs 101.00") && own.contains("Pending") && own.contains("State Bank of India"));

		loginAs("9000000001", "1001", "Admin", "admin1");
		PaymentreqlistActivity child = open(PaymentreqlistActivity.class);
		String theirs = texts(waitForRow(child, ref));
		assertTrue(theirs, theirs.contains("md1") && theirs.contains("Rs 101.00") && theirs.contains("Pending"));
	}

	@Test
	public void approvingMovesTheAmountRejectingDoesNot() throws Exception {
		// Two requests are filed and both are pending; the balances are read after filing, so
		// filing alone must not move money.
		String approve = request("120.50"), reject = request("80.25");
		BigDecimal md = balance("9000000002", "1002"), admin = balance("9000000001", "1001");
		loginAs("9000000001", "1001", "Admin", "admin1");
		PaymentreqlistActivity a = open(PaymentreqlistActivity.class);

		waitForRow(a, approve).findViewById(R.id.btnrowaccept).performClick();
		Dialog approved = waitForDialog(null, "approved successfully");
		// Approving 120.50 credits md1 and debits the admin by the same amount.
		assertEquals(md.add(new BigDecimal("120.50")), balance("9000000002", "1002"));
		assertEquals(admin.subtract(new BigDecimal("120.50")), balance("9000000001", "1001"));

		// Approval reloads the list, and waiting for the Approved status makes the reject button
		// come from the reloaded rows.
		waitFor("the reloaded list", () -> row(a, approve) != null && texts(row(a, approve)).contains("Approved"));
		waitForRow(a, reject).findViewById(R.id.btnrowreject).performClick();
		waitForDialog(approved, "rejected successfully");
		// Rejecting 80.25 leaves both balances where the approval put them.
		assertEquals(md.add(new BigDecimal("120.50")), balance("9000000002", "1002"));
		assertEquals(admin.subtract(new BigDecimal("120.50")), balance("9000000001", "1001"));
	}

	/** Searches today (the default range), where the entry shows, then a range that ends before today, where it does not. */
	private static Dialog inRangeOnly(ReportsActivity a, String entry, Dialog last) {
		click(a, R.id.btnsearch);
		waitForRow(a, entry);
		// A range that lies wholly in the past must leave out today's entry, so the screen answers
		// "No record found." and the row is gone.
		type(a, R.id.edtfromdate, "01/01/2020");
		type(a, R.id.edttodate, "31/12/2020");
		click(a, R.id.btnsearch);
		last = waitForDialog(last, "No record found.");
		assertNull(row(a, entry));
		return last;
	}

	@Test
	public void eachReportListsItsEntriesInsideTheRangeOnly() throws Exception {
		// Creates one entry of each kind for dist1: a recharge of 10 to a random number, a credit
		// from md1, a debit to dealer1, and a transfer to fos1 that is checked on the FOS
		// statement.
		String number = "98" + (10000000 + RND.nextInt(89999999)), credit = amount(), debit = amount(), fos = amount();
		assertTrue(sms("9000000003", "Rr Airtel " + number + " 10 1003").contains("Successful"));
		assertTrue(sms("9000000002", "BT 9000000003 " + credit + " 1002").contains("successfully"));
		assertTrue(sms("9000000003", "BT 9000000004 " + debit + " 1003").contains("successfully"));
		assertTrue(sms("9000000003", "BT 9000000005 " + fos + " 1003").contains("successfully"));

		loginAs("9000000003", "1003", "Distributor", "dist1");
		String[] entries = { number, "Rs " + credit, "Rs " + debit };
		Dialog last = null;
		for (int kind = 0; kind < 3; kind++) {
			ReportsActivity a = open(ReportsActivity.class);
			// Report kinds 0, 1 and 2 pair with entries in order: the recharge by number, then the
			// credit and the debit by amount, each on a freshly opened screen.
			a.spinreportkind.setSelection(kind);
			// last is passed along, so each "No record found." wait needs a dialog newer than the
			// previous report's.
			last = inRangeOnly(a, entries[kind], last);
		}
		loginAs("9000000005", "1005", "FOS", "fos1");
		inRangeOnly(open(FOSstatementsActivity.class), "Rs " + fos, last);
	}
}
