/*
 * Tests the recharge and bill-payment screens as dealer1, who is logged in before each test. Most
 * flows type a number and wait for lookups that answer later (operator detection, plans, offers,
 * customer info) through waitFor or waitForDialogWith. They then proceed, confirm the payment, and
 * check that both the shown balance and the server's balance dropped by the amount. offline runs
 * the sending step with the network lost, to check the error dialog. pick feeds the phone-book
 * pickers a cursor holding one contact.
 */
package com.calriro.newbaroda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

/** Mobile recharge, plans and offers (RechargeActivity); landline, utility bills and money transfer (LandlineActivity, UtilityActivity, MoneyTransferActivity). */
public class RechargeBillTest extends AppTestBase {

	@Before
	public void login() {
		loginAs("9000000004", "1004", "Dealer", "dealer1");
	}

	static BigDecimal balance() throws Exception {
		// Reads dealer1's balance straight from the balance service, apart from what the screen
		// shows.
		String r = CustomHttpClient.executeHttpGet(
				"http://topup-service.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=9000000004&PinNo=1004");
		return new BigDecimal(new JSONObject(r).getJSONObject("Data").getString("Balance"));
	}

	static void select(Activity a, int spinner, int pos) {
		((Spinner) a.findViewById(spinner)).setSelection(pos);
		// idle lets the spinner's selection listener run before the caller checks its effects.
		idle();
	}

	static int selected(Activity a) {
		return ((Spinner) a.findViewById(R.id.rechspinoperator)).getSelectedItemPosition();
	}

	/** Types a mobile number and waits for the operator lookup to select its operator. */
	static void typeMobile(Activity a, String mob, int op) {
		type(a, R.id.rechedtmobile, mob);
		// The operator lookup answers after typing, so the wait ends when the spinner reaches op;
		// a 98 number, for example, selects position 3 in these tests.
		waitFor("operator " + op, () -> selected(a) == op);
	}

	static Dialog waitForDialogWith(int id) {
		Dialog[] d = new Dialog[1];
		// The dialog is identified by a view only it contains; the lambda stores it in a
		// one-element array so that it can be returned.
		waitFor("a dialog with view " + id, () -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing()
				&& d[0].findViewById(id) != null);
		return d[0];
	}

	/** Row `pos` of a dialog's list, as the list shows it. */
	static View row(Dialog d, int list, int pos) {
		ListView lv = d.findViewById(list);
		// Inflates the row through the list's adapter, so its views can be read and clicked.
		return lv.getAdapter().getView(pos, null, lv);
	}

	/** Confirms the payment shown in the confirm dialog and returns the reply dialog. */
	static Dialog confirm(String title) {
		// The confirm dialog is passed as the previous one, so the reply wait skips it.
		Dialog c = waitForDialog(null, "Confirm Details");
		c.findViewById(R.id.BTN_OK1).performClick();
		return waitForDialog(c, title);
	}

	@Test
	public void prepaidRechargeLowersBalanceAndShowsReply() throws Exception {
		RechargeActivity a = open(RechargeActivity.class);
		waitFor("balance", () -> !text(a.getWindow().getDecorView(), R.id.textuserbalance).isEmpty());
		BigDecimal before = new BigDecimal(text(a.getWindow().getDecorView(), R.id.textuserbalance));
		// The shown balance must match the server's before anything is paid.
		assertEquals(before, balance());
		typeMobile(a, "9812345678", 3);
		type(a, R.id.rechedtamount, "10");
		click(a, R.id.rechbtnproceed);
		Dialog reply = confirm("Recharge Successful");
		assertTrue(texts(reply.getWindow().getDecorView()).contains("Prepaid Recharge"));
		// The expected balance is the old one less 10, so 500.00 gives "490.00"; it is compared as
		// text, so the screen must show the same plain form.
		String after = before.subtract(BigDecimal.TEN).toPlainString();
		waitFor("balance refreshed", () -> text(a.getWindow().getDecorView(), R.id.textuserbalance).equals(after));
		assertEquals(new BigDecimal(after), balance());
		// A second recharge is prepared online, so that only the sending happens offline.
		typeMobile(a, "9812345678", 3);
		type(a, R.id.rechedtamount, "10");
		click(a, R.id.rechbtnproceed);
		offline(() -> confirm("Error in sending request.")); // a lost network is told, not shown as an empty reply
	}

