/*
 * Subclass constructors choose the command, the title and an optional operator list. onCreate then
 * copies the saved login number and PIN into AppUtils's static fields, builds the form and starts
 * a balance fetch. Proceed checks the form and builds one command line, such as "BT <mobile> 100
 * <PIN>", which the confirm dialog shows with the PIN masked. Confirming sends that line on a
 * worker thread. A Handler created on the UI thread receives the reply, passes it to onReply,
 * shows it in an Info dialog and fetches the balance again.
 */
package com.calriro.newbaroda;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// The payment screens' shared part (DTH, postpaid, payment transfer and revert, change PIN): balance at the top,
// confirm, progress and Info dialogs, the APIs.aspx request, the phone book and the way back to the dashboard.
// The subclasses set the fields below in their constructors; the form of paybase_screen is built by initForm().
public abstract class PayBaseActivity extends Activity {

	protected String screenTitle;		// screen title, also the title of the reply
	protected String command;			// APIs.aspx command word
	/**
	 * Index 0 is treated as a placeholder, because Proceed rejects selection 0 as "Invalid
	 * Operator."
	 */
	protected String[] operators;		// null: no operator in the command
	/**
	 * These drawables are matched to operators by index and handed to CustomAdapter together with
	 * them.
	 */
	protected Integer[] operatorImages;
	protected boolean mobileNumber=true;	// a 10-digit mobile with the phone book; else a customer id

	private TextView textuserbalance;
	private EditText rechedtmobile;
	private EditText rechedtamount;
	private Spinner rechspinoperator;

	private ArrayAdapter<String> adapterc;
	/**
	 * Holds one "name\nphone" entry per phone row. It is rebuilt each time the phone book opens,
	 * and adapterc filters over it.
	 */
	private List<String> nameListc=new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before any findViewById call below. Subclasses can swap the
		// layout through layoutId().
		setContentView(layoutId());
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		// These are read before initForm and showBalance because the balance URL and every
		// confirmed request take the login number and PIN from these static fields.
		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(this);
		AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN=sharedPrefsdd.getString("pin", "");

		textuserbalance=(TextView)findViewById(R.id.textuserbalance);
		((TextView)findViewById(R.id.textscreentitle)).setText(screenTitle);
		// Both the back image and the system back key go through onBackPressed, so they lead to
		// the same place.
		findViewById(R.id.imageViewback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		initForm();
		showBalance();
	}

	/**
	 * A subclass may return another layout, but initForm looks up its ids unconditionally, so that
	 * layout must contain them.
	 */
	protected int layoutId() {
		return R.layout.paybase_screen;
	}

