/*
 * Checks the screens that move money (DTH recharge, postpaid bill, payment transfer and revert,
 * and PIN change) by comparing the balance shown before and after. pay fills in a form, and
 * confirm clicks through the confirm dialog to the reply. newBalance waits for the shown balance
 * to refresh, and balanceOf reads another user's balance from the balance URL to check the other
 * side of a transfer. login goes through the real login screen to test a changed PIN.
 */
package com.calriro.newbaroda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PaymentScreensTest extends AppTestBase {

	private static BigDecimal balance(Activity a) {
		// The balance is fetched after the screen opens, so the text stays empty until that answer
		// arrives; BigDecimal keeps the later subtraction exact.
		waitFor("the balance", () -> !shown(a).isEmpty());
		return new BigDecimal(shown(a));
	}

	private static String shown(Activity a) {
		return ((TextView) a.findViewById(R.id.textuserbalance)).getText().toString();
	}

	/** Waits until the shown balance differs from the one before. */
	private static BigDecimal newBalance(Activity a, BigDecimal before) {
		// The text is compared with before's plain form, so the wait ends on the first refresh
		// that shows a different amount.
		waitFor("a new balance", () -> !shown(a).equals(before.toPlainString()));
		return balance(a);
	}

	/** Another user's balance through the app's Balance URL. */
	private static BigDecimal balanceOf(String mobile, String pin) throws Exception {
		String json = CustomHttpClient.executeHttpGet(AppUtils.BALANCE_URL.replaceAll("<mob>", mobile).replaceAll("<pin>", pin));
		// The reply is JSON whose Data object holds Balance as a string.
		return new BigDecimal(new JSONObject(json).getJSONObject("Data").getString("Balance"));
	}

	/** Logs in from the login screen; true when it opens a dashboard, false when it shows the Info dialog. */
	private static boolean login(String mobile, String pin) {
		// Clears the remember flag so that the login screen waits for input instead of forwarding
		// a stored login.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("rememberme", false).commit();
		Dialog before = ShadowDialog.getLatestDialog();
		LoginActivity login = open(LoginActivity.class);
		while (shadowOf(login).getNextStartedActivity() != null); // the started list is shared by all screens
		type(login, R.id.loginedtmobile, mobile);
		type(login, R.id.loginedtpin, pin);
		click(login, R.id.loginbtnlogin);
		// Success starts a dashboard, and failure shows a new dialog containing "Info"; comparing
		// with before stops an older dialog from ending the wait.
		waitFor("the login's answer", () -> shadowOf(login).peekNextStartedActivity() != null
				|| ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
						&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Info"));
		// peek leaves the started Intent in place, unlike get, so the result can be read again.
		return shadowOf(login).peekNextStartedActivity() != null;
	}

	/** Fills the payment form, proceeds, confirms, and returns the reply dialog's texts. */
	private static String pay(Activity a, int operator, String number, String amount, String title) {
		// A position of 0 or less leaves the spinner as it is, and a null number keeps what the
		// field already holds, such as a number picked from the phone book.
		if (operator > 0)
			((Spinner) a.findViewById(R.id.rechspinoperator)).setSelection(operator);
		if (number != null)
			type(a, R.id.rechedtmobile, number);
		type(a, R.id.rechedtamount, amount);
		click(a, R.id.rechbtnproceed);
		return confirm(title);
	}

	private static String confirm(String title) {
		Dialog confirm = waitForDialog(null, "CONFIRM");
		confirm.findViewById(R.id.BTN_OK1).performClick();
		// The confirm dialog is passed as the previous one, so it is never read as the reply.
		Dialog reply = waitForDialog(confirm, title);
		return texts(reply.getWindow().getDecorView());
	}

	@Test
	public void dthRechargeLowersTheBalance() {
		loginAs("9000000004", "1004", "Dealer", "dealer1");
		DTHActivity a = open(DTHActivity.class);
		BigDecimal before = balance(a);
		// Pays 30 with the operator at position 3; the balance must then drop by exactly 30.
		String reply = pay(a, 3, "1234567890", "30", "DTH Recharge");
		assertTrue(reply, reply.contains("Recharge Successful") && reply.contains("TataSky"));
		assertEquals(before.subtract(new BigDecimal("30")), newBalance(a, before));
	}

	@Test
	public void postpaidBillFromThePhoneBookLowersTheBalance() {
		loginAs("9000000004", "1004", "Dealer", "dealer1");
		RoboCursor contacts = new RoboCursor();
		contacts.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
		// The phone book's "+91 98765-43210" must reach the field as "9876543210", with the
		// country code, space and dash removed.
		contacts.setResults(new Object[][] { { "Ravi", "+91 98765-43210" } });
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, contacts);
		PostpaidActivity a = open(PostpaidActivity.class);
		BigDecimal before = balance(a);
		click(a, R.id.rechbtnphbook);
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.ListView01);
		shadowOf(list).performItemClick(0);
		assertEquals("9876543210", ((TextView) a.findViewById(R.id.rechedtmobile)).getText().toString());
		String reply = pay(a, 1, null, "25", "Postpaid Bill");
		assertTrue(reply, reply.contains("Bill Payment Successful") && reply.contains("9876543210"));
		assertEquals(before.subtract(new BigDecimal("25")), newBalance(a, before));
	}

	/** Distributor dist1 moves 15 to (transfer) or from (revert) dealer1; both balances show it. */
	private void move(Class<? extends PaytransferActivity> screen, String title, int sign) throws Exception {
		loginAs("9000000003", "1003", "Distributor", "dist1");
		Activity a = open(screen);
		BigDecimal before = balance(a), dealerBefore = balanceOf("9000000004", "1004");
		// sign sets the direction: transfer gives +15, so dist1 drops 15 and dealer1 gains 15;
		// revert gives -15, so dist1 gains 15 and dealer1 drops 15.
		BigDecimal amount = new BigDecimal(15 * sign);
		String reply = pay(a, 0, "9000000004", "15", title);
		assertTrue(reply, reply.contains("successfully"));
		assertEquals(before.subtract(amount), newBalance(a, before));
		assertEquals(dealerBefore.add(amount), balanceOf("9000000004", "1004"));
		click(a, R.id.imageViewback);
		// The back image starts the distributor dashboard.
		assertEquals(DistributorScreenActivity.class.getName(), waitForStarted(a).getComponent().getClassName());
	}

	@Test
	public void paymentTransferMovesBalanceToTheDealer() throws Exception {
		move(PaytransferActivity.class, "Payment Transfer", 1);
	}

	@Test
	public void paymentRevertMovesBalanceBackFromTheDealer() throws Exception {
		move(PayrevertActivity.class, "Payment Revert", -1);
	}

	@Test
	public void changePinRefusesBadInputThenChangesTheLoginPin() throws Exception {
		loginAs("9000000007", "1007", "Dealer", "dealer2");
		ChangepinActivity a = open(ChangepinActivity.class);
		// Each row holds old PIN, new PIN, confirm PIN and the expected toast: a wrong old PIN, an
		// empty new PIN and a mismatch.
		String[][] refused = { { "1008", "2007", "2007", "Invalid Old PIN." }, { "1007", "", "", "Invalid New PIN." },
				{ "1007", "2007", "2008", "New PIN and Confirm PIN do not match." } };
		for (String[] r : refused) {
			type(a, R.id.edtoldpin, r[0]);
			type(a, R.id.edtnewpin, r[1]);
			type(a, R.id.edtconfirmpin, r[2]);
			click(a, R.id.btnchangepin);
			assertEquals(r[3], ShadowToast.getTextOfLatestToast());
			// No dialog appears for any of these, so each is refused on the screen itself.
			assertNull("nothing sent", ShadowDialog.getLatestDialog());
		}
		type(a, R.id.edtoldpin, "1007");
		type(a, R.id.edtnewpin, "2007");
		type(a, R.id.edtconfirmpin, "2007");
		click(a, R.id.btnchangepin);
		try {
			String reply = confirm("Change PIN");
			assertTrue(reply, reply.contains("PIN changed successfully"));
			// After success the new PIN is stored under "pin" and in the static request PIN, so
			// later requests use it.
			assertEquals("2007", PreferenceManager.getDefaultSharedPreferences(a).getString("pin", ""));
			assertEquals("2007", AppUtils.RECHARGE_REQUEST_PIN);
			// The new PIN now opens a dashboard, and the old one gets the Info dialog.
			assertTrue(login("9000000007", "2007"));
			assertFalse(login("9000000007", "1007"));
		} finally { // dealer2's PIN back for the other tests
			// Sends the PIN change back directly through the command path; being in finally, it
			// runs even when an assertion above failed.
			CustomHttpClient.executeHttpGet(AppUtils.RECHARGE_REQUEST_URL + "Mob=9000000007&message=CPIN+2007+1007&source=ANDROID");
		}
	}
}