	@Test
	public void rechargeValidationToasts() {
		RechargeActivity a = open(RechargeActivity.class);
		type(a, R.id.rechedtmobile, "98123");
		type(a, R.id.rechedtamount, "10");
		click(a, R.id.rechbtnproceed);
		assertEquals("Invalid Mobile Number.", waitForToast());
		typeMobile(a, "9812345678", 3);
		type(a, R.id.rechedtamount, "");
		click(a, R.id.rechbtnproceed);
		assertEquals("Invalid Amount.", waitForToast());
		type(a, R.id.rechedtamount, "10");
		// Position 0 is the unselected operator, which is refused once number and amount have
		// passed their checks.
		select(a, R.id.rechspinoperator, 0);
		click(a, R.id.rechbtnproceed);
		assertEquals("Invalid Operator.", waitForToast());
	}

	@Test
	public void typedNumberSelectsItsOperator() {
		RechargeActivity a = open(RechargeActivity.class);
		typeMobile(a, "9712345678", 1); // Vodafone
		typeMobile(a, "7012345678", 8); // RelianceJio
		// Position 8's operator also makes its extra row of buttons visible.
		assertEquals(View.VISIBLE, a.findViewById(R.id.tableRowjio).getVisibility());
	}

	@Test
	public void plansByCircleAndCategoryFillAmount() {
		RechargeActivity a = open(RechargeActivity.class);
		select(a, R.id.rechspinoperator, 3); // Airtel
		click(a, R.id.textViewplanh);
		Dialog circle = waitForDialogWith(R.id.spinplancircle);
		((Spinner) circle.findViewById(R.id.spinplancircle)).setSelection(4); // Delhi NCR
		// The circle at position 4 is submitted, which loads the plans list.
		circle.findViewById(R.id.btn_frgtsubmit).performClick();
		Dialog plans = waitForDialogWith(R.id.lazyList1);
		// The default category's first plan is 155; after switching to top-up, the first row is
		// 50, and clicking its amount copies it into the form.
		assertEquals("155", text(row(plans, R.id.lazyList1, 0), R.id.textrs));
		plans.findViewById(R.id.textViewtopup).performClick();
		assertEquals("TOPUP", text(plans.getWindow().getDecorView(), R.id.textViewcategory));
		row(plans, R.id.lazyList1, 0).findViewById(R.id.textrs).performClick();
		assertEquals("50", text(a.getWindow().getDecorView(), R.id.rechedtamount));
	}

	@Test
	public void rofferFillsAmount() {
		RechargeActivity a = open(RechargeActivity.class);
		typeMobile(a, "9812345678", 3);
		click(a, R.id.textViewplanrrh);
		Dialog offers = waitForDialogWith(R.id.ListViewoff);
		assertEquals("9812345678 - Airtel", text(offers.getWindow().getDecorView(), R.id.txtHeaderoff));
		// Clicking an offer's amount copies it into the amount field.
		row(offers, R.id.ListViewoff, 0).findViewById(R.id.textrs).performClick();
		assertEquals("179", text(a.getWindow().getDecorView(), R.id.rechedtamount));
	}

	@Test
	public void bsnlValidityInfoAndVodafoneValidity() {
		RechargeActivity a = open(RechargeActivity.class);
		typeMobile(a, "9412345678", 6);
		click(a, R.id.btnbsnlinfovalidity);
		waitForDialogWith(R.id.spinplancircle).findViewById(R.id.btn_frgtsubmit).performClick(); // Gujarat
		// The validity check answers in a dialog; each following wait gets the previous dialog, so
		// that it needs a newer one.
		Dialog d = waitForDialog(null, "Validity till 30/06/2026");
		click(a, R.id.btnbsnlinfo);
		waitForDialogWith(R.id.spinplancircle).findViewById(R.id.btn_frgtsubmit).performClick();
		d = waitForDialog(d, "Customer Harish Trivedi");
		// For the operator at position 1, the same validity button returns balance details
		// instead.
		typeMobile(a, "9712345678", 1);
		click(a, R.id.btnbsnlinfovalidity);
		waitForDialog(d, "Balancetype : Data 4G");
	}