	protected void initForm() {
		rechedtmobile=(EditText)findViewById(R.id.rechedtmobile);
		rechedtamount=(EditText)findViewById(R.id.rechedtamount);
		rechspinoperator=(Spinner)findViewById(R.id.rechspinoperator);
		Button rechbtnphbook=(Button)findViewById(R.id.rechbtnphbook);
		rechedtamount.setFilters(new InputFilter[]{new InputFilterMinMaxLength(0, 8)});
		// With no operators the spinner gets no adapter and its row is hidden. Proceed then uses
		// -1 as the selection, so the operator check never fires.
		if (operators!=null) {
			rechspinoperator.setAdapter(new CustomAdapter(this, R.layout.spinner, operators, operatorImages));
		} else {
			findViewById(R.id.layoutoperator).setVisibility(View.GONE);
		}
		// A mobile number gets the phone-book button. A customer id relabels the field and hides
		// the button.
		if (mobileNumber) {
			rechedtmobile.setFilters(new InputFilter[]{new InputFilterMinMaxLength(0, 10)});
			rechbtnphbook.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					FetchFromContact(rechedtmobile);
				}
			});
		} else {
			((TextView)findViewById(R.id.textnumberlabel)).setText("Customer Id");
			rechedtmobile.setFilters(new InputFilter[]{new InputFilterMinMaxLength(0, 20)});
			rechbtnphbook.setVisibility(View.GONE);
		}

		findViewById(R.id.rechbtnproceed).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mob = rechedtmobile.getText().toString().trim();
				String amnt = rechedtamount.getText().toString().trim();
				// If there are no operators, -1 is used here. Otherwise the index is the spinner
				// position, which also indexes operators below.
				int optselection = operators==null ? -1 : rechspinoperator.getSelectedItemPosition();
				// A mobile number must be exactly 10 characters after trimming, while a customer
				// id only needs to be non-empty. The amount is checked only for being non-empty,
				// not for being numeric.
				if (mobileNumber ? mob.length()!=10 : mob.length()<=0) {
					Toast.makeText(PayBaseActivity.this, mobileNumber ? "Invalid Mobile Number." : "Invalid Customer Id.", Toast.LENGTH_LONG).show();
				} else if (amnt.length()<=0) {
					Toast.makeText(PayBaseActivity.this, "Invalid Amount.", Toast.LENGTH_LONG).show();
				} else if (optselection==0) {
					Toast.makeText(PayBaseActivity.this, "Invalid Operator.", Toast.LENGTH_LONG).show();
				} else {
					// For postpaid with Airtel at position 1 and amount 100, the result is "BP
					// Airtel <mobile> 100 <PIN>". Without operators, opp is "", so a single space
					// separates the command and the number.
					String opp = operators==null ? "" : operators[optselection] + " ";
					String showconfirmstr = command + " " + opp + mob + " " + amnt + " " + AppUtils.RECHARGE_REQUEST_PIN;
					// The form is emptied before the dialog opens, so Cancel in the dialog also
					// leaves an empty form. The values survive only in the message string.
					clearForm();
					createConfirmDialog(showconfirmstr);
				}
			}
		});
		findViewById(R.id.rechbtnproceedcancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearForm();
			}
		});
	}

	private void clearForm() {
		rechedtmobile.setText("");
		rechedtamount.setText("");
		rechspinoperator.setSelection(0);
	}

	// Called with the server's reply before it is shown.
	protected void onReply(String res) {
	}

	private void showBalance() {
		// The login PIN and number are placed into the BALANCE_URL template on each call, so a
		// refetch after a reply uses the current static values.
		String parameter = AppUtils.BALANCE_URL;
		parameter = parameter.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
		parameter = parameter.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
		new DownloadBal().execute(parameter);
	}

	public class DownloadBal extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			try {
				return CustomHttpClient.executeHttpGet(urls[0]);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed fetch yields "". Wrapped as "[]", that has no element 0, so parsing
				// throws and the balance text stays as it was.
				return "";
			}
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				// The reply is a single JSON object, and wrapping it in brackets lets it parse as
				// a one-element array.
				JSONObject jo = new JSONArray("[" + result + "]").getJSONObject(0);
				if (jo.getString("Status").trim().equalsIgnoreCase("True")) {
					// Data is read as a string and parsed again, so it can arrive either as nested
					// JSON text or as an object.
					JSONObject jo1 = new JSONArray("[" + jo.getString("Data").trim() + "]").getJSONObject(0);
					// The balance text is replaced only when Status is "True", compared without
					// regard to case. Any other reply leaves the old value.
					textuserbalance.setText("" + jo1.getString("Balance").trim());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void createConfirmDialog(final String message) {
		final Dialog dialog1 = new Dialog(this);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.customdialog);
		dialog1.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		((TextView)dialog1.findViewById(R.id.textViewtitle1)).setText("Confirm Details");
		// Each PIN character becomes one '*', so a 4-character PIN shows as "****". It is replaced
		// only where a space precedes it, which is how the command line puts it.
		String maskedPw="";
		for(int j=0;j<AppUtils.RECHARGE_REQUEST_PIN.length();j++){
			maskedPw=maskedPw+"*";
		}
		((TextView)dialog1.findViewById(R.id.textViewmsg1)).setText(message.replace(" "+AppUtils.RECHARGE_REQUEST_PIN, " "+maskedPw));
		// Back or an outside tap cannot close the dialog, so only CONFIRM or Cancel ends it.
		dialog1.setCancelable(false);
		Button buttonOK = (Button) dialog1.findViewById(R.id.BTN_OK1);
		buttonOK.setText("CONFIRM");
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				// The unmasked message is sent, paired with the login number from the static
				// field.
				doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO, message);
			}
		});
		dialog1.findViewById(R.id.BTN_CANCEL1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		dialog1.show();
	}

	/**
	 * Inside this method, mobileNumber is the String parameter carrying the login number, not the
	 * boolean field.
	 */
	private void doRequest(final String mobileNumber, final String message) {
		final Dialog progressDialog = ScreenHelper.showProgress(this);
		Thread currThread2 = new Thread() {
			String res="";
			// This field is initialised when the Thread object is constructed on the calling UI
			// thread. handleMessage therefore runs there and may dismiss dialogs and touch views.
			private Handler grpmessageHandler2 = new Handler() {
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {
					case 2:
						progressDialog.dismiss();
						onReply(res);
						// onReply gets the raw reply, or the error text. Only the displayed copy
						// has each "</br>" turned into a newline and a dashed line.
						ScreenHelper.getInfoDialog(PayBaseActivity.this, screenTitle, res.replace("</br>", "\n------------------------\n"));
						// The balance is fetched again after every reply, including a failed one.
						showBalance();
						break;
					}
				}
			};

			public void run() {
				try {
					String parameter = AppUtils.RECHARGE_REQUEST_URL_PARAMETERS;
					// The message is URL-encoded as UTF-8, so spaces become '+' and the whole
					// command line stays a single query value.
					parameter=parameter.replaceAll("<message>", URLEncoder.encode(message, "UTF-8"));
					parameter=parameter.replaceAll("<mobile_number>", mobileNumber);
					res=CustomHttpClient.executeHttpGet(AppUtils.RECHARGE_REQUEST_URL+parameter);
				}catch(Exception e) {
					e.printStackTrace();
					// A failed request is reported through the same path as a reply: onReply, then
					// the Info dialog.
					res="Error in sending request.";
				}
				Message grpresp=Message.obtain();
				grpresp.what=2;
				grpmessageHandler2.sendMessage(grpresp);
			}
		};
		currThread2.start();
	}

	private void FetchFromContact(final EditText edt) {
		final Dialog viewDialog = new Dialog(this);
		viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View dialogView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.contactsearchh, null);
		viewDialog.setContentView(dialogView);
		viewDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		viewDialog.show();
		// The list is cleared so that reopening the phone book does not duplicate entries.
		nameListc.clear();
		// The query has no projection, filter or sort, so every phone row is read. A contact with
		// two numbers appears twice.
		Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
		while (c.moveToNext()) {
			String name = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String phone = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			nameListc.add(name+"\n"+phone);
		}
		c.close();
		// Sorting by the whole "name\nphone" text orders entries by name first.
		Collections.sort(nameListc);

		adapterc = new ArrayAdapter<String>(this, R.layout.contactrow, nameListc);
		ListView listView = (ListView)dialogView.findViewById(R.id.ListView01);
		listView.setAdapter(adapterc);
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast requires the root of the contactrow layout to be a TextView.
				String cnumberc = ((TextView)view).getText().toString();
				// Taking the text from the first newline drops the name, so digits in a name are
				// never picked up. The newline itself is then removed along with every other
				// non-digit.
				cnumberc = cnumberc.substring(cnumberc.indexOf("\n")).replaceAll("[^\\d]", "");
				// a number saved with the country code keeps its last 10 digits
				if (cnumberc.length()>10) cnumberc = cnumberc.substring(cnumberc.length()-10);
				viewDialog.dismiss();
				edt.setText(cnumberc, TextView.BufferType.EDITABLE);
			}
		});
		((EditText)dialogView.findViewById(R.id.EditText01)).addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				// Typing narrows the list through the adapter's filter. The click handler reads
				// the tapped row's own text, so filtered positions do not matter.
				adapterc.getFilter().filter(cs);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the default back action does not run, and
		// ScreenHelper.backToDashboard decides where the user goes.
		ScreenHelper.backToDashboard(this);
	}
}
