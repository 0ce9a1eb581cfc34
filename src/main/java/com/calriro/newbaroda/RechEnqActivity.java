/*
 * Searches the transactions for one 10-digit mobile number, typed in or picked from the phone
 * book, using the list machinery of CreditTransActivity. The screen supplies its layout, title and
 * row format through overrides. Search checks the number and calls loadList with
 * SEARCHSTATUS_PARAMETERS, whose <smob> becomes the number. The phone-book dialog fills the field
 * with the picked contact's last 10 digits.
 */
package com.calriro.newbaroda;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONObject;

// Recharge enquiry: the user's transactions for one mobile number.
public class RechEnqActivity extends CreditTransActivity {
	private EditText rechedtmobile;
	/**
	 * Holds one "name\nphone" entry per phone row and is rebuilt on each phone-book open.
	 */
	private ArrayList<String> nameListc = new ArrayList<String>();
	private ArrayAdapter<String> adapterc;

	@Override
	protected int layout() {
		return R.layout.rechenq_screen;
	}

	@Override
	protected String title() {
		return "Recharge Enquiry";
	}

	@Override
	protected String listUrl() {
		// Returns null because this screen has no list URL of its own. The Search handler builds
		// one from the number and passes it to loadList.
		return null;
	}

	@Override
	protected String[] row(JSONObject jo) throws Exception {
		// Builds four strings: title, amount, status line and date. ServiceName "airtel" with
		// Amount "50" gives "AIRTEL <mobile>" and "Rs 50".
		return new String[] { jo.getString("ServiceName").trim().toUpperCase() + "  " + jo.getString("MobileNo").trim(),
				"Rs " + jo.getString("Amount").trim(),
				"Status : " + jo.getString("Status").trim().toUpperCase() + "  Recharge ID : " + jo.getString("RechargeId").trim(),
				date(jo.getString("CreatedDate")) };
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViewById only finds views once a content view is set, so these lookups must stay
		// after super.onCreate.
		rechedtmobile = (EditText) findViewById(R.id.rechedtmobile);
		Button rechbtnphbook = (Button) findViewById(R.id.rechbtnphbook);
		Button rechbtnsearch = (Button) findViewById(R.id.rechbtnsearch);

		rechbtnphbook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FetchFromContact(rechedtmobile);
			}
		});

		rechbtnsearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mob = rechedtmobile.getText().toString().trim();
				// The check is exactly 10 characters after trimming, with no digit check here. The
				// phone book only ever fills in digits.
				if (mob.length() != 10) {
					Toast.makeText(RechEnqActivity.this, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
				} else {
					// Only <smob> is replaced here, with the trimmed number.
					loadList(AppUtils.SEARCHSTATUS_PARAMETERS.replaceAll("<smob>", mob));
				}
			}
		});
	}

	public void FetchFromContact(final EditText edt) {
		final Dialog viewDialog = new Dialog(RechEnqActivity.this);
		viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.contactsearchh, null);
		viewDialog.setContentView(dialogView);
		viewDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		viewDialog.show();
		ListView listView = (ListView) dialogView.findViewById(R.id.ListView01);
		// The list is cleared so that reopening the phone book does not duplicate entries.
		nameListc.clear();
		// No sort order is given and the list is not sorted afterwards, so entries follow the
		// provider's order.
		Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
		while (c.moveToNext()) {
			String name = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String phone = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			nameListc.add(name + "\n" + phone);
		}
		c.close();

		adapterc = new ArrayAdapter<String>(this, R.layout.contactrow, nameListc);
		listView.setAdapter(adapterc);
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String cnumberc = ((TextView) view).getText().toString();
				// Taking the text from the first newline drops the name. Trimming and stripping
				// non-digits then leave only the number's digits.
				cnumberc = cnumberc.substring(cnumberc.indexOf("\n")).trim().replaceAll("[^\\d]", "");
				// The last 10 digits, without a country code
				if (cnumberc.length() > 10)
					cnumberc = cnumberc.substring(cnumberc.length() - 10);
				viewDialog.dismiss();
				edt.setText(cnumberc, TextView.BufferType.EDITABLE);
			}
		});
		EditText inputSearch = (EditText) dialogView.findViewById(R.id.EditText01);
		inputSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				// Typing filters the list. The click handler reads the tapped row's own text, so
				// it is unaffected by filtered positions.
				adapterc.getFilter().filter(cs);
			}
		});
	}
}