	@Test
	public void jioNameThenOtpCustomerInfo() throws Exception {
		RechargeActivity a = open(RechargeActivity.class);
		typeMobile(a, "7012345678", 8);
		click(a, R.id.btnjioname);
		Dialog d = waitForDialog(null, "Lata Menon");
		click(a, R.id.btnjiootp);
		Dialog otp = waitForDialogWith(R.id.edtotp);
		String code = null;
		// The OTP is taken from the stub log line "OTP 7012345678 <code>": "OTP ", ten digits and
		// a space make 15 characters, so the code starts at index 15, and with no break the last
		// such line wins.
		for (String l : stubLog())
			if (l.startsWith("OTP 7012345678 "))
				code = l.substring(15).trim();
		((android.widget.EditText) otp.findViewById(R.id.edtotp)).setText(code);
		otp.findViewById(R.id.btnotpsend).performClick();
		d = waitForDialog(otp, "JIO Cust Info");
		assertTrue(texts(d.getWindow().getDecorView()).contains("Plan : Rs 239 Unlimited"));
	}

	/** Picks the first contact with `button` and returns what `field` then holds. */
	static String pick(Activity a, int button, int field) {
		RoboCursor c = new RoboCursor();
		// One contact written as "+91 98123-45678" shows how each screen cleans up a picked
		// number.
		c.setColumnNames(List.of(Phone.DISPLAY_NAME, Phone.NUMBER));
		c.setResults(new Object[][] { { "Asha", "+91 98123-45678" } });
		shadowOf(a.getContentResolver()).setCursor(Phone.CONTENT_URI, c);
		click(a, button);
		Dialog d = waitForDialogWith(R.id.ListView01);
		ListView lv = d.findViewById(R.id.ListView01);
		// The inflated row is passed as the clicked view, and idle lets the pick reach the field
		// before it is read.
		lv.performItemClick(row(d, R.id.ListView01, 0), 0, 0);
		idle();
		return text(a.getWindow().getDecorView(), field);
	}

	@Test
	public void phoneBookFillsNumberFields() {
		RechargeActivity r = open(RechargeActivity.class);
		// Recharge, utility and money-transfer fields keep ten digits, while the landline field
		// keeps the 91 country code, giving "919812345678".
		assertEquals("9812345678", pick(r, R.id.rechbtnphbook, R.id.rechedtmobile));
		// A picked number also triggers the operator lookup.
		waitFor("operator", () -> selected(r) == 3);
		assertEquals("919812345678", pick(open(LandlineActivity.class), R.id.rechbtnphbook, R.id.rechedtmobile));
		assertEquals("9812345678", pick(open(UtilityActivity.class), R.id.rechbtnphbookcust, R.id.rechedtmobilecust));
		assertEquals("9812345678", pick(open(MoneyTransferActivity.class), R.id.mtbtnreceiverbook, R.id.mtedtreceivermob));
	}

	@Test
	public void landlineBillWithBsnlCustomerInfo() throws Exception {
		LandlineActivity a = open(LandlineActivity.class);
		select(a, R.id.rechspinoperator, 1); // BSNL
		EditText std = a.findViewById(R.id.edtstdcode);
		// The STD code is typed as the hint's example, with its "e.g. " prefix removed.
		type(a, R.id.edtstdcode, std.getHint().toString().replace("e.g. ", "")); // typed as the hint shows
		type(a, R.id.rechedtmobile, "26401234");
		// Customer info fills the bill amount, 480.50, into the amount field; that amount is what
		// the balance must then lose.
		click(a, R.id.textViewcustll);
		waitForDialog(null, "Name : Nirav Dave");
		assertEquals("480.50", text(a.getWindow().getDecorView(), R.id.rechedtamount));
		BigDecimal before = balance();
		click(a, R.id.rechbtnproceed);
		Dialog reply = confirm("Landline Bill Payment Successful");
		assertEquals("Landline Bill Payment", text(reply.getWindow().getDecorView(), R.id.textViewtitle1));
		String after = before.subtract(new BigDecimal("480.50")).toPlainString();
		waitFor("balance refreshed", () -> text(a.getWindow().getDecorView(), R.id.textuserbalance).equals(after));
	}

