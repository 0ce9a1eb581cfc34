/*
 * Exercises the list screens (credit, debit, recharge enquiry, complaint status and general info)
 * against the stub server. Each test first creates its data by sending text commands straight to
 * the request URL through command. It then logs in, opens the screen from a dashboard grid with
 * fromGrid and start, and reads the rendered rows with rows and row. Rows are matched by
 * substrings rather than by position, and random amounts and numbers keep each test's rows apart
 * from entries other tests leave behind.
 */
package com.calriro.newbaroda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.GridView;
import android.widget.ListView;

import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

public class ListScreensTest extends AppTestBase {
	private static final Random RND = new Random();

	/** Sends a command to APIs.aspx as the app builds it (RechargeActivity, PaytransferActivity). */
	private static String command(String mobile, String message) throws Exception {
		// Fills the placeholders of the request URL template: the message is URL-encoded so its
		// spaces survive, and the mobile goes in as it is.
		return CustomHttpClient.executeHttpGet(AppUtils.RECHARGE_REQUEST_URL + AppUtils.RECHARGE_REQUEST_URL_PARAMETERS
				.replaceAll("<message>", URLEncoder.encode(message)).replaceAll("<mobile_number>", mobile));
	}

	private static String amount() {
		// Random amount of 1 to 40 with a two-digit fraction from 10 to 99, for example "7.42";
		// the fraction never has a leading zero.
		return (1 + RND.nextInt(40)) + "." + (10 + RND.nextInt(90));
	}

	private static String number() {
		// Ten-digit number starting with 98: the suffix runs from 10000000 to 99999998, so it is
		// always eight digits.
		return "98" + (10000000 + RND.nextInt(89999999));
	}

	/** Opens the screen that a dashboard's grid item starts. */
	private static Activity fromGrid(Class<? extends Activity> dashboard, String item) throws Exception {
		Activity d = open(dashboard);
		GridView g = (GridView) d.findViewById(R.id.gridmenu);
		// Clicks every grid position whose adapter item equals the label; the resulting Intent is
		// then picked up by waitForStarted and turned into a live activity by start.
		for (int i = 0; i < g.getAdapter().getCount(); i++)
			if (item.equals(g.getAdapter().getItem(i)))
				g.performItemClick(null, i, i);
		return start(waitForStarted(d));
	}

	@SuppressWarnings("unchecked")
	private static Activity start(Intent i) throws Exception {
		// Robolectric does not launch started activities by itself, so the Intent's target class
		// is loaded by name and built with that Intent through the full setup lifecycle.
		return Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	/** The rows a list screen shows, once its request has answered. */
	private static List<String> rows(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.ListViewtrans);
		// The adapter is set only once the screen's request has answered, so its presence marks
		// the list as loaded.
		waitFor("the list", () -> lv.getAdapter() != null);
		List<String> l = new ArrayList<>();
		// Each row is inflated through the adapter and flattened to its texts, so assertions see
		// what the screen would show.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			l.add(texts(lv.getAdapter().getView(i, null, lv)));
		return l;
	}

	private static String row(List<String> rows, String... parts) {
		for (String r : rows)
			if (Arrays.stream(parts).allMatch(r::contains))
				return r;
		// Fails with every row listed, so a mismatch shows what the screen did hold.
		throw new AssertionError("no row with " + String.join(", ", parts) + " in " + rows);
	}

