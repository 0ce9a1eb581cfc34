/*
 * Runs the dashboard screen. It reads the stored login values from the default shared preferences
 * into static fields of AppUtils, and the URL builders used later read them back from there. It
 * fills a grid of menu tiles from two index-aligned arrays and maps each tap to another screen or
 * to an in-place request. On creation it starts two AsyncTasks, one for a scrolling news line and
 * one for the balance. The balance enquiry and the child-list requests each pair a background
 * Thread with a Handler field that delivers the reply to the UI thread. The child lists open as
 * searchable dialogs, and each drill-down fetches the next level of the tree.
 */
package com.calriro.newbaroda;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most navigation calls finish() before starting the next screen, so this activity is removed from
 * the back stack.
 */
public class HomeScreenActivity extends Activity {
	/**
	 * Menu grid whose tiles come from the label and icon arrays declared further down.
	 */
	private GridView gridView1;
	/**
	 * The balance and news views are fields because the AsyncTask callbacks update them after
	 * onCreate has returned.
	 */
	private TextView usertypetext, usernametext, balancetext, textnews;
	private Button btnbalrefresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragmentdashboarduser);

		// On API levels above Gingerbread, this replaces the main thread's StrictMode policy with
		// one that permits every operation.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
	          StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	          StrictMode.setThreadPolicy(policy);
	     }


		gridView1 = (GridView) findViewById(R.id.gridmenu);

		usertypetext = (TextView) findViewById(R.id.usertypetext);
		usernametext = (TextView) findViewById(R.id.usernametext);
		balancetext = (TextView) findViewById(R.id.balancetext);
		btnbalrefresh=(Button)findViewById(R.id.btnbalrefresh);
		textnews=(TextView)findViewById(R.id.textnews);
		TextView textreportfree = (TextView) findViewById(R.id.textreportfree);
		TextView searchmobilefree = (TextView) findViewById(R.id.searchmobilefree);
		TextView paytransferfree = (TextView) findViewById(R.id.paytransferfree);
		TextView textdashboard = (TextView) findViewById(R.id.textdashboard);
		TextView textbalcode = (TextView) findViewById(R.id.textbalcode);
		TextView textaboutu = (TextView) findViewById(R.id.textaboutu);
		TextView textlogout = (TextView) findViewById(R.id.textlogout);

		// The login values default to empty strings when nothing is stored. They must be copied
		// into AppUtils before updatenews() and balanceMethod() run, because both build their URLs
		// from those static fields.
		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this);
		AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString("pin", "");
		String utyp = sharedPrefsdd.getString("ut_type", "");
		String unm = sharedPrefsdd.getString("un_name", "");
		
		usertypetext.setText("" + utyp);
		usernametext.setText("" + unm);
		
		// Each side-menu label follows the same pattern: finish this activity, start the target,
		// then call overridePendingTransition, which applies the slide animation to that switch.
		textreportfree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
				Intent homeScreenIntent = new Intent(HomeScreenActivity.this, LastTransActivity.class);
				startActivity(homeScreenIntent);
				HomeScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

			}
		});

		searchmobilefree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
				Intent homeScreenIntent = new Intent(HomeScreenActivity.this, RechEnqActivity.class);
				startActivity(homeScreenIntent);
				HomeScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

			}
		});

		paytransferfree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Unlike the other labels, this one keeps the dashboard open and shows the child
				// list in a dialog over it.
				DealerListMethod();
			}
		});

		textdashboard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
				Intent homeScreenIntent = new Intent(HomeScreenActivity.this, ReportsActivity.class);
				startActivity(homeScreenIntent);
				HomeScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

			}
		});
		textbalcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
				Intent homeScreenIntent = new Intent(HomeScreenActivity.this, OffersActivity.class);
				startActivity(homeScreenIntent);
				HomeScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

			}
		});
		textaboutu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
				Intent homeScreenIntent = new Intent(HomeScreenActivity.this, AboutusActivity.class);
				startActivity(homeScreenIntent);
				HomeScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

			}
		});
		textlogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Logging out only sets "rememberme" to false, and commit() writes it
				// synchronously before the login screen starts. The stored username, PIN, type and
				// name keys stay as they are.
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this);
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putBoolean("rememberme", false);
				editor.commit();

				finish();
				Intent homeScreenIntent = new Intent(HomeScreenActivity.this, LoginActivity.class);
				startActivity(homeScreenIntent);
				HomeScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

			}
		});

		// Labels and icons are paired by index, and both arrays hold 21 entries, so adding a tile
		// means adding to both arrays at the same position.
		MenuArrayAdapter maa = new MenuArrayAdapter(HomeScreenActivity.this, defaultMenuItemsGPRSusr, mThumbIds2usr);
		gridView1.setAdapter(maa);
		maa.notifyDataSetChanged();

		// Both requests run asynchronously, so the news line and the balance stay empty until
		// their replies arrive.
		updatenews();

		balanceMethod();

		// Each refresh creates a new DownloadBal, because an AsyncTask instance can be executed
		// only once.
		btnbalrefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				balanceMethod();

			}
		});

		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Dispatch uses the label text at the tapped position, not the position itself.
				// Every one of the 21 labels has a branch below, matched with case-insensitive
				// equality. If a label's text changes without changing its branch, that tap
				// silently does nothing.
				final String selectedMenu = defaultMenuItemsGPRSusr[position];
				// Matching is exact apart from case, so "DTH" and "DTH Booking" never catch each
				// other's taps.
				if (selectedMenu.equalsIgnoreCase("Prepaid")) {
					finish();
					Intent homeScreenIntent = new Intent(HomeScreenActivity.this, RechargeActivity.class);
					startActivity(homeScreenIntent);
					HomeScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				} else if (selectedMenu.equalsIgnoreCase("DTH")) {
					finish();
					Intent homeScreenIntent = new Intent(HomeScreenActivity.this, DTHActivity.class);
					startActivity(homeScreenIntent);
					HomeScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				} else if (selectedMenu.equalsIgnoreCase("Postpaid")) {
					finish();
					Intent homeScreenIntent = new Intent(HomeScreenActivity.this, PostpaidActivity.class);
					startActivity(homeScreenIntent);
					HomeScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				} else if (selectedMenu.equalsIgnoreCase("Landline")) {

					finish();
					Intent homeScreenIntent = new Intent(HomeScreenActivity.this, LandlineActivity.class);
					startActivity(homeScreenIntent);
					HomeScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				} else if (selectedMenu.equalsIgnoreCase("Utility")) {

					finish();
					Intent homeScreenIntent = new Intent(HomeScreenActivity.this, UtilityActivity.class);
					startActivity(homeScreenIntent);
					HomeScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				} else if (selectedMenu.equalsIgnoreCase("ChildPayment Req.List")) {

					finish();
					Intent homeScreenIntent = new Intent(HomeScreenActivity.this, PaymentreqlistActivity.class);
					startActivity(homeScreenIntent);
					HomeScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				} else if (selectedMenu.equalsIgnoreCase("MyPayment Req.List")) {

					finish();
					Intent homeScreenIntent = new Intent(HomeScreenActivity.this, PaymentreqlistmyActivity.class);
					startActivity(homeScreenIntent);
					HomeScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				} else if (selectedMenu.equalsIgnoreCase("Payment Transfer")) {

					finish();
					Intent homeScreenIntent = new Intent(HomeScreenActivity.this, PaytransferActivity.class);
					startActivity(homeScreenIntent);
					HomeScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				} else if (selectedMenu.equalsIgnoreCase("Payment Revert")) {

					finish();
					Intent homeScreenIntent = new Intent(HomeScreenActivity.this, PayrevertActivity.class);
					startActivity(homeScreenIntent);
					HomeScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				} else if (selectedMenu.equalsIgnoreCase("Money Transfer")) {

					finish();
					Intent homeScreenIntent = new Intent(HomeScreenActivity.this, MoneyTransferActivity.class);
					startActivity(homeScreenIntent);
					HomeScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				} else if (selectedMenu.equalsIgnoreCase("DTH Booking")) {

					finish();
					Intent homeScreenIntent = new Intent(HomeScreenActivity.this, DTHBookingActivity.class);
					startActivity(homeScreenIntent);
					HomeScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				}

				else if (selectedMenu.equalsIgnoreCase("Debit List")) {

					finish();
					Intent homeScreenIntent = new Intent(HomeScreenActivity.this, DebitTransActivity.class);
					startActivity(homeScreenIntent);
					HomeScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				} else if (selectedMenu.equalsIgnoreCase("Credit List")) {

					finish();
					Intent homeScreenIntent = new Intent(HomeScreenActivity.this, CreditTransActivity.class);
					startActivity(homeScreenIntent);
					HomeScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				} else if (selectedMenu.equalsIgnoreCase("Create Downline")) {

					finish();
					Intent homeScreenIntent = new Intent(HomeScreenActivity.this, CreateDownlineActivity.class);
					startActivity(homeScreenIntent);
					HomeScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				} else if (selectedMenu.equalsIgnoreCase("Change PIN")) {

					finish();
					Intent homeScreenIntent = new Intent(HomeScreenActivity.this, ChangepinActivity.class);
					startActivity(homeScreenIntent);
					HomeScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				} else if (selectedMenu.equalsIgnoreCase("Balance Enquiry")) {

					// Balance Enquiry stays on this screen and shows the reply in an info dialog.
					// Any exception thrown while setting up the request is discarded.
					try {
						doRequest();
					} catch (Exception e) {

					}

				} else if (selectedMenu.equalsIgnoreCase("Complaint")) {

					finish();
					Intent homeScreenIntent = new Intent(HomeScreenActivity.this, ComplaintActivity.class);
					startActivity(homeScreenIntent);
					HomeScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				} else if (selectedMenu.equalsIgnoreCase("Complaint Status")) {

					finish();
					Intent homeScreenIntent = new Intent(HomeScreenActivity.this, ComplaintStatusActivity.class);
					startActivity(homeScreenIntent);
					HomeScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				} else if (selectedMenu.equalsIgnoreCase("Payment Request")) {

					finish();
					Intent homeScreenIntent = new Intent(HomeScreenActivity.this, PayRequestActivity.class);
					startActivity(homeScreenIntent);
					HomeScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				} else if (selectedMenu.equalsIgnoreCase("My Profile")) {

					finish();
					Intent homeScreenIntent = new Intent(HomeScreenActivity.this, MyProfile.class);
					startActivity(homeScreenIntent);
					HomeScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				} else if (selectedMenu.equalsIgnoreCase("General Info")) {

					finish();
					Intent homeScreenIntent = new Intent(HomeScreenActivity.this, GeninfoActivity.class);
					startActivity(homeScreenIntent);
					HomeScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}

			}
		});

	}

	/**
	 * Sets up the news TextView as an endlessly repeating marquee, then starts the download that
	 * fills it.
	 */
	private void updatenews() {

		// A TextView marquee scrolls only while the view is selected or focused, and
		// setMarqueeRepeatLimit(-1) repeats it without end.
		textnews.setSelected(true);
		textnews.setSingleLine(true);
		textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		textnews.setMarqueeRepeatLimit(-1);
		textnews.setHorizontallyScrolling(true);
		textnews.setFocusableInTouchMode(true);
		textnews.setText("");

		// The news command is the word "news" followed by the stored PIN. URLEncoder turns the
		// space into '+', so "news" plus a PIN becomes "news+" followed by the PIN.
		String message="news "+AppUtils.RECHARGE_REQUEST_PIN;
		String URL44 = new String("http://topup-api.example/ReCharge/APIs.aspx?");
        String parameter44 = new String("Mob=<mobile_number>&message=<message>&source=ANDROID");
        // replaceAll treats its replacement as a regex replacement string, so a '$' or '\' in the
        // inserted value would be interpreted rather than copied. The encoded message cannot
        // contain either character, but the mobile number is inserted without encoding.
        parameter44 = parameter44.replaceAll("<message>",URLEncoder.encode(message));
        parameter44 = parameter44.replaceAll("<mobile_number>",AppUtils.RECHARGE_REQUEST_MOBILENO);
        String fnlurl=URL44+parameter44;
         
        DownloadNews tasknews2 = new DownloadNews();
		tasknews2.execute(fnlurl);
	}

	/**
	 * Fetches the news text off the UI thread, and onPostExecute writes it to the marquee on the
	 * UI thread.
	 */
	public class DownloadNews extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String response = "";
			// If several URLs are given, only the last reply is kept. A failed request resets the
			// response to an empty string.
			for (String url : urls) {
				try {

	                String res = CustomHttpClient.executeHttpGet(url);
	                response = res.toString();
					System.out.println("news="+response);
				} catch (Exception e) {
					response="";
					e.printStackTrace();
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {

			try {

				// An empty or failed reply clears the news line instead of leaving old text in
				// place.
				if (result != null && !result.equals("")) {

					// The trimmed HTML reply is rendered three times, separated by runs of spaces,
					// so the scrolling line shows the same news repeatedly.
					textnews.setText(Html.fromHtml(result.trim()+"                           "+result.trim()+"                                  "+ result.trim()));

				} else {
					textnews.setText("");
				}

			} catch (Exception e) {
				e.printStackTrace();
				textnews.setText("");
			}

		}
	}
    /**
     * Builds the Balance URL with the stored mobile number and PIN, and lets DownloadBal fetch and
     * show the result.
     */
    private void balanceMethod() {
    	
String parameter = new String("http://topup-api.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>");
parameter = parameter.replaceAll("<pin>",AppUtils.RECHARGE_REQUEST_PIN);
parameter = parameter.replaceAll("<mob>",AppUtils.RECHARGE_REQUEST_MOBILENO);
        	DownloadBal tasknews = new DownloadBal();
    		tasknews.execute(parameter);
	}
    
    /**
     * Fetches the balance in the background and parses the JSON reply on the UI thread. Any
     * failure leaves the displayed balance unchanged.
     */
    public class DownloadBal extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String response = "";
			for (String url : urls) {
				try {

	                String res = CustomHttpClient.executeHttpGet(url);
	                response = res.toString();
	                System.out.println("bal="+response);
				} catch (Exception e) {
					response="";
					e.printStackTrace();
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {

			try {

				if(result != null && !result.equals("")){
					
					// Wrapping the reply in brackets lets a single JSON object parse as a
					// one-element array. For example, {"Status":"True","Data":{"Balance":"250"}}
					// becomes [{...}], so the loop reads Status "True" and Data as the text of the
					// inner object.
					String s = "[" + result + "]";
					String Status="";
					String Data1="";
					String Balance="";

					JSONArray ja = new JSONArray(s);
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						Status = jo.getString("Status").trim();
						Data1 = jo.getString("Data").trim();
					}
					// The balance is shown only when Status equals "True" in any case. In every
					// other outcome, including parse errors caught below, the previous balance
					// text stays.
					if(Status.equalsIgnoreCase("True")){
						
						// Data was read with getString, which returns the inner object's JSON
						// text, so it is wrapped and parsed again. In the example above this
						// yields Balance "250", which is then displayed.
						Data1 = "[" + Data1 + "]";
						JSONArray ja1 = new JSONArray(Data1);
						for (int i = 0; i < ja1.length(); i++) {
							JSONObject jo1 = ja1.getJSONObject(i);
							Balance = jo1.getString("Balance").trim();
						}

						balancetext.setText(""+Balance);
					}
				}

			} catch (Exception e) {

			}

		}
	}

	/**
	 * Icons are index-aligned with the label array below, entry for entry, and the grid pairs them
	 * by position.
	 */
	private final Integer[] mThumbIds2usr = { R.drawable.ic_prepaid,
			R.drawable.ic_dth, R.drawable.ic_postpaid, R.drawable.landline,
			R.drawable.ic_utility, R.drawable.paymenttransfer,
			R.drawable.paymentrevart, R.drawable.moneytrfr, R.drawable.ic_tv,
			R.drawable.crdlist, R.drawable.dblist, R.drawable.reportdispute,
			R.drawable.compstatus, R.drawable.balanceinquiry,
			R.drawable.ic_add, R.drawable.changepin,
			R.drawable.ic_profile, R.drawable.rechargeinquiry,
			R.drawable.ic_user_req, R.drawable.ic_payrequest,
			R.drawable.payreq };

	/**
	 * The strings here also drive the tap dispatch in onCreate, so they must match those branches
	 * exactly apart from case.
	 */
	private final String[] defaultMenuItemsGPRSusr = { "Prepaid", "DTH",
			"Postpaid", "Landline", "Utility", "Payment Transfer",
			"Payment Revert", "Money Transfer", "DTH Booking",
			"Credit List", "Debit List", "Complaint", "Complaint Status",
			"Balance Enquiry", "Create Downline", "Change PIN",
			"My Profile", "General Info", "Payment Request",
			"MyPayment Req.List", "ChildPayment Req.List" };

	/**
	 * Shows a non-cancelable progress dialog and calls the Balance endpoint on a background
	 * thread. It then shows the reply's "Message" field, not its balance, in an info dialog.
	 */
	private void doRequest() throws Exception
	{
	final Dialog progressDialog = new Dialog(HomeScreenActivity.this, R.style.TransparentProgressDialogWithPngImage);
	View mn = LayoutInflater.from(HomeScreenActivity.this).inflate(R.layout.remove_border_pdialog, null);
	progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
	progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	progressDialog.setContentView(mn);
	
	WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
	DisplayMetrics metrics = getResources().getDisplayMetrics();
	int height = metrics.heightPixels;
	// Sets the dialog window's vertical offset to a quarter of the screen height in pixels; a 1920
	// px tall screen gives an offset of 480.
	wmlp.y = height / 4;
	progressDialog.getWindow().setAttributes(wmlp);

	// The back key cannot close this dialog. Only the handler dismisses it, which is why run()
	// sends its message even after a failed request.
	progressDialog.setCancelable(false);

	progressDialog.show();

	// The anonymous Thread carries res as a field. run() writes res before sending the message,
	// and the handler reads it afterwards.
	new Thread()
	{
	String res = "";


	@Override
	public void run()
	{

	try
	{
		String parameter = new String("http://topup-api.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>");
		parameter = parameter.replaceAll("<pin>",AppUtils.RECHARGE_REQUEST_PIN);
		parameter = parameter.replaceAll("<mob>",AppUtils.RECHARGE_REQUEST_MOBILENO);
		
		res = CustomHttpClient.executeHttpGet(parameter);


	} catch (Exception e)
	{
	e.printStackTrace();

	}

	// The message is always sent with what = 2, the only case the handler acts on. The bundle text
	// is not read by the handler.
	Message grpresp = Message.obtain();
	grpresp.what = 2;
	String grptext = "done";
	Bundle b = new Bundle();
	b.putString("text", grptext);
	grpresp.setData(b);
	grpmessageHandler2.sendMessage(grpresp);
	}

	// This field initializer runs when the Thread object is constructed, which happens on the UI
	// thread inside doRequest. The Handler therefore binds to the main looper, and handleMessage
	// can touch the dialogs.
	private Handler grpmessageHandler2 = new Handler()
	{
	public void handleMessage(Message grpmsg2)
	{
	super.handleMessage(grpmsg2);
	switch (grpmsg2.what)
	{


	case 2:

		progressDialog.dismiss();

		if(res != null && !res.equals(""))
		{
		// Wrapping the reply lets the single JSON object parse as a one-element array, as in
		// DownloadBal.
		res = "["+res+"]";
		try {
			String Status="";
			String Message1="";

			JSONArray ja = new JSONArray(res);
			for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			Status = jo.getString("Status").trim();
			Message1 = jo.getString("Message").trim();
			}
			// Only a "True" status shows the message. Other statuses and parse errors close the
			// progress dialog and show nothing.
			if(Status.equalsIgnoreCase("True")){
			
				getInfoDialog(Message1);
			}

			} catch (Exception e)
			{
			
			}

		}

		break;

	default:
	break;
	}
	}
	};

	}.start();
	}
	/**
	 * Shows a non-cancelable info dialog with the given text. Its OK and Cancel buttons both just
	 * dismiss it.
	 */
	private void getInfoDialog(String message) {
		final Dialog dialog2 = new Dialog(this);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		TextView texttitle = (TextView) dialog2.findViewById(R.id.textViewtitle1);
		texttitle.setText("Info");
		TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);
		// Lets a long message scroll inside the text view instead of growing the dialog past the
		// screen.
		textmsg.setMovementMethod(new ScrollingMovementMethod());
		dialog2.setCancelable(false);

		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog2.dismiss();
			}
		});

		Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog2.dismiss();
			}
		});
		dialog2.show();

	}
	
	/**
	 * Instead of the default back behaviour, this finishes the dashboard and moves the whole task
	 * to the background.
	 */
	@Override
	public void onBackPressed() {
		finish();
		moveTaskToBack(true);
		HomeScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
	}
	
	/**
	 * Converts the stored user type into a numeric level and opens the first child list. UserId
	 * and UserMobileNo are left blank in this URL; only the drill-down request in
	 * doRequestChildTree fills them.
	 */
	protected void DealerListMethod() {

		String parameter = new String("http://topup-api.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=&UserMobileNo=");
		parameter = parameter.replaceAll("<pin>",AppUtils.RECHARGE_REQUEST_PIN);
		parameter = parameter.replaceAll("<mob>",AppUtils.RECHARGE_REQUEST_MOBILENO);
		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this);
		String utyp11 = sharedPrefsdd.getString("ut_type", "");
		String unm11 = sharedPrefsdd.getString("un_name", "");
		
		// Levels are admin 4, masterdistributor 3, distributor 2, dealer 1, and 0 for any other or
		// missing type. For example, a distributor gets level 2, so its rows show a child button,
		// and tapping one opens a list at level 1 with no child buttons.
		if(utyp11.toLowerCase().equalsIgnoreCase("admin")){
			try {
				doRequestChild(parameter,4,AppUtils.RECHARGE_REQUEST_MOBILENO,unm11);
			} catch (Exception e) {
		
			}
		}else if(utyp11.toLowerCase().equalsIgnoreCase("masterdistributor")){
			try {
				doRequestChild(parameter,3,AppUtils.RECHARGE_REQUEST_MOBILENO,unm11);
			} catch (Exception e) {
			
			}
		}else if(utyp11.toLowerCase().equalsIgnoreCase("distributor")){
			try {
				doRequestChild(parameter,2,AppUtils.RECHARGE_REQUEST_MOBILENO,unm11);
			} catch (Exception e) {
			
			}
		}else if(utyp11.toLowerCase().equalsIgnoreCase("dealer")){
			try {
				doRequestChild(parameter,1,AppUtils.RECHARGE_REQUEST_MOBILENO,unm11);
			} catch (Exception e) {
			
			}
		}else{
			try {
				doRequestChild(parameter,0,AppUtils.RECHARGE_REQUEST_MOBILENO,unm11);
			} catch (Exception e) {
			
			}
		}
	}
	/**
	 * Runs the child-list request on a background thread and parses the reply into ChildBean rows
	 * on the UI thread. If there are rows, it shows them in a full-screen searchable dialog;
	 * otherwise it shows "Child not available.".
	 */
	private void doRequestChild(final String url,final int usertyp,final String mobileNo,final String unm11)
			throws Exception {
		final Dialog progressDialog = new Dialog(HomeScreenActivity.this,R.style.TransparentProgressDialogWithPngImage);
		View mn = LayoutInflater.from(HomeScreenActivity.this).inflate(R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(mn);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int height = metrics.heightPixels;
		wmlp.y = height / 4;
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread() {
			String res = "";

			@Override
			public void run() {

				try {
					
					// A failed request leaves res empty, which leads to the "Child not available."
					// dialog below.
					res = CustomHttpClient.executeHttpGet(url);
				} catch (Exception e) {
					res = "";
					e.printStackTrace();

				}

				Message grpresp = Message.obtain();
				grpresp.what = 2;
				String grptext = "done";
				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);
			}

			// Created while the Thread is constructed on the UI thread, so handleMessage runs on
			// the main looper.
			private Handler grpmessageHandler2 = new Handler() {
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {

					case 2:

						progressDialog.dismiss();
						
						
						String result1="";
						String data1="";
						List<ChildBean> detaillist = new ArrayList<ChildBean>();
						if (res != null && !res.equals("")) {
							try {
								// Only the outer reply is wrapped. Data is parsed directly as an
								// array, so it must be JSON array text, such as
								// [{"UserId":"1",...}].
								res = "[" + res + "]";
								JSONArray ja = new JSONArray(res);
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = ja.getJSONObject(i);
									result1 = jo.getString("Status").trim();
									data1= jo.getString("Data").trim();
								}

								if(result1.equalsIgnoreCase("True")){
									detaillist.clear();
									
									JSONArray ja1 = new JSONArray(data1);
									for (int i = 0; i < ja1.length(); i++) {
										JSONObject jo1 = ja1.getJSONObject(i);
										ChildBean mcc = new ChildBean();
										mcc.setUserId(jo1.getString("UserId").trim());
										mcc.setUserName(jo1.getString("UserName").trim());
										mcc.setFirstName(jo1.getString("FirstName").trim());
										mcc.setLastName(jo1.getString("LastName").trim());
										mcc.setMobileNo(jo1.getString("MobileNo").trim());
										// Balance is optional: a missing key makes getString
										// throw, and the row then shows "0". A missing UserId,
										// UserName, FirstName, LastName or MobileNo throws to the
										// outer catch, which clears the list.
										try {
											mcc.setBalance(jo1.getString("Balance").trim());	
										} catch (Exception e) {
											mcc.setBalance("0");
										}
										detaillist.add(mcc);
									}
								}else{
									detaillist.clear();
								}
							} catch (Exception e) {

								detaillist.clear();
							}
						}else{
							detaillist.clear();
						}

						// The list is empty after a failed request, a non-"True" status, any parse
						// error, or a zero-length Data array, and all of these show the same info
						// message.
						if(detaillist.size()>0){
						
						
						// The results dialog dims the screen behind it and is stretched to the
						// full window after its content view is set.
						final Dialog viewDialog1123 = new Dialog(HomeScreenActivity.this);
						viewDialog1123.getWindow().setFlags(LayoutParams.FLAG_DIM_BEHIND,LayoutParams.FLAG_DIM_BEHIND);
				        viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
				        LayoutInflater lin1 = (LayoutInflater)HomeScreenActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				        View dialogView1123 = lin1.inflate(R.layout.contactsearchh, null);
				        		
				        viewDialog1123.setContentView(dialogView1123);		
				        viewDialog1123.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				         
				        viewDialog1123.show();

				        TextView texttitle110=(TextView)dialogView1123.findViewById(R.id.texttitle110);
				        final EditText EditText01=(EditText)dialogView1123.findViewById(R.id.EditText01);
				        Button rechbtnhghtariff=(Button)dialogView1123.findViewById(R.id.rechbtnhghtariff);
				        final ListView listView33=(ListView)dialogView1123.findViewById(R.id.ListView01);

				        EditText01.setText("");

				        texttitle110.setText(mobileNo+" - "+unm11);
				                  	
				        // The same list is passed as both the displayed rows and the search
				        // source. Filtering replaces only the displayed reference, so the full
				        // list survives every search.
				        final ChildAdapter adapterChild = new ChildAdapter(HomeScreenActivity.this,detaillist,detaillist,viewDialog1123,usertyp);
				        listView33.setAdapter(adapterChild);
				        adapterChild.notifyDataSetChanged();
				      
				        rechbtnhghtariff.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {

								// an empty search text ("-") restores the full list
								String fil=EditText01.getText().toString().trim();
								if(fil.length() <= 0)
						   	{
									adapterChild.getFilter().filter("-");
							
								}else
								{
									adapterChild.getFilter().filter(fil);
							
								}
							}
				        });

						}else{
							getInfoDialog("Child not available.");
						}
						
						

						break;

					default:
						break;

					}
				}
			};

		}.start();
		
	}
	/**
	 * Backs a child-list dialog. items is the list currently shown and items22 is the full source
	 * list for searches. usertyp decides whether rows can be drilled into, and the dialog is
	 * closed when a row opens the next level.
	 */
	public class ChildAdapter extends BaseAdapter {
		private Activity activity;
		private int usertyp;
		private List<ChildBean> items;
		private List<ChildBean> items22;
		private LayoutInflater inflater;
		private Dialog viewDialog112344;

		public ChildAdapter(Activity context, List<ChildBean> detaillist,
				List<ChildBean> detaillist22, Dialog viewDialog1123,int usertyp22) {
			activity = context;
			items = detaillist;
			usertyp=usertyp22;
			items22 = detaillist22;
			viewDialog112344 = viewDialog1123;
			inflater = (LayoutInflater) activity
					.getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return items.size();
		}

		/**
		 * Rows are read straight from items in getView, so getItem and getItemId are not used to
		 * find them.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		private Filter fRecords;
		/**
		 * The filter is created lazily and then reused for every later search on this adapter.
		 */
		public Filter getFilter() {
			if (fRecords == null)
				fRecords = new RecordFilter();
			return fRecords;
		}

		@SuppressWarnings("unchecked")
		private class RecordFilter extends Filter {
			/**
			 * Runs on the Filter's worker thread. A row matches if the search text, ignoring case,
			 * occurs anywhere in its user name, first name, last name or mobile number. For
			 * example, "98" matches any mobile number containing 98, and a null constraint or the
			 * exact text "-" returns the whole source list.
			 */
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				if (constraint != null && (!constraint.equals("-"))) {
					List<ChildBean> fRecords = new ArrayList<ChildBean>();
					for (ChildBean s : items22) {
						if(s.getUserName().toUpperCase().contains(constraint.toString().toUpperCase()) ||
								s.getFirstName().toUpperCase().contains(constraint.toString().toUpperCase()) ||
										s.getLastName().toUpperCase().contains(constraint.toString().toUpperCase()) ||
												s.getMobileNo().toUpperCase().contains(constraint.toString().toUpperCase())){
							fRecords.add(s);	
						}
						
					}
					results.values = fRecords;
					results.count = fRecords.size();
				} else {
					List<ChildBean> fRecords = items22;
					results.values = fRecords;
					results.count = fRecords.size();
				}
				return results;
			}

			/**
			 * Back on the UI thread, both branches swap the shown list for the result and redraw.
			 * A search with no matches therefore shows an empty list.
			 */
			protected void publishResults(CharSequence constraint,
					FilterResults results) {

				if (results.count == 0) {
					items = (List<ChildBean>) results.values;
					notifyDataSetChanged();
				} else {
					items = (List<ChildBean>) results.values;
					notifyDataSetChanged();
				}
			}
		}
		/**
		 * Reuses the recycled row view when one is given. Each row shows "username (first last)",
		 * the mobile number and the balance on three lines.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			if (convertView == null) {
				vi = inflater.inflate(R.layout.childtreelistrow, null);
			}
			
			TextView spinnerTarget1 = (TextView) vi.findViewById(R.id.spinnerTarget1);
			Button btntransfer= (Button) vi.findViewById(R.id.btntransfer);
			Button btnchild= (Button) vi.findViewById(R.id.btnchild);
			final ChildBean vmp = items.get(position);
			final String nmm= vmp.getUserName()+" ("+ vmp.getFirstName()+" "+vmp.getLastName()+")";
			
			spinnerTarget1.setText(nmm+"\n"+vmp.getMobileNo()+"\n"+vmp.getBalance());
			
			// The drill-down button appears only at levels above 1, and the transfer button is
			// hidden at every level.
			if(usertyp>1){
				btnchild.setVisibility(View.VISIBLE);
				btntransfer.setVisibility(View.GONE);
			}else{
				btnchild.setVisibility(View.GONE);
				btntransfer.setVisibility(View.GONE);
			}
			
			btnchild.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The decrement changes the adapter's own usertyp field, which all its rows
					// share. The new value is the level of the list that opens next, so a tap at
					// level 3 opens a level-2 list.
					usertyp=usertyp-1;
					final String mmm= vmp.getMobileNo();
					final String idd= vmp.getUserId();
					final String unm= vmp.getUserName();
					
					// The current list closes before the next level is fetched. If that request
					// fails, the user sees the info dialog instead of either list.
					viewDialog112344.dismiss();
					try {
						doRequestChildTree(usertyp,idd,mmm,unm);
					} catch (Exception e) {
						
					}

				}
			});

			return vi;
		}
		
	}
	/**
	 * Works the same way as doRequestChild, but asks for the children of one selected user by
	 * passing that user's id and mobile number. The dialog title shows the selected user rather
	 * than the logged-in one.
	 */
	private void doRequestChildTree(final int usertyp,final String idd, final String mmm, final String unm) throws Exception {

		final Dialog progressDialog = new Dialog(HomeScreenActivity.this,R.style.TransparentProgressDialogWithPngImage);
		View mn = LayoutInflater.from(HomeScreenActivity.this).inflate(R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(mn);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int height = metrics.heightPixels;
		wmlp.y = height / 4;
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread() {
			String res = "";

			@Override
			public void run() {

				try {
					
					String parameter = new String("http://topup-api.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=<uid>&UserMobileNo=<umob>");
					parameter = parameter.replaceAll("<pin>",AppUtils.RECHARGE_REQUEST_PIN);
					parameter = parameter.replaceAll("<mob>",AppUtils.RECHARGE_REQUEST_MOBILENO);
					// The id and mobile number come straight from the parsed row. They pass
					// through the same regex replacement as the stored values, with no URL
					// encoding.
					parameter = parameter.replaceAll("<uid>",idd);
					parameter = parameter.replaceAll("<umob>",mmm);
					
					res = CustomHttpClient.executeHttpGet(parameter);
				} catch (Exception e) {
					res = "";
					e.printStackTrace();

				}

				Message grpresp = Message.obtain();
				grpresp.what = 2;
				String grptext = "done";
				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);
			}

			// Bound to the main looper because it is created when the Thread is constructed on the
			// UI thread.
			private Handler grpmessageHandler2 = new Handler() {
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {

					case 2:

						progressDialog.dismiss();
						
						String result1="";
						String data1="";
						List<ChildBean> detaillist = new ArrayList<ChildBean>();
						if (res != null && !res.equals("")) {
							try {
								res = "[" + res + "]";
								JSONArray ja = new JSONArray(res);
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = ja.getJSONObject(i);
									result1 = jo.getString("Status").trim();
									data1= jo.getString("Data").trim();
								}

								if(result1.equalsIgnoreCase("True")){
									detaillist.clear();
									
									JSONArray ja1 = new JSONArray(data1);
									for (int i = 0; i < ja1.length(); i++) {
										JSONObject jo1 = ja1.getJSONObject(i);
										ChildBean mcc = new ChildBean();
										mcc.setUserId(jo1.getString("UserId").trim());
										mcc.setUserName(jo1.getString("UserName").trim());
										mcc.setFirstName(jo1.getString("FirstName").trim());
										mcc.setLastName(jo1.getString("LastName").trim());
										mcc.setMobileNo(jo1.getString("MobileNo").trim());
										try {
											mcc.setBalance(jo1.getString("Balance").trim());	
										} catch (Exception e) {
											mcc.setBalance("0");
										}
										detaillist.add(mcc);
									}
								}else{
									detaillist.clear();
								}
							} catch (Exception e) {

								detaillist.clear();
							}
						}else{
							detaillist.clear();
						}
					
						if(detaillist.size()>0){
						
						final Dialog viewDialog1123 = new Dialog(HomeScreenActivity.this);
						viewDialog1123.getWindow().setFlags(LayoutParams.FLAG_DIM_BEHIND,LayoutParams.FLAG_DIM_BEHIND);
				        viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
				        LayoutInflater lin1 = (LayoutInflater)HomeScreenActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				        View dialogView1123 = lin1.inflate(R.layout.contactsearchh, null);
				        		
				        viewDialog1123.setContentView(dialogView1123);		
				        viewDialog1123.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				         
				        viewDialog1123.show();

				        TextView texttitle110=(TextView)dialogView1123.findViewById(R.id.texttitle110);
				        final EditText EditText01=(EditText)dialogView1123.findViewById(R.id.EditText01);
				        Button rechbtnhghtariff=(Button)dialogView1123.findViewById(R.id.rechbtnhghtariff);
				        final ListView listView33=(ListView)dialogView1123.findViewById(R.id.ListView01);

				        EditText01.setText("");

				        texttitle110.setText(mmm+" - "+unm);
				                  	
				        // Passes the already lowered level on, so each drill-down step removes one
				        // level until the child buttons disappear at level 1.
				        final ChildAdapter adapterChild = new ChildAdapter(HomeScreenActivity.this,detaillist,detaillist,viewDialog1123,usertyp);
				        listView33.setAdapter(adapterChild);
				        adapterChild.notifyDataSetChanged();
				      
				        rechbtnhghtariff.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {

								// Behaves like the search button in doRequestChild: blank input
								// sends "-" and any other text filters by substring.
								String fil=EditText01.getText().toString().trim();
								if(fil.length() <= 0)
						   	{				
									adapterChild.getFilter().filter("-");
							
								}else
								{
									adapterChild.getFilter().filter(fil);
							
								}
							}
				        });

						}else{
							getInfoDialog("Child not available.");
						}
						
						

						break;

					default:
						break;

					}
				}
			};

		}.start();
		
	}

}
