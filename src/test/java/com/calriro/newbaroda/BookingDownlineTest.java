package com.calriro.newbaroda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

// DTH booking, offers, creating a downline, payment requests and last transactions.
public class BookingDownlineTest extends AppTestBase {

	/**
	 * Fills the app's own BALANCE_URL template with the mobile and PIN and reads Data.Balance as a
	 * BigDecimal, so debits compare exactly, scale included (1999.00).
	 */
	static BigDecimal balance(String mob, String pin) throws Exception {
		String r = CustomHttpClient.executeHttpGet(AppUtils.BALANCE_URL.replaceAll("<mob>", mob).replaceAll("<pin>", pin));
		return new BigDecimal(new JSONObject(r).getJSONObject("Data").getString("Balance"));
	}

	/**
	 * Joins the items from index from onward with "|". An item is read as a SchemeBean if it is
	 * one and is otherwise cast to DthPayBean, so any other item type throws ClassCastException.
	 * Passing 1 skips a leading placeholder entry.
	 */
	static String names(Adapter a, int from) {
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < a.getCount(); i++)
			sb.append(i > from ? "|" : "").append(a.getItem(i) instanceof SchemeBean ? ((SchemeBean) a.getItem(i)).getSname()
					: ((DthPayBean) a.getItem(i)).getDpname());
		return sb.toString();
	}

	/**
	 * Overload of the base text(View, int) that searches the activity's whole decor view.
	 */
	static String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Unlike the base type, this takes any root view, so it can fill fields inside a dialog's
	 * window.
	 */
	static void type(View root, int id, String s) {
		((android.widget.TextView) root.findViewById(id)).setText(s);
		idle();
	}

	static void select(Spinner s, int pos) {
		s.setSelection(pos);
		idle();
	}

	static String mobile() {
		// Builds a ten-digit number that starts with 8. Adding 1_000_000_000 to the nine-digit
		// remainder and dropping the first digit keeps its leading zeros: a remainder of 42 gives
		// "8000000042". Calls made at different clock readings give different numbers.
		return "8" + String.valueOf(System.nanoTime() % 1_000_000_000L + 1_000_000_000L).substring(1);
	}

	/**
	 * Presses OK and waits for a newer dialog with the given text; d itself is excluded from the
	 * match.
	 */
	static Dialog confirm(Dialog d, String contains) {
		d.findViewById(R.id.BTN_OK1).performClick();
		return waitForDialog(d, contains);
	}

	@Test
	public void dthBookingIsChargedAndSchemesFollowTheOperator() throws Exception {
		loginAs("9000000002", "1002", "MasterDistributor", "md1");
		DTHBookingActivity a = open(DTHBookingActivity.class);
		Spinner op = a.findViewById(R.id.rechspinoperator), scheme = a.findViewById(R.id.spindthscheme);
		// A count of four means the placeholder and three operators have loaded from the server.
		waitFor("operators", () -> op.getAdapter().getCount() == 4);
		assertEquals("Tata Sky|Dish TV|Airtel Digital TV", names(op.getAdapter(), 1));
		// Choosing Dish TV and then Tata Sky checks that the scheme list reloads on each operator
		// change and is not kept from the first load.
		select(op, 2);
		waitFor("Dish schemes", () -> scheme.getAdapter().getCount() == 4);
		select(op, 1);
		waitFor("Tata Sky schemes", () -> names(scheme.getAdapter(), 0).startsWith("Select Scheme...|Tata"));
		assertEquals("Select Scheme...|Tata Sky HD Annual|Tata Sky SD Basic", names(scheme.getAdapter(), 0));
		select(scheme, 1);
		// Choosing a scheme fills the amount and offer fields from that scheme.
		assertEquals("1999.00", text(a, R.id.rechedtamount));
		assertEquals("1 month free", text(a, R.id.rechedtoffername));
		type(a, R.id.rechedtmobile, "9812345678");
		type(a, R.id.rechedtmobilealt, "9812345679");
		type(a, R.id.rechedtcustname, "Ravi Kumar");
		type(a, R.id.rechedtaddress, "12 MG Road");
		type(a, R.id.rechedtpincode, "380001");
		BigDecimal before = balance("9000000002", "1002");
		click(a, R.id.rechbtnproceed);
		waitForDialog(null, "DTH booking successful");
		// The drop in the server balance must equal the scheme amount, 1999.00, exactly.
		assertEquals(new BigDecimal("1999.00"), before.subtract(balance("9000000002", "1002")));
	}

	@Test
	public void offerImageIsCachedAndOrderNeedsTheMinimumQuantity() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a device (Robolectric: "removed")
		loginAs("9000000004", "1004", "Dealer", "dealer1");
		OffersActivity a = open(OffersActivity.class);
		ListView lv = a.findViewById(R.id.lvoffer);
		waitFor("offers", () -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 2);
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("Recharge Shop Banner", text(row, R.id.textname));
		// Offer images are stored at this path under external storage; a non-empty file means the
		// download has finished.
		File img = new File(Environment.getExternalStorageDirectory(), "TopupApp/DownloadImages/offer1.png");
		waitFor("image file", () -> img.length() > 0);
		row.findViewById(R.id.imageitem).performClick(); // the details show the cached file at once, with no download
		Dialog details = ShadowDialog.getLatestDialog();
		Bitmap shown = ((BitmapDrawable) ((ImageView) details.findViewById(R.id.imageitem22)).getDrawable()).getBitmap();
		// Robolectric records the path a bitmap was decoded from, which shows the details dialog
		// used the cached file.
		assertEquals(img.getPath(), shadowOf(shown).getCreatedFromPath());
		details.findViewById(R.id.btnbook22).performClick();
		Dialog order = waitForDialog(details, "Book Order");
		type(order.getWindow().getDecorView(), R.id.edtQty, "1");
		order.findViewById(R.id.btnBookOrder).performClick();
		// A quantity of 1 is below the offer's minimum, so the order is refused with this toast.
		assertEquals("Quantity must be grater or equal Minimum Quantity.", waitForToast());
		type(order.getWindow().getDecorView(), R.id.edtQty, "3");
		BigDecimal before = balance("9000000004", "1004");
		order.findViewById(R.id.btnBookOrder).performClick();
		waitForDialog(order, "Order booked successfully");
		// Booking three units must lower the server balance by exactly 300.00.
		assertEquals(new BigDecimal("300.00"), before.subtract(balance("9000000004", "1004")));
	}

	@Test
	public void paymentRequestGoesToAdminOrParentWithTheirBanks() {
		loginAs("9000000004", "1004", "Dealer", "dealer1");
		PayRequestActivity a = open(PayRequestActivity.class);
		Spinner to = a.findViewById(R.id.spinprto), bank = a.findViewById(R.id.spinbanknam);
		// The default recipient is the admin, so the bank spinner first fills with the admin's
		// banks.
		waitFor("admin banks", () -> bank.getAdapter() != null && bank.getAdapter().getCount() > 0);
		assertEquals("State Bank of India|HDFC Bank", names(bank.getAdapter(), 0));
		type(a, R.id.edtprbank, "Axis Bank");
		type(a, R.id.edtpraccno, "1234567890");
		type(a, R.id.edtprutrref, "UTR123456");
		// A lone dot checks that an amount that is not a number is rejected with a toast.
		type(a, R.id.edtpramnt, ".");
		click(a, R.id.BTN_OK111);
		assertEquals("Please enter valid Amount.", waitForToast());
		type(a, R.id.edtpramnt, "500");
		click(a, R.id.BTN_OK111);
		Dialog d = waitForDialog(null, "Payment request sent successfully to admin1");
		// Position 1 of the recipient spinner is the parent. Its banks replace the admin's, and
		// the next request must name dist1.
		select(to, 1);
		waitFor("parent banks", () -> names(bank.getAdapter(), 0).equals("Axis Bank|Bank of Baroda"));
		select(bank, 1);
		click(a, R.id.BTN_OK111);
		waitForDialog(d, "Payment request sent successfully to dist1");
	}

	/**
	 * Asks the adapter for each row view directly, so every row can be inspected whatever the
	 * ListView has laid out.
	 */
	static List<View> childRows(Dialog d) {
		ListView lv = d.findViewById(R.id.ListView01);
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			rows.add(lv.getAdapter().getView(i, null, lv));
		return rows;
	}

	static View childRow(Dialog d, String mobile) {
		// Returns null when no row's label contains the mobile; callers assert non-null where the
		// row's absence matters.
		return childRows(d).stream().filter(r -> text(r, R.id.spinnerTarget1).contains(mobile)).findFirst().orElse(null);
	}

	@Test
	public void childrenCreatedUnderSelfAndUnderAChildAreListed() {
		loginAs("9000000003", "1003", "Distributor", "dist1");
		CreateDownlineActivity a = open(CreateDownlineActivity.class);
		// m1 is registered under the logged-in distributor, and m2 under the dealer chosen from
		// the child list.
		String m1 = mobile(), m2 = mobile();
		type(a, R.id.rechedtmobile, m1);
		type(a, R.id.rechedtamount, "Shop One");
		click(a, R.id.rechbtnproceed);
		Dialog d = confirm(waitForDialog(null, "Confirm Details"), "registered successfully");
		click(a, R.id.rechbtnchild);
		Dialog list = waitForDialog(d, "9000000003 - dist1");
		// The transfer button on the dealer's row makes that dealer the parent for the next
		// registration, as the label below then shows.
		childRow(list, "9000000004").findViewById(R.id.btntransfer).performClick();
		assertTrue(text(a, R.id.textundercreate).contains("UserName=dealer1"));
		type(a, R.id.rechedtmobile, m2);
		type(a, R.id.rechedtamount, "Shop Two");
		click(a, R.id.rechbtnproceed);
		// The confirmation shows the name with its space turned into an underscore, Shop_Two.
		d = confirm(waitForDialog(list, "Confirm Details"), "created successfully under 9000000004\n------------------------\nName: Shop_Two");
		click(a, R.id.rechbtnchild);
		list = waitForDialog(d, "9000000003 - dist1");
		assertTrue(childRow(list, m1) != null);
		// Opening the dealer's own child list from its row must show m2.
		childRow(list, "9000000004").findViewById(R.id.btnchild).performClick();
		assertTrue(childRow(waitForDialog(list, "9000000004 - dealer1"), m2) != null);
	}

	@Test
	public void lastTransactionShowsDetailTakesComplaintAndShowsSurcharge() throws Exception {
		loginAs("9000000004", "1004", "Dealer", "dealer1");
		// Makes a fresh Airtel recharge of 10 through the SMS-style command, so the newest
		// transaction row has a known id.
		String reply = CustomHttpClient.executeHttpGet(AppUtils.RECHARGE_REQUEST_URL + AppUtils.RECHARGE_REQUEST_URL_PARAMETERS
				.replaceAll("<mobile_number>", "9000000004").replaceAll("<message>", "Rr+Airtel+9812345670+10+1004"));
		// Keeps only the digits after "Txn Id: "; (?s) lets .* span line breaks. If the reply
		// holds no id, the whole reply is kept and the next assertion fails.
		String id = reply.replaceAll("(?s).*Txn Id: (\\d+).*", "$1");
		LastTransActivity a = open(LastTransActivity.class);
		ListView lv = a.findViewById(R.id.ListViewlast);
		waitFor("transactions", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals(id, text(row, R.id.texttransactionid));
		assertEquals("Commission 0.30", text(row, R.id.textinsentive));
		lv.performItemClick(row, 0, 0);
		Dialog detail = waitForDialog(null, "Recharge ID : " + id);
		Dialog sure = confirm(detail, "Are you sure want to Complaint?");
		confirm(sure, "Complaint registered successfully");

		// A hand-built transaction checks how the label is chosen: a non-zero surcharge shows as
		// Surcharge, while surcharge 0.00 with commission 20.00 shows as Commission.
		ModelClassLastTransaction t = new ModelClassLastTransaction();
		t.setCreatedDate("/Date(1780000000000)/");
		t.setStatus("SUCCESS");
		t.setServiceName("Airtel");
		t.setSurcharge("10.00");
		t.setCommission("0.00");
		List<ModelClassLastTransaction> l = new ArrayList<>();
		l.add(t);
		// TansAdapter is an inner class, so it has to be created through the activity instance.
		LastTransActivity.TansAdapter ad = a.new TansAdapter(a, l, "YES");
		assertEquals("Surcharge 10.00", text(ad.getView(0, null, lv), R.id.textinsentive));
		// The same object is changed in place, and each getView call reads it again, so the second
		// row shows the new values.
		t.setSurcharge("0.00");
		t.setCommission("20.00");
		assertEquals("Commission 20.00", text(ad.getView(0, null, lv), R.id.textinsentive));
	}
}
