/*
 * Drives the login screen through its outcomes: a successful login for each user type, a server
 * rejection, local input checks and the remembered-login shortcut. submit fills in the form and
 * clicks it. Results are read from the next started activity, the default shared preferences and
 * the latest toast or dialog.
 */
package com.calriro.newbaroda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginJobsTest extends AppTestBase {

	private static SharedPreferences prefs() {
		// The login is kept in the application's default shared preferences, so the test reads
		// them directly.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static Activity submit(String mobile, String pin, boolean remember) {
		Activity login = open(LoginActivity.class);
		type(login, R.id.loginedtmobile, mobile);
		type(login, R.id.loginedtpin, pin);
		((CheckBox) login.findViewById(R.id.loginchkremember)).setChecked(remember);
		click(login, R.id.loginbtnlogin);
		return login;
	}

	@Test
	public void eachUserTypeLogsInToItsDashboard() {
		// Only FOS is submitted with remember set, and it comes last, so a remembered login cannot
		// send the later submissions straight to a dashboard.
		String[][] users = { { "9000000004", "1004", "Dealer", "dealer1", "HomeScreenActivity" },
				{ "9000000006", "1006", "User", "user1", "HomeScreenActivity" },
				{ "9000000003", "1003", "Distributor", "dist1", "DistributorScreenActivity" },
				{ "9000000005", "1005", "FOS", "fos1", "FOSScreenActivity" } }; // remembered: last
		for (String[] u : users) {
			Activity login = submit(u[0], u[1], u[2].equals("FOS"));
			// getShortClassName gives ".HomeScreenActivity" for a class in the app's package, so
			// the leading dot is dropped before comparing.
			assertEquals(u[4], waitForStarted(login).getComponent().getShortClassName().substring(1));
			assertTrue(login.isFinishing());
			// A successful login stores mobile, PIN, user type and name whether or not remember is
			// checked; only the remember flag follows the box.
			assertEquals(u[0], prefs().getString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, ""));
			assertEquals(u[1], prefs().getString(AppUtils.PIN_EDIT_TEXT_PREFERENCE, ""));
			assertEquals(u[2], prefs().getString(AppUtils.UT_PREFERENCE, ""));
			assertEquals(u[3], prefs().getString(AppUtils.UN_PREFERENCE, ""));
			assertEquals(u[2].equals("FOS"), prefs().getBoolean(AppUtils.REMEMBER_PREFERENCE, false));
		}
	}

	@Test
	public void wrongPinShowsTheServersMessage() {
		Activity login = submit("9000000004", "9999", true);
		waitForDialog(null, "Invalid Mobile No or PIN.");
		assertNull(shadowOf(login).getNextStartedActivity());
		// A login the server refuses stores nothing.
		assertFalse(prefs().contains(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE));
	}

	@Test
	public void shortMobileOrEmptyPinIsRefusedWithoutARequest() {
		Activity login = submit("900000000", "1004", true);
		// The toast is read right after the click with no wait, so this check runs before any
		// request could be made.
		assertEquals("Invalid Mobile Number.", ShadowToast.getTextOfLatestToast());
		type(login, R.id.loginedtmobile, "9000000004");
		type(login, R.id.loginedtpin, "");
		click(login, R.id.loginbtnlogin);
		assertEquals("Invalid PIN.", ShadowToast.getTextOfLatestToast());
		assertNull("no progress dialog, so no request", ShadowDialog.getLatestDialog());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void rememberedUserGoesStraightToTheDashboard() {
		loginAs("9000000005", "1005", "FOS", "fos1");
		Activity login = open(LoginActivity.class);
		// With a remembered login stored, the login screen starts the FOS dashboard and finishes
		// itself without any input.
		assertEquals(FOSScreenActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}
}