	/** Fetches a consumer's bill info, checks the filled name and amount, then pays it. */
	static void payBill(UtilityActivity a, int op, String consumer, String name, String amount) throws Exception {
		select(a, R.id.rechspinoperator, op);
		type(a, R.id.rechedtmobile, consumer);
		click(a, R.id.rechbtnutilityinfo);
		waitForDialog(null, "Name : " + name);
		// The info lookup fills both the name and the amount fields before payment.
		assertEquals(name, text(a.getWindow().getDecorView(), R.id.rechedtname));
		assertEquals(amount, text(a.getWindow().getDecorView(), R.id.rechedtamount));
		type(a, R.id.rechedtmobilecust, "9812345678");
		BigDecimal before = balance();
		click(a, R.id.rechbtnproceed);
		confirm("Bill Payment Successful");
		String after = before.subtract(new BigDecimal(amount)).toPlainString();
		waitFor("balance refreshed", () -> text(a.getWindow().getDecorView(), R.id.textuserbalance).equals(after));
	}

	@Test
	public void electricityAndGasBills() throws Exception {
		UtilityActivity a = open(UtilityActivity.class);
		payBill(a, 1, "12345678901", "Manoj Bhatt", "1235"); // PGVCL, bill 1234.50 rounded up
		click(a, R.id.linlayhrzgas);
		payBill(a, 1, "600012345", "Pooja Chauhan", "420"); // ADANIGAS
		click(a, R.id.linlayhrzelectr);
		select(a, R.id.rechspinoperator, 6); // TorrentPower needs a city
		type(a, R.id.rechedtmobile, "4001234");
		type(a, R.id.rechedtamount, "300");
		type(a, R.id.rechedtname, "Kiran Shah");
		type(a, R.id.rechedtmobilecust, "9812345678");
		click(a, R.id.rechbtnproceed);
		// Without a city the screen refuses with a toast before sending.
		assertEquals("Invalid City.", waitForToast());
		// Once a city is selected the request goes out, here with no network.
		select(a, R.id.rechspincity, 2);
		click(a, R.id.rechbtnproceed);
		offline(() -> confirm("Error in sending request."));
	}

	static void fill(Activity a, int tab, String amount, List<Integer> fields) {
		click(a, tab);
		// Values in order: sender mobile, account name, account number, IFSC, receiver mobile.
		String[] values = { "9812345678", "Ravi Kumar", "123456789012", "SBIN0001234", "9712345678" };
		// The last field always gets index 4, the receiver mobile; the four MMID fields therefore
		// get sender, name, account number and receiver, skipping IFSC, while the five IMPS/NEFT
		// fields take the values in order.
		for (int i = 0; i < fields.size(); i++)
			type(a, fields.get(i), values[i == fields.size() - 1 ? 4 : i]);
		// The MMID tab has its own amount field.
		type(a, tab == R.id.imagemmid ? R.id.mmidedtamnt : R.id.mtedtamnt, amount);
	}

	static void transfer(Activity a, int tab, String amount, List<Integer> fields, int proceed) throws Exception {
		fill(a, tab, amount, fields);
		BigDecimal before = balance();
		// The latest dialog is kept so that the success wait needs a newer one, since transfers
		// run back to back.
		Dialog last = ShadowDialog.getLatestDialog();
		click(a, proceed);
		waitForDialog(last, "Bill Payment Successful");
		// The balance drops by exactly the amount, such as 101 for IMPS.
		assertEquals(before.subtract(new BigDecimal(amount)), balance());
	}

	@Test
	public void impsNeftAndMmidTransfers() throws Exception {
		MoneyTransferActivity a = open(MoneyTransferActivity.class);
		List<Integer> neft = List.of(R.id.mtedtsendermob, R.id.mtedtaccname, R.id.mtedtaccno, R.id.mtedtifsc, R.id.mtedtreceivermob);
		transfer(a, R.id.imageimps, "101", neft, R.id.mtbtnproceed);
		transfer(a, R.id.imageneft, "102", neft, R.id.mtbtnproceed);
		transfer(a, R.id.imagemmid, "103", List.of(R.id.mmmidedtsendermob, R.id.mmidedtaccname, R.id.mmidedtaccno,
				R.id.mmidedtreceivermob), R.id.mmidbtnproceed);
		// The title follows the last tab that was clicked.
		assertEquals("IMPS-MMID", text(a.getWindow().getDecorView(), R.id.textmoneytitle));
		// The form is filled online, and only the proceed click and its reply run offline.
		fill(a, R.id.imageimps, "104", neft);
		Dialog last = ShadowDialog.getLatestDialog();
		offline(() -> {
			click(a, R.id.mtbtnproceed);
			waitForDialog(last, "Error in sending request.");
		});
	}
}