	private static void assertBackTo(Activity a, Class<?> dashboard) {
		click(a, R.id.imageViewback);
		// The back image starts the dashboard as a new activity, so the next started Intent names
		// it.
		assertEquals(dashboard.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void transferShowsInReceiversCreditAndSendersDebitList() throws Exception {
		String amt = amount();
		// dist1 (9000000003) sends the BT command to dealer2 (9000000007); the same amount must
		// then appear on both sides.
		assertTrue(command("9000000003", "BT 9000000007 " + amt + " 1003").contains("successfully"));

		loginAs("9000000007", "1007", "Dealer", "dealer2");
		Activity credit = fromGrid(HomeScreenActivity.class, "Credit List");
		assertEquals("Credit List", text(credit.getWindow().getDecorView(), R.id.texttranstitle));
		String r = row(rows(credit), "dist1 (9000000003)", "Rs " + amt);
		// (?s) lets .* cross line breaks; the row must end with "Opening-Closing : " and two
		// numbers, then a line with year/month/day, the time and AM or PM.
		assertTrue(r, r.matches("(?s).*Opening-Closing : [\\d.]+ - [\\d.]+\n\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d [AP]M\n"));
		assertBackTo(credit, HomeScreenActivity.class);

		loginAs("9000000003", "1003", "Distributor", "dist1");
		Activity debit = fromGrid(DistributorScreenActivity.class, "Debit List");
		assertEquals("Debit List", text(debit.getWindow().getDecorView(), R.id.texttranstitle));
		row(rows(debit), "dealer2 (9000000007)", "Rs " + amt);
		assertBackTo(debit, DistributorScreenActivity.class);
	}

	@Test
	public void enquiryFindsARechargeByNumberFromThePhoneBook() throws Exception {
		loginAs("9000000004", "1004", "Dealer", "dealer1");
		String mob = number(), amt = amount();
		// The reply's digits after "Txn Id: " become txn; a reply holding "Txn Id: 4521" gives
		// "4521".
		String reply = command("9000000004", "Rr Airtel " + mob + " " + amt + " 1004");
		String txn = reply.replaceAll("(?s).*Txn Id: (\\d+).*", "$1");

		Activity home = open(HomeScreenActivity.class);
		click(home, R.id.searchmobilefree);
		Activity enq = start(waitForStarted(home));
		// The phone book reads the contacts provider, so a cursor holding one contact is
		// registered for the phone URI before the button is clicked.
		RoboCursor contacts = new RoboCursor();
		contacts.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
		contacts.setResults(new Object[][] { { "Customer", "+91 " + mob } });
		shadowOf(enq.getContentResolver()).setCursor(Phone.CONTENT_URI, contacts);
		click(enq, R.id.rechbtnphbook);
		ListView book = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ListView01);
		book.performItemClick(book.getAdapter().getView(0, null, book), 0, 0);
		// Picking the contact must drop the "+91 " prefix, so the field holds the bare ten digits.
		assertEquals(mob, text(enq.getWindow().getDecorView(), R.id.rechedtmobile));
		click(enq, R.id.rechbtnsearch);
		row(rows(enq), "AIRTEL  " + mob, "Rs " + amt, "Status : SUCCESS  Recharge ID : " + txn);

		// A number with no recharges: no rows, and the server's message
		((ListView) enq.findViewById(R.id.ListViewtrans)).setAdapter(null);
		// Clearing the adapter above makes rows wait for the second search's list, and the dialog
		// now showing is handed to waitForDialog so the earlier one is not read as the new reply.
		Dialog none = ShadowDialog.getLatestDialog();
		type(enq, R.id.rechedtmobile, number());
		click(enq, R.id.rechbtnsearch);
		assertEquals(0, rows(enq).size());
		waitForDialog(none, "No record found");
	}

	@Test
	public void complaintFiledShowsInComplaintStatus() throws Exception {
		loginAs("9000000004", "1004", "Dealer", "dealer1");
		String mob = number();
		// Two recharges of 11 and 12 to one random number give two distinct recharge IDs to
		// complain about.
		String txn1 = command("9000000004", "Rr Airtel " + mob + " 11 1004").replaceAll("(?s).*Txn Id: (\\d+).*", "$1");
		String txn2 = command("9000000004", "Rr Airtel " + mob + " 12 1004").replaceAll("(?s).*Txn Id: (\\d+).*", "$1");

		Activity c = fromGrid(HomeScreenActivity.class, "Complaint");
		click(c, R.id.btncomplaint);
		// With no recharge ID entered, the screen refuses with a toast.
		assertEquals("Invalid Recharge ID.", waitForToast());
		type(c, R.id.edtrechid, txn1);
		type(c, R.id.edtremark, "not credited yet");
		click(c, R.id.btncomplaint);
		// Each filing answers with a dialog naming its recharge ID; the second wait is handed the
		// first dialog so that it needs a newer one.
		Dialog d = waitForDialog(null, "Recharge Id: " + txn1);
		type(c, R.id.edtrechid, txn2);
		click(c, R.id.btncomplaint);
		waitForDialog(d, "Recharge Id: " + txn2);

		List<String> rows = rows(fromGrid(HomeScreenActivity.class, "Complaint Status"));
		row(rows, "Recharge ID : " + txn1 + "  " + mob, "Rs 11.00", "Status : Pending", "Remark : not credited yet");
		row(rows, "Recharge ID : " + txn2, "Remark : NA");
	}

	@Test
	public void generalInfoShowsTheCommissionRatesOfTheUsersType() throws Exception {
		loginAs("9000000006", "1006", "User", "user1");
		// The expected rates come from the stub's seed file: the text after "comm|User|" on the
		// first line that starts with it.
		String seeded = Files.readAllLines(Paths.get("stubs/seed.txt")).stream().filter(l -> l.startsWith("comm|User|"))
				.findFirst().get().substring("comm|User|".length());
		StringBuilder shown = new StringBuilder();
		// Each row "name\nCommission rate %\n" becomes "name:rate", and rows are joined by commas;
		// rows for A at 2 and B at 1.5 give "A:2,B:1.5", the form the seed line must have for the
		// equality to hold.
		for (String r : rows(fromGrid(HomeScreenActivity.class, "General Info")))
			shown.append(shown.length() > 0 ? "," : "").append(r.replaceAll("\nCommission (.*) %\n", ":$1"));
		assertEquals(seeded, shown.toString());
	}
}
