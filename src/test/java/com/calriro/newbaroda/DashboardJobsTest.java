package com.calriro.newbaroda;

import static android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DashboardJobsTest extends AppTestBase {

	/** Sends an SMS-style command for the logged-in user, as the app sends it. */
	private static String command(String message) throws Exception {
		// The message is URL-encoded first, which turns spaces into "+" and any $ or \ into
		// %-escapes, so replaceAll cannot read them as group references. The command is sent from
		// AppUtils.RECHARGE_REQUEST_MOBILENO.
		return CustomHttpClient.executeHttpGet(AppUtils.RECHARGE_REQUEST_URL + AppUtils.RECHARGE_REQUEST_URL_PARAMETERS
				.replaceAll("<message>", URLEncoder.encode(message, "UTF-8"))
				.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO));
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String balanceShown(Activity dashboard) {
		// The balance text starts empty and is filled by a background load, so this waits for the
		// first non-empty value.
		waitFor("the balance", () -> !text(dashboard, R.id.balancetext).isEmpty());
		return text(dashboard, R.id.balancetext);
	}

	private static void clickGrid(Activity dashboard, String cell) {
		GridView grid = (GridView) dashboard.findViewById(R.id.gridmenu);
		// Clicks every cell whose item equals the label. If nothing matches, nothing is clicked
		// and the caller's later wait fails instead.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (cell.equals(grid.getAdapter().getItem(i)))
				grid.performItemClick(null, i, 0);
		idle();
	}

	/** The rows of the child-list dialog (each row's view, as its adapter makes it). */
	private static List<View> rows(Dialog list) {
		ListView lv = (ListView) list.findViewById(R.id.ListView01);
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			rows.add(lv.getAdapter().getView(i, null, lv));
		return rows;
	}

	private static View row(Dialog list, String name) {
		for (View r : rows(list))
			if (text(r, R.id.spinnerTarget1).startsWith(name + " "))
				return r;
		throw new AssertionError(name + " not in the list");
	}

	private static void search(Dialog list, String text) {
		((EditText) list.findViewById(R.id.EditText01)).setText(text);
		// Runs the filter with the box's text; an empty text brings back the whole list, as the
		// test relies on.
		list.findViewById(R.id.rechbtnhghtariff).performClick();
	}

	@Test
	public void logoutClearsRememberMeAndOpensLogin() {
		loginAs("9000000003", "1003", "Distributor", "dist1");
		Activity dashboard = open(DistributorScreenActivity.class);
		click(dashboard, R.id.textlogout);
		Intent next = waitForStarted(dashboard);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Logging out must turn rememberme off, so the login screen opened next stays instead of
		// moving on to a dashboard.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(dashboard).getBoolean("rememberme", true));
		Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertNull("the login screen stays", shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void headerShowsTypeNameBalanceAndNewsAndRefreshes() throws Exception {
		loginAs("9000000004", "1004", "Dealer", "dealer1");
		Activity home = open(HomeScreenActivity.class);
		assertEquals("Dealer", text(home, R.id.usertypetext));
		assertEquals("dealer1", text(home, R.id.usernametext));
		String before = balanceShown(home);
		// The reply to the command and the header must show the balance in the same text form.
		assertEquals("Your Balance is Rs " + before, command("Bal 1004"));
		waitFor("the news", () -> text(home, R.id.textnews).contains("Welcome to the topup service"));

		command("Rr Airtel 9812345678 10 1004");
		click(home, R.id.btnbalrefresh);
		// A recharge of 10 must lower the refreshed balance by exactly 10, e.g. 500.00 becomes
		// 490.00 with its scale kept.
		waitFor("the new balance", () -> !text(home, R.id.balancetext).equals(before));
		assertEquals(new BigDecimal(before).subtract(BigDecimal.TEN).toPlainString(),
				text(home, R.id.balancetext));
	}

	@Test
	public void balanceEnquiryShowsTheServersMessage() {
		loginAs("9000000005", "1005", "FOS", "fos1");
		Activity fos = open(FOSScreenActivity.class);
		String balance = balanceShown(fos);
		clickGrid(fos, "Balance Enquiry");
		Dialog info = waitForDialog(null, "Your Balance is Rs " + balance);
		// The dialog's title, Info, must be its first visible text.
		assertTrue(texts(info.getWindow().getDecorView()).startsWith("Info\n"));
	}

	@Test
	public void childListSearchesAndOpensAChildsChildren() throws Exception {
		loginAs("9000000003", "1003", "Distributor", "dist1");
		Activity dist = open(DistributorScreenActivity.class);
		// Builds 98 followed by the last eight digits of the millisecond clock, zero-padded; a
		// remainder of 12345 gives 9800012345, so each run registers a new child.
		String mobile = String.format("98%08d", System.currentTimeMillis() % 100000000L);
		assertTrue(command("RegAc newchild " + mobile + " 1003").contains("registered successfully"));

		click(dist, R.id.paytransferfree);
		Dialog list = waitForDialog(null, "9000000003 - dist1");
		// FLAG_NOT_FOCUSABLE must be clear, or the dialog's search box could not take keyboard
		// input.
		assertEquals("its search box can take typing", 0, list.getWindow().getAttributes().flags & FLAG_NOT_FOCUSABLE);
		row(list, "dealer1");
		row(list, "fos1");
		row(list, "newchild");
		search(list, "fos1");
		// Waits until every row mentions fos1; the next assertion stops an empty list from passing
		// this check with no rows at all.
		waitFor("the filtered list", () -> rows(list).stream().allMatch(r -> text(r, R.id.spinnerTarget1).contains("fos1")));
		assertFalse(rows(list).isEmpty());

		search(list, "");
		waitFor("the whole list", () -> rows(list).size() > 2);
		row(list, "dealer1").findViewById(R.id.btnchild).performClick();
		Dialog children = waitForDialog(list, "9000000004 - dealer1");
		assertEquals(0, children.getWindow().getAttributes().flags & FLAG_NOT_FOCUSABLE);
		assertEquals(View.GONE, row(children, "user1").findViewById(R.id.btnchild).getVisibility());

		click(dist, R.id.paytransferfree);
		Dialog again = waitForDialog(children, "9000000003 - dist1");
		row(again, "newchild").findViewById(R.id.btnchild).performClick();
		// The child registered just now has no children, so opening its list shows this message
		// instead.
		waitForDialog(again, "Child not available.");
	}

	@Test
	public void aboutUsReturnsToTheTypesDashboard() {
		// Each user type is paired with its dashboard. The same login is reused and only the
		// stored type changes, so the type alone decides where the back arrow returns.
		Object[][] types = { { "Dealer", HomeScreenActivity.class }, { "FOS", FOSScreenActivity.class },
				{ "Distributor", DistributorScreenActivity.class } };
		for (Object[] t : types) {
			loginAs("9000000004", "1004", (String) t[0], "x");
			Activity dashboard = open((Class<? extends Activity>) t[1]);
			click(dashboard, R.id.textaboutu);
			Intent about = waitForStarted(dashboard);
			assertEquals(AboutusActivity.class.getName(), about.getComponent().getClassName());
			Activity screen = Robolectric.buildActivity(AboutusActivity.class, about).setup().get();
			click(screen, R.id.imageViewback);
			assertEquals(((Class<?>) t[1]).getName(), waitForStarted(screen).getComponent().getClassName());
		}
	}
}
