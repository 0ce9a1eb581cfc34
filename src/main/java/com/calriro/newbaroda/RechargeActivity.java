/*
 * Runs a prepaid mobile recharge screen: the user enters a 10-digit number and an amount, picks an
 * operator from a spinner, confirms, and a space-separated command string is sent to the recharge
 * server, whose reply is shown before the balance is refreshed. When the tenth character is typed
 * or a contact is picked, an operator lookup selects the matching spinner entry, and the spinner
 * listener then shows or hides the plan, offer, validity and customer-info buttons. Those buttons
 * call a plan service, and the plan and offer lists can write a chosen price back into the amount
 * field. Each network call runs on a worker thread and sends one what==2 message to a Handler
 * built on the main thread, where parsing and dialogs happen. The operator tables are parallel
 * arrays indexed by spinner position, and the login number and PIN are copied from default
 * SharedPreferences into AppUtils in onCreate before any request reads them.
 */
package com.calriro.newbaroda;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the view references and lookup tables as fields so that the listeners registered in
 * onCreate, and the Handlers that run after each request, can read the current spinner position
 * and write into the number and amount fields.
 */
public class RechargeActivity extends Activity {
	// Find THe Variable
	private TextView textuserbalance;
	/**
	 * Every action checks that the number field holds exactly 10 characters before using it; the
	 * amount field only has to be non-empty for the proceed check.
	 */
	private EditText rechedtmobile, rechedtamount;
	private ImageView imageViewback;
	/**
	 * The selected position indexes every mobileProvider* array, so all four must keep the same
	 * nine entries in the same order; position 0 is the placeholder, which the proceed check
	 * rejects and which hides all action rows.
	 */
	private Spinner rechspinoperator;
	//Operator
	private final String[] mobileProviderArray = { "Select Operator...",
			"Vodafone", "Idea", "Airtel", "Docomo", "Docomo Special", "BSNL",
			"BSNL Special","RelianceJio" };
	/**
	 * Operator names sent to the R-offer endpoint, by spinner position. The empty strings at
	 * positions 0 and 8 make the R-offer button show a not-available toast instead of calling the
	 * service, and the pairs 4/5 and 6/7 share a name because the 'Special' entries use their base
	 * operator's offers.
	 */
	private final String[] mobileProviderArrayRoffer = { "", "Vodafone", "Idea",
		"Airtel", "Tata Docomo", "Tata Docomo", "BSNL", "BSNL" ,""};
	
	/**
	 * Operator names for the simple-plan endpoint. Only position 0 is empty, so every real
	 * operator, including position 8, can request plans.
	 */
	private final String[] mobileProviderArraySimple = { "", "Vodafone", "Idea",
		"Airtel", "Tata Docomo", "Tata Docomo", "Bsnl", "Bsnl" ,"Jio"};
	/**
	 * Drawable ids that CustomAdapter shows beside each operator row, aligned with
	 * mobileProviderArray; the 0 at position 0 goes with the placeholder text.
	 */
	private final Integer[] mobileProviderArrayImages = { 0, R.drawable.vodafon_rgh,
			R.drawable.idea_logo, R.drawable.airtel_rgh,
			R.drawable.tatadocomo_rgh, R.drawable.tatadocomo_rgh,
			R.drawable.bsnl_rgh, R.drawable.bsnl_rgh,R.drawable.rel_jio };
	
	
	/**
	 * Circle names for the simple-plan dialog. The chosen name itself is URL-encoded into the
	 * request, so its spelling is what the service receives; position 5 (Gujarat) is the default
	 * selection.
	 */
	private final String[] circlenameplan = { "Andhra Pradesh Telangana","Assam","Bihar Jharkhand","Chennai","Delhi NCR",
			"Gujarat","Haryana","Himachal Pradesh","Jammu Kashmir","Karnataka","Kerala","Kolkata","Madhya Pradesh Chhattisgarh","Maharashtra Goa",
            "Mumbai","North East","Orissa","Punjab","Rajasthan","Tamil Nadu","UP East","UP West","West Bengal"};
	/**
	 * Image array for the circle spinner, passed to CustomAdapter together with circlenameplan; it
	 * must stay as long as that array (23 entries).
	 */
	private final Integer[] circlenameplanImage = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0 };
	
	
	/**
	 * Circle names shown in the validity and customer-info dialogs. They are display text only:
	 * the request sends the code at the same index in circlebsnlcode.
	 */
	private final String[] circlebsnlname = { "Andaman and Nicobar", "Andhra Pradesh", "Arunachal Pradesh",	"Assam", 
			 "Bihar", "Chhattisgarh" , "Chandigarh", "Chennai", "Daman and Diu", "Dadra and Nagar Haveli",
			"Gujarat","Goa", "Haryana", "HimachalPradesh", "Jammu and Kashmir", "Jharkhand", "Karnataka", "Kerala",
			"Kolkata", "Lakshadweep", "Madhya Pradesh", "Maharashtra", "Manipur", "Meghalaya", "Mizoram", "Nagaland", 
			"Odisha","Punjab", "Puducherry","Rajasthan", "Sikkim",  "Tamilnadu", "Telangana", "Tripura", "UP East", "UP West", "Uttarakhand",
			 "West Bengal"};
	/**
	 * Codes parallel to circlebsnlname, 38 entries each. The dialogs read
	 * circlebsnlcode[position], so adding a name without its code at the same index shifts every
	 * later circle. Example: the default position 10 shows Gujarat and sends GJ.
	 */
	private final String[] circlebsnlcode = { "AN", "AP", "AR",	"AS", 
			 "BH", "CG", "CD", "CH", "DD", "DN",
			"GJ","GA", "HR", "HP", "JK", "JH", "KA", "KE",
			"KOL", "LD", "MP", "MH", "MN", "ML", "MZ", "NL",
			"OR", "PB", "PY", "RJ" , "SK",  "TN", "TS" , "TR", "UE", "UW", "UL",
			 "WB"};

	/**
	 * Image array for the 38-entry circle spinner, kept the same length as circlebsnlname for
	 * CustomAdapter.
	 */
	private final Integer[] circlebsnlimg = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
	
	
	private Button rechbtnphbook,rechbtnproceed,rechbtnproceedcancel;
	// For Contact
	private List<ContactBean> listc = new ArrayList<ContactBean>();
	/**
	 * Display rows of the form name, newline, number that back the contact picker's adapter;
	 * cleared and rebuilt each time the picker opens.
	 */
	private List<String> nameListc = new ArrayList<String>();
	/**
	 * Holds the cleaned number only between a contact tap and writing it into the field, and is
	 * reset to empty afterwards.
	 */
	private String fetchednumberc = "";
	/**
	 * The tapped contact row's text from the newline onward; it is also the value FetchFromContact
	 * returns.
	 */
	private String cnumberc = "";
	/**
	 * Kept as a field so the search box watcher, created after the adapter, can reach its filter.
	 */
	private ArrayAdapter<String> adapterc;
	
	/**
	 * Operator names parallel to freechargeidArray, 31 entries each. getOperator finds the
	 * lookup's operatorId in freechargeidArray and reads the name at the same index here; names
	 * repeat because several ids map to one name, and the first matching id wins since the scan
	 * breaks.
	 */
	private final String[] freechargeArray = new String[] { "Aircel",
			"Airtel", "BSNL", "Docomo", "Tata Docomo", "Idea", "MTNL", "MTS",
			"Reliance", "Uninor", "Vodafone", "Virgin", "VirginCDMA", "T24",
			"MTNL", "RelianceJio","Airtel", "BSNL", "Docomo", "Idea", "Docomo", "Vodafone",
			"Reliance", "Aircel", "MTS", "AirtelDTH", "DishTV", "RelianceBigTv",
			"SunDirect", "TataSky", "VideoconD2H" };
	/**
	 * Ids kept as strings and compared with equalsIgnoreCase against the operatorId from the
	 * lookup reply; reordering one array without the other maps ids to the wrong names.
	 */
	private final String[] freechargeidArray = new String[] { "1", "2", "3",
			"5", "42", "6", "9", "22", "11", "13", "14", "30", "31", "43",
			"54", "90", "56", "58", "59", "60", "61", "62", "64", "65","66", "17", "4", "16",
			"18", "19", "20" };

	/**
	 * Wires the whole screen: reads the stored credentials, fills the operator spinner, sets input
	 * filters and every listener, and finally starts the balance fetch. No network call runs here
	 * until showBalance at the end.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_screen);
		// On API levels above Gingerbread the thread policy is replaced with one that permits
		// everything, so StrictMode does not flag work done on the main thread, such as the
		// contacts query in FetchFromContact.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// FindId
		textuserbalance = (TextView) findViewById(R.id.textuserbalance);
		rechedtmobile = (EditText) findViewById(R.id.rechedtmobile);
		rechbtnphbook = (Button) findViewById(R.id.rechbtnphbook);
		rechedtamount = (EditText) findViewById(R.id.rechedtamount);
		rechspinoperator = (Spinner) findViewById(R.id.rechspinoperator);
		rechbtnproceed = (Button) findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel = (Button) findViewById(R.id.rechbtnproceedcancel);
		imageViewback = (ImageView) findViewById(R.id.imageViewback);
		final TableRow tableRowplanoffer = (TableRow) findViewById(R.id.tableRowplanoffer);
		final Button textViewplanh = (Button) findViewById(R.id.textViewplanh);
		final Button textViewplanrrh = (Button) findViewById(R.id.textViewplanrrh);
		final TableRow tableRowjio = (TableRow) findViewById(R.id.tableRowjio);
		final Button btnjioname = (Button) findViewById(R.id.btnjioname);
		final Button btnjiootp = (Button) findViewById(R.id.btnjiootp);
		final TableRow tableRowbsnl = (TableRow) findViewById(R.id.tableRowbsnl);
		final Button btnbsnlinfo = (Button) findViewById(R.id.btnbsnlinfo);
		final Button btnbsnlinfovalidity = (Button) findViewById(R.id.btnbsnlinfovalidity);
		
		
		// The login number and PIN are copied into static AppUtils fields. showBalance, the PIN
		// masking in createConfirmDialog and the command string all read those statics, so this
		// must run before showBalance is called below. A missing key yields an empty string.
		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(this);
	    AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString("pin", "");
		// set Operator Spinner Adapter
		CustomAdapter adapter = new CustomAdapter(RechargeActivity.this,
				R.layout.spinner, mobileProviderArray,mobileProviderArrayImages);
		// The operator spinner uses the custom row layout with the logo at the same index as each
		// name.
		rechspinoperator.setAdapter(adapter);
		// Starting on the placeholder keeps the proceed check failing until an operator is picked
		// by hand or by the lookup.
		rechspinoperator.setSelection(0);
		// Filters from InputFilterMinMaxLength with the bounds 0 and 10 for the number and 0 and 8
		// for the amount.
		rechedtmobile.setFilters(new InputFilter[] { new InputFilterMinMaxLength(
				0, 10) });
		rechedtamount.setFilters(new InputFilter[] { new InputFilterMinMaxLength(
				0, 8) });
		// Shows or hides the plan, R-offer, tableRowjio and tableRowbsnl rows to suit the chosen
		// operator. It also runs when getOperator or a reset moves the selection with setSelection
		// to a different position, so automatic changes update the rows too.
		rechspinoperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
				
				// The placeholder hides all three rows, so no service can be called without an
				// operator.
				if (position == 0) {
					tableRowplanoffer.setVisibility(View.GONE);
					tableRowjio.setVisibility(View.GONE);
					tableRowbsnl.setVisibility(View.GONE);
				} else {
					String oppoffer = mobileProviderArray[position];
					// Position 8 gets the tableRowjio buttons and only the simple-plan button,
					// because its R-offer name is empty; every other operator shows both plan
					// buttons.
					if(oppoffer.equalsIgnoreCase("RelianceJio")){
						tableRowjio.setVisibility(View.VISIBLE);
						tableRowplanoffer.setVisibility(View.VISIBLE);
						textViewplanh.setVisibility(View.VISIBLE);
						textViewplanrrh.setVisibility(View.GONE);
						
					}else{
						tableRowjio.setVisibility(View.GONE);
						tableRowplanoffer.setVisibility(View.VISIBLE);
						textViewplanh.setVisibility(View.VISIBLE);
						textViewplanrrh.setVisibility(View.VISIBLE);
					}
					// contains rather than equals, so the plain and 'Special' entries at positions
					// 6 and 7 both get the info and validity buttons, while position 1 gets only
					// the validity button. The label set here is cosmetic: the click handler
					// re-reads the spinner to choose the request.
					if(oppoffer.contains("BSNL")){
						tableRowbsnl.setVisibility(View.VISIBLE);
						btnbsnlinfo.setVisibility(View.VISIBLE);
						btnbsnlinfovalidity.setVisibility(View.VISIBLE);
						btnbsnlinfovalidity.setText("BSNL Validity");
						
					}else if(oppoffer.contains("Vodafone")){
						tableRowbsnl.setVisibility(View.VISIBLE);
						btnbsnlinfo.setVisibility(View.GONE);
						btnbsnlinfovalidity.setVisibility(View.VISIBLE);
						btnbsnlinfovalidity.setText("Vodafone Validity");
						
					}else{
						tableRowbsnl.setVisibility(View.GONE);
						btnbsnlinfo.setVisibility(View.GONE);
						btnbsnlinfovalidity.setVisibility(View.GONE);
						
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});		
		//Contact List
		rechbtnphbook.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				FetchFromContact(rechedtmobile);
			}
		});
		
		rechedtmobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()==10){
					getOperator(""+s);
				}
			}
			});
		
		//BSNL / Vodafone validity check
		btnbsnlinfovalidity.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Re-reads the spinner at click time rather than trusting the button label, so the
				// request follows the current operator; any other position does nothing, and the
				// row is hidden for those positions anyway.
				String mob = rechedtmobile.getText().toString().trim();
				if(mob.length()!=10){
					Toast.makeText(RechargeActivity.this, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
				}else{
					int spinindex = rechspinoperator.getSelectedItemPosition();
					String opsh=mobileProviderArray[spinindex];
					if(opsh.contains("BSNL")){
						getBSNLvalidity(mob);
					}else if(opsh.contains("Vodafone")){
						getVodafonevalidity(mob);
					}
				}
			}
		});
		
		//BSNL customer info
		btnbsnlinfo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The number is checked here because the info request sends it as the tel value.
				String mob = rechedtmobile.getText().toString().trim();
				if(mob.length()!=10){
					Toast.makeText(RechargeActivity.this, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
				}else{
					getBSNLprepaid(mob);
				}
			}
		});
		
		//Jio Name
		btnjioname.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Same 10-character check as the other buttons before the name lookup starts.
				String mob = rechedtmobile.getText().toString().trim();
				if(mob.length()!=10){
					Toast.makeText(RechargeActivity.this, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
				}else{
					getJioName(mob);
				}
			}
		});
		//Jio OTP
		btnjiootp.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Same check before asking the service to send an OTP for this number.
				String mob = rechedtmobile.getText().toString().trim();
				if(mob.length()!=10){
					Toast.makeText(RechargeActivity.this, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
				}else{
					getJiodetailotp(mob);
				}
			}
		});
		
		
		
		//Roffer
		textViewplanrrh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Reads the number and both operator names by the same spinner position, so opsh
				// (shown in the toast) and opshroff (sent to the service) always describe the same
				// entry.
				String mobb = rechedtmobile.getText().toString().trim();
				int spinindex = rechspinoperator.getSelectedItemPosition();
				String opsh=mobileProviderArray[spinindex];
				String opshroff=mobileProviderArrayRoffer[spinindex];
				// The number check comes first, so an invalid number is reported even for
				// operators that have no R-offer name.
				if(mobb.length()==10){
					if(opshroff.equalsIgnoreCase("")){
						Toast.makeText(RechargeActivity.this, "R-Offer Not Available For "+opsh, Toast.LENGTH_LONG).show();
					}else{
						// The %7C sequences are URL-encoded '|' separators inside the single Url
						// query value; the operator name is URL-encoded before it is inserted,
						// while the number goes in as typed.
						String parameter22 = new String(
								"http://plans.service-host.example/MPLAN/Services/API.asmx/ROFFER?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>");
						parameter22 = parameter22.replaceAll("<optr>",URLEncoder.encode(opshroff) );
						parameter22 = parameter22.replaceAll("<mobi>",mobb );
							getRofferh(parameter22,rechedtamount);
					}
				}else{
					Toast.makeText(RechargeActivity.this, "Invalid Mobile No", Toast.LENGTH_LONG).show();
				}
			}
		});
		//SIMPLE PLAN HEADER DIALOG
		textViewplanh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Position 0 is the only empty simple-plan name, so this toast appears only when
				// no operator is chosen, and the plan row is hidden then anyway.
				int spinindex = rechspinoperator.getSelectedItemPosition();
				String opsh=mobileProviderArray[spinindex];
				final String opshplan=mobileProviderArraySimple[spinindex];
				if(opshplan.equalsIgnoreCase("")){
					Toast.makeText(RechargeActivity.this, "Invalid Operator.", Toast.LENGTH_LONG).show();
				}else{
					// Non-cancelable circle picker; only its submit or cancel button closes it.
					final Dialog dialog2 = new Dialog(RechargeActivity.this);
					dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog2.setContentView(R.layout.simpleplandialog);
					dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					TextView textoperator = (TextView) dialog2.findViewById(R.id.textoperator);
					textoperator.setText(opsh);
					dialog2.setCancelable(false);
					final Spinner 	spinplancircle = (Spinner) dialog2.findViewById(R.id.spinplancircle);
					CustomAdapter adapter = new CustomAdapter(RechargeActivity.this,
							R.layout.spinner, circlenameplan,circlenameplanImage);
					spinplancircle.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					// The default circle is index 5, Gujarat; the setSelection inside try below
					// repeats the same call.
					spinplancircle.setSelection(5);
					Button btn_frgtsubmit = (Button) dialog2.findViewById(R.id.btn_frgtsubmit);
					Button btn_frgtcancel = (Button) dialog2
							.findViewById(R.id.btn_frgtcancel);
					try{
						spinplancircle.setSelection(5);
					}catch(Exception e){
						
					}
					btn_frgtsubmit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Looks the name up by position, so the dialog spinner must be built
							// from circlenameplan in the same order.
							int poss = spinplancircle.getSelectedItemPosition();
							String cirr =  circlenameplan[poss];
							// The picker is dismissed before the request, and getSimplePlan shows
							// its own progress dialog.
							dialog2.dismiss();
							String parameter22 = new String(
									"http://plans.service-host.example/MPLAN/Services/API.asmx/SIMPLE?Url=apikey=YOUR_API_KEY%7Ccricle=<cirl>%7Coperator=<optr>");
							parameter22 = parameter22.replaceAll("<optr>",URLEncoder.encode(opshplan) );
							parameter22 = parameter22.replaceAll("<cirl>",URLEncoder.encode(cirr) );
							getSimplePlan(parameter22,rechedtamount);
						}
					});
					btn_frgtcancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog2.dismiss();
						}
					});
					dialog2.show();
				}
			}
		});
		
		//Procedd to Rechangre
		rechbtnproceed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in the order number length, non-empty amount, operator, and only the
				// first failing one is reported.
				String mob = rechedtmobile.getText().toString().trim();
				String amnt = rechedtamount.getText().toString().trim();
				int optselection = rechspinoperator.getSelectedItemPosition();
				if (mob.length() != 10) {
					Toast.makeText(RechargeActivity.this,
							"Invalid Mobile Number.", Toast.LENGTH_LONG).show();
				} else if (amnt.length() <= 0) {
					Toast.makeText(RechargeActivity.this, "Invalid Amount.",
							Toast.LENGTH_LONG).show();
				} else if (optselection == 0) {
					Toast.makeText(RechargeActivity.this, "Invalid Operator.",
							Toast.LENGTH_LONG).show();
				} else {
					// Builds the command the server parses: 'Rr' for ordinary entries, or 'Stv'
					// for entries containing 'Special' with that word removed, then operator,
					// number, amount and PIN separated by single spaces. Example: an entry 'X
					// Special' with number 1234567890 and amount 199 gives 'Stv X 1234567890 199 '
					// followed by the PIN.
					String  showconfirmstr = "";
					String opp = mobileProviderArray[optselection];
					if(opp.contains("Special")){
						opp = opp.replace("Special", "").trim();
						showconfirmstr = "Stv "+opp+" "+mob+" "+amnt+" " + AppUtils.RECHARGE_REQUEST_PIN;
					}else{
						showconfirmstr = "Rr "+opp+" "+mob+" "+amnt+" " + AppUtils.RECHARGE_REQUEST_PIN;
					}
					// The inputs are cleared before the confirm dialog opens, so cancelling it
					// leaves an empty form, because the values now live only in the command
					// string.
					rechedtmobile.setText("");
					rechedtamount.setText("");
					rechspinoperator.setSelection(0);
					createConfirmDialog(showconfirmstr);
				}
			}
		});
		//Reset Mobile and amount and operator
		rechbtnproceedcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting the spinner to 0 also hides every action row through the selection
				// listener.
				rechedtmobile.setText("");
				rechedtamount.setText("");
				rechspinoperator.setSelection(0);
			}
		});
		
		// Routes by the stored ut_type: dealer or user opens HomeScreenActivity, fos opens
		// FOSScreenActivity, and any other value, including a missing preference, opens
		// DistributorScreenActivity. finish() comes first so this screen is not left on the back
		// stack.
		imageViewback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(RechargeActivity.this);
				String usertype = sharedPrefs.getString("ut_type", "");
				if (usertype.toLowerCase().equalsIgnoreCase("dealer") || usertype.toLowerCase().equalsIgnoreCase("user")) {
					finish();
					Intent homeScreenIntent = new Intent(RechargeActivity.this,HomeScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				} else if (usertype.toLowerCase().equalsIgnoreCase("fos")) {
					finish();
					Intent homeScreenIntent = new Intent(RechargeActivity.this,FOSScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				} else {
					finish();
					Intent homeScreenIntent = new Intent(RechargeActivity.this,DistributorScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
			}
		});
		// The balance is requested once when the screen is created and again after each recharge
		// attempt in doRequest.
		showBalance();
	}

	//For Balance	
	private void showBalance() {
		// Fills the placeholders with the AppUtils credentials set in onCreate and runs
		// DownloadBal, whose onPostExecute writes the result into textuserbalance on the main
		// thread.
		String parameter = new String(
				"http://service-host.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>");
		parameter = parameter.replaceAll("<pin>",AppUtils.RECHARGE_REQUEST_PIN);
		parameter = parameter.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
		DownloadBal tasknews = new DownloadBal();
		tasknews.execute(parameter);
	}
	/**
	 * Fetches the balance off the main thread. Only the last URL's response is kept, and any
	 * exception turns it into an empty string, which onPostExecute ignores, leaving the previous
	 * balance on screen.
	 */
	public class DownloadBal extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String response = "";
			for (String url : urls) {
				try {
					String res = CustomHttpClient.executeHttpGet(url);
					// CustomHttpClient returns the body as a String, and it is logged to standard
					// output.
					response = res.toString();
					System.out.println("bal=" + response);
				} catch (Exception e) {
					response = "";
					e.printStackTrace();
				}
			}
			return response;
		}
		@Override
		protected void onPostExecute(String result) {
			if (result != null && !result.equals("")) {
				// The reply is one JSON object; wrapping it in brackets lets it be read as a
				// one-element array, and if several objects were present, the loop would keep the
				// last Status and Data.
				String s = "[" + result + "]";
				try {
					JSONArray ja;
					ja = new JSONArray(s);
					String Status = "";
					String Data = "";
					String Balance = "";
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						Status = jo.getString("Status").trim();
						Data = jo.getString("Data").trim();
					}
					// Only a Status of 'True', in any case, updates the label. Data is wrapped the
					// same way and the last Balance found is shown; any parse error is swallowed,
					// so the label keeps its old text.
					if (Status.equalsIgnoreCase("True")) {
						Data = "[" + Data + "]";
						JSONArray ja1 = new JSONArray(Data);
						for (int i = 0; i < ja1.length(); i++) {
							JSONObject jo1 = ja1.getJSONObject(i);
							Balance = jo1.getString("Balance").trim();
						}
						textuserbalance.setText("" + Balance);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	//this Function will show dialog and confirm the payment
	private void createConfirmDialog(final String message) {
		// Shows the command for confirmation with the PIN masked, and sends the unmasked message
		// only when CONFIRM is pressed; the dialog cannot be dismissed by back or by an outside
		// tap.
		final Dialog dialog2 = new Dialog(RechargeActivity.this);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		TextView ttl1 = (TextView) dialog2.findViewById(R.id.textViewtitle1);
		ttl1.setText("Confirm Details");
		String maskedPw="";
		// Builds one asterisk per PIN character. Example: PIN 4321 turns 'Rr X 1234567890 50 4321'
		// into 'Rr X 1234567890 50 ****' on screen, while message itself is unchanged.
		int passwordLen=AppUtils.RECHARGE_REQUEST_PIN.length();
		for(int j=0;j<passwordLen;j++)        
		  maskedPw += "*";
		String msg = message.replace(" "+AppUtils.RECHARGE_REQUEST_PIN, " "+maskedPw);
		TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		textmsg.setText(msg);
		dialog2.setCancelable(false);
		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setText("CONFIRM");
		// doRequest only shows a progress dialog and starts a thread, so this catch covers setup
		// failures; network errors come back as text in the result dialog.
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO, message);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(RechargeActivity.this, "Error in sending request.",Toast.LENGTH_LONG).show();
				}
				dialog2.dismiss();
			}
		});
		Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		dialog2.show();
	}
	//Send the recharge request and show the response
	private void doRequest(final String mobileNumber, final String message)throws Exception {
		// Shows a transparent, non-cancelable progress dialog moved down by a quarter of the
		// display height, for example 480 px on a 1920 px screen, and then sends the command on a
		// worker thread.
		final Dialog progressDialog = new Dialog(RechargeActivity.this,R.style.TransparentProgressDialogWithPngImage);
	LayoutInflater inflater = LayoutInflater.from(RechargeActivity.this);
		View v = inflater.inflate(R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(v);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		int height = getResources().getDisplayMetrics().heightPixels;
		wmlp.y = height / 4;
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The Handler is a field of the anonymous Thread, so it is created while the Thread object
		// is built on the main thread and its handleMessage runs there; building it inside run()
		// would fail because the worker has no Looper.
		new Thread() {
			String res = "";
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {
					case 2:
						progressDialog.dismiss();
						// Server line breaks written as </br> become newlines with a dashed
						// divider before display. showBalance runs after every attempt, whether it
						// succeeded or not.
						res = res.replace("</br>","\n------------------------\n");
						getInfoDialog(res);
						showBalance();
						break;
					}
				}
			};
			@Override
			public void run() {
				try {
					// The command is URL-encoded because it contains spaces; the mobile number is
					// inserted as stored, and source=ANDROID is a fixed value.
					String  URL ="http://service-host.example/ReCharge/APIs.aspx?";
					String parameter = new String("Mob=<mobile_number>&message=<message>&source=ANDROID");
					parameter = parameter.replaceAll("<message>", URLEncoder.encode(message));
					parameter = parameter.replaceAll("<mobile_number>",mobileNumber);
					res = CustomHttpClient.executeHttpGet(URL+parameter);
				} catch (Exception e) {
					e.printStackTrace();
					// A failed request still produces text, so the handler shows this message
					// instead of a server reply.
					res = "Error in sending request.";
				}
				// The what==2 message is sent after the try, whatever happened, so the progress
				// dialog is dismissed in every case; the Bundle text is never read by the handler.
				Message grpmsg = Message.obtain();
				grpmsg.what = 2;
				String grptext = "done";
				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpmsg.setData(b);
				grpmessageHandler2.sendMessage(grpmsg);
			}
		}.start();
	}
	/**
	 * Result dialog shared by the recharge reply and every info lookup. The text scrolls, and both
	 * buttons just dismiss it; calling it several times in a row stacks that many dialogs.
	 */
	private void getInfoDialog(String message) {
		final Dialog dialog2 = new Dialog(RechargeActivity.this);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		TextView ttl1 = (TextView) dialog2.findViewById(R.id.textViewtitle1);
		ttl1.setText("Prepaid Recharge");
		TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);
		textmsg.setMovementMethod(new ScrollingMovementMethod());
		dialog2.setCancelable(false);
		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		dialog2.show();
	}
	//Fetch Number from Contact List
	public String FetchFromContact(final EditText edt) {
		// Opens a full-screen, searchable list of every phone entry in the contacts provider, and
		// on a tap writes that number's last 10 digits into edt. The query runs on the calling
		// thread and needs contacts read permission; listc and nameListc are cleared first so
		// reopening does not duplicate rows.
		final Dialog viewDialog1123;
		viewDialog1123 = new Dialog(RechargeActivity.this);
		viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater layoutInflater1123 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialogView1123 = layoutInflater1123.inflate(R.layout.contactsearchh, null);
		viewDialog1123.setContentView(dialogView1123);
		viewDialog1123.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		viewDialog1123.show();
		ListView listView = (ListView) dialogView1123.findViewById(R.id.ListView01);
		listc.clear();
		nameListc.clear();
		// A null projection returns all columns; only the display name and number are read, and
		// the cursor is closed after the loop.
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null, null, null, null);
		while (cursor.moveToNext()) {
			String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String contactNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			ContactBean contact = new ContactBean();
			contact.setName(contactName);
			contact.setPhoneNo(contactNumber);
			listc.add(contact);
			// One row per phone entry, so a contact with two numbers appears twice.
			nameListc.add(contactName + "\n" + contactNumber);
		}
		cursor.close();
		adapterc = new ArrayAdapter<String>(RechargeActivity.this,R.layout.contactrow, nameListc);
		listView.setAdapter(adapterc);
		// The search box below drives the adapter's filter directly; this flag only enables the
		// list's own type-to-filter.
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View v,int position, long id) {
				// Reads the text of the tapped row view rather than indexing a list, so the right
				// number is used even after sorting or filtering has changed positions. Example:
				// row 'A' plus newline plus '+00 12345-67890' is cut at the newline, trimmed,
				// reduced to '001234567890', then cut to its last 10 digits, '1234567890'.
				cnumberc = ((TextView) v).getText().toString();
				cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
				fetchednumberc = cnumberc;
				fetchednumberc = fetchednumberc.trim();
				fetchednumberc = SplRemoverInt(fetchednumberc);
				viewDialog1123.dismiss();
				// Longer digit strings keep their trailing 10 digits, which drops any country
				// prefix; shorter ones are kept as they are and later fail the 10-character
				// checks.
				if (fetchednumberc.length() > 10) {
					fetchednumberc = fetchednumberc.substring(fetchednumberc.length() - 10);
				}
				// Setting the text fires the number watcher, so a 10-digit pick immediately starts
				// the operator lookup.
				edt.setText(fetchednumberc, TextView.BufferType.EDITABLE);
				fetchednumberc = "";
			}
		});
		EditText inputSearch = (EditText) dialogView1123.findViewById(R.id.EditText01);
		inputSearch.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable editable) {
			}
			public void beforeTextChanged(CharSequence cs, int i, int j,int k) {
			}
			public void onTextChanged(CharSequence cs, int i, int j, int k) {
				// Each keystroke re-filters the adapter's rows by the typed text.
				adapterc.getFilter().filter(cs);
			}
		});
		// Sorting happens after the adapter is bound to nameListc, so notifyDataSetChanged is
		// needed to redraw the rows in name order; listc keeps query order and is not read by the
		// tap handler.
		if (listc != null && listc.size() != 0) {
			Collections.sort(nameListc);
			adapterc.notifyDataSetChanged();
		}
		// Returns cnumberc as it stands when the dialog opens, before any tap here, so it holds
		// the previous pick's text; the caller in onCreate ignores the value.
		return cnumberc;
	}
	/**
	 * Keeps only the characters matched by \d, so '+', spaces and dashes are removed.
	 */
	public String SplRemoverInt(String number) {
		return number.replaceAll("[^\\d]", "");
	}
	//GET OPERATOR NAME FROM FREECHARGE
	private void getOperator(final String mobb) {
			// Shows a progress dialog, asks the operator-mapping endpoint which operator serves
			// mobb, and on the main thread selects the matching spinner entry, which in turn
			// updates the action rows through the spinner listener.
			final Dialog progressDialog = new Dialog(RechargeActivity.this,R.style.TransparentProgressDialogWithPngImage);
			LayoutInflater inflater = LayoutInflater.from(RechargeActivity.this);
			View v = inflater.inflate(R.layout.remove_border_pdialog, null);
			progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(v);
			WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
			int height = getResources().getDisplayMetrics().heightPixels;
			wmlp.y = height / 4;
			progressDialog.getWindow().setAttributes(wmlp);
			progressDialog.setCancelable(false);
			progressDialog.show();
			new Thread() {
			// Written by run() on the worker and read by the Handler after the message arrives; it
			// stays empty unless a prepaid operatorId is parsed.
			String operatorid = "";
			// The reply message is obtained once per lookup. run() sets what to 2 before the
			// request, so every outcome reaches the handler's case.
			Message grpresp = Message.obtain();
			private Handler grpmessageHandler21 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {
					case 2:
						progressDialog.dismiss();
						// Maps operatorId to a spinner position in two steps: find its index in
						// freechargeidArray and take the name at that index in freechargeArray,
						// then pick the first spinner entry whose name, with 'Special' removed,
						// equals that name or is contained in it. Plain entries come before their
						// 'Special' twins, so a match lands on the plain one. An unknown id, or a
						// name containing no entry, leaves the spinner unchanged and shows no
						// toast.
						if (operatorid.length() > 0) {
							for (int i = 0; i < freechargeidArray.length; i++) {
								String cid = freechargeidArray[i];
								if (cid.equalsIgnoreCase(operatorid)) {
									String opnm = freechargeArray[i];
									for (int j = 0; j < mobileProviderArray.length; j++) {
										String opp =mobileProviderArray[j].replace("Special", "").trim();
										if (opnm.equalsIgnoreCase(opp)|| opnm.contains(opp)) {
											rechspinoperator.setSelection(j);
											break;
										}
									}
									break;
								}
							}
						} else {
							// Only an empty operatorId reaches this toast: a failed request,
							// unparsable JSON, or a reply without a usable prepaid operatorId.
							Toast.makeText(RechargeActivity.this,
									"Sorry!!!\nOperator not available for this Mobile No.",Toast.LENGTH_LONG).show();
						}
						break;
					}
				}
			};
			@Override
			public void run() {
				try {
					// The number is inserted directly into the path segment; only the
					// exact-10-character trigger in onTextChanged calls this.
					String urloperator="https://www.freecharge.in/rest/operators/mapping/v3/<mobno>".replaceAll("<mobno>", mobb);
					System.out.println(urloperator);
					grpresp.what = 2;
					
					String resp=CustomHttpClient.executeHttpGet(urloperator);
					System.out.println(resp);
					// The reply is wrapped into a one-element array, and its prepaid value is
					// wrapped again so that either a single object or a comma-separated list
					// parses; the last operatorId found wins. A missing prepaid key is caught per
					// element and leaves operatorid unchanged.
					resp = "["+resp+"]";
					JSONArray ja=new JSONArray(resp);
					for(int i =0;i<ja.length();i++){
						JSONObject jsonObject = ja.getJSONObject(i);
						try{
							String prep= jsonObject.getString("prepaid");
							prep = "["+prep+"]";
								JSONArray ja00=new JSONArray(prep);
								for(int i00 =0;i00<ja00.length();i00++){
									JSONObject jsonObject00 = ja00.getJSONObject(i00);
									operatorid = jsonObject00.getString("operatorId");
								}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					Bundle b = new Bundle();
					b.putString("text", operatorid);
					grpresp.setData(b);
					
					}catch(MalformedURLException e){
						operatorid = "";
						Bundle b = new Bundle();
						b.putString("text", operatorid);
						grpresp.setData(b);
						e.printStackTrace();
					}catch(IOException e){
						operatorid = "";
						Bundle b = new Bundle();
						b.putString("text", operatorid);
						grpresp.setData(b);
						e.printStackTrace();
					}catch(JSONException e){
						operatorid = "";
						Bundle b = new Bundle();
						b.putString("text", operatorid);
						grpresp.setData(b);
						e.printStackTrace();
					}catch(Exception e){
						operatorid = "";
						Bundle b = new Bundle();
						b.putString("text", operatorid);
						grpresp.setData(b);
						e.printStackTrace();
					}
				System.out.println("opid="+operatorid);
				// Sent once, after the try, so the progress dialog is dismissed whatever happened.
				grpmessageHandler21.sendMessage(grpresp);
				}}.start();
				}
	//Press Backkey
	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour with the same ut_type routing as the back image:
		// finish this screen, then open the home screen for the stored user type.
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(RechargeActivity.this);
		String usertype = sharedPrefs.getString("ut_type", "");
		if (usertype.toLowerCase().equalsIgnoreCase("dealer") || usertype.toLowerCase().equalsIgnoreCase("user")) {
			finish();
			Intent homeScreenIntent = new Intent(RechargeActivity.this,HomeScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
		} else if (usertype.toLowerCase().equalsIgnoreCase("fos")) {
			finish();
			Intent homeScreenIntent = new Intent(RechargeActivity.this,FOSScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
		} else {
			finish();
			Intent homeScreenIntent = new Intent(RechargeActivity.this,DistributorScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
		}
	}
	//GET SIMPLE PLAN DIALOG
				private void getSimplePlan(final String parameter22,
						final EditText edtamonut) {
					// Downloads the plan catalogue for one operator and circle, groups the plans
					// into up to nine categories, and opens a tabbed dialog whose rows write a
					// chosen price into edtamonut. Only the GET runs on the worker; parsing and
					// building the dialog happen in the Handler on the main thread.
					final ProgressDialog progressDialog = new ProgressDialog(
							RechargeActivity.this);
					progressDialog.setIcon(R.drawable.smallicon);
					progressDialog.setTitle("Sending Request!!!");
					progressDialog.setMessage("Please Wait...");
					progressDialog.show();
					new Thread() {
						String resp = "";
						Message grpresp = Message.obtain();
						private Handler grpmessageHandler2 = new Handler() {
							@Override
							public void handleMessage(Message grpmsg2) {
								super.handleMessage(grpmsg2);
								switch (grpmsg2.what) {
								case 2:
									// Declared final inside the handler so that the tab listeners
									// below can still search it after this message has been
									// handled.
									final List<ModelPlanMain> mainplanlist = new ArrayList<ModelPlanMain>();
									if (!resp.equalsIgnoreCase("")) {
										try {
											// Expected shape: an object whose records value is an
											// object keyed by category name, each key holding an
											// array of plans with rs, desc, validity and
											// last_update. records is wrapped so it parses as a
											// one-element array.
											JSONObject jo1 = new JSONObject(resp);
											String plansDetails ="["+jo1.getString("records")+"]";
											System.out.println("plansDetails=="+plansDetails);
											JSONArray japp =new JSONArray(plansDetails);
											for(int ii=0;ii<japp.length();ii++){
												JSONObject jo = japp.getJSONObject(ii);
												// Each category is parsed in its own try, so a
												// missing key skips only that category and the
												// others are kept; a plan missing any of the four
												// fields drops the whole category, because mpm is
												// added only after the loop finishes.
												try{
													List<ModelPlanSub> subplanlist=new ArrayList<ModelPlanSub>();
													String FULLTT =jo.getString("FULLTT");
													System.out.println(ii+"==FULLTT=="+FULLTT);
													ModelPlanMain mpm = new ModelPlanMain();
													mpm.setCategory("FULLTT");
													JSONArray ja2=new JSONArray(FULLTT);
													for(int i =0;i<ja2.length();i++){
														JSONObject jo2 = ja2.getJSONObject(i);
														String rs=jo2.getString("rs").trim();
														String desc=jo2.getString("desc").trim();
														String validity=jo2.getString("validity").trim();
														String last_update=jo2.getString("last_update").trim();
														ModelPlanSub mps = new ModelPlanSub();
														mps.setRs(rs);
														mps.setDesc(desc);
														mps.setValidity(validity);
														mps.setLast_update(last_update);
														subplanlist.add(mps); 
													}
													mpm.setPlandetails(subplanlist);
													mainplanlist.add(mpm);
												}catch(Exception  e){
													  e.printStackTrace();
												}
												
												try{
													List<ModelPlanSub> subplanlist=new ArrayList<ModelPlanSub>();
													// Same steps as the FULLTT block, reading the TOPUP
													// key and storing it under the TOPUP label.
													String FULLTT =jo.getString("TOPUP");
													System.out.println(ii+"==TOPUP=="+FULLTT);
													ModelPlanMain mpm = new ModelPlanMain();
													mpm.setCategory("TOPUP");
													JSONArray ja2=new JSONArray(FULLTT);
													for(int i =0;i<ja2.length();i++){
														JSONObject jo2 = ja2.getJSONObject(i);
														String rs=jo2.getString("rs").trim();
														String desc=jo2.getString("desc").trim();
														String validity=jo2.getString("validity").trim();
														String last_update=jo2.getString("last_update").trim();
														ModelPlanSub mps = new ModelPlanSub();
														mps.setRs(rs);
														mps.setDesc(desc);
														mps.setValidity(validity);
														mps.setLast_update(last_update);
														subplanlist.add(mps); 
													}
													mpm.setPlandetails(subplanlist);
													mainplanlist.add(mpm);
												}catch(Exception  e){
													  e.printStackTrace();
												}
												
												try{
													List<ModelPlanSub> subplanlist=new ArrayList<ModelPlanSub>();
													// The key text is looked up exactly as written; the
													// label stored with setCategory is what the tab
													// listener later matches.
													String FULLTT =jo.getString("3G/4G");
													System.out.println(ii+"==3g4g=="+FULLTT);
													ModelPlanMain mpm = new ModelPlanMain();
													mpm.setCategory("3G/4G");
													JSONArray ja2=new JSONArray(FULLTT);
													for(int i =0;i<ja2.length();i++){
														JSONObject jo2 = ja2.getJSONObject(i);
														String rs=jo2.getString("rs").trim();
														String desc=jo2.getString("desc").trim();
														String validity=jo2.getString("validity").trim();
														String last_update=jo2.getString("last_update").trim();
														ModelPlanSub mps = new ModelPlanSub();
														mps.setRs(rs);
														mps.setDesc(desc);
														mps.setValidity(validity);
														mps.setLast_update(last_update);
														subplanlist.add(mps); 
													}
													mpm.setPlandetails(subplanlist);
													mainplanlist.add(mpm);
												}catch(Exception  e){
													  e.printStackTrace();
												}
												
												try{
													List<ModelPlanSub> subplanlist=new ArrayList<ModelPlanSub>();
													// The key contains a space, so it must match the
													// reply's key character for character.
													String FULLTT =jo.getString("RATE CUTTER");
													System.out.println(ii+"==ratecutter=="+FULLTT);
													ModelPlanMain mpm = new ModelPlanMain();
													mpm.setCategory("RATE CUTTER");
													JSONArray ja2=new JSONArray(FULLTT);
													for(int i =0;i<ja2.length();i++){
														JSONObject jo2 = ja2.getJSONObject(i);
														String rs=jo2.getString("rs").trim();
														String desc=jo2.getString("desc").trim();
														String validity=jo2.getString("validity").trim();
														String last_update=jo2.getString("last_update").trim();
														ModelPlanSub mps = new ModelPlanSub();
														mps.setRs(rs);
														mps.setDesc(desc);
														mps.setValidity(validity);
														mps.setLast_update(last_update);
														subplanlist.add(mps); 
													}
													mpm.setPlandetails(subplanlist);
													mainplanlist.add(mpm);
												}catch(Exception  e){
													  e.printStackTrace();
												}
												
												try{
													List<ModelPlanSub> subplanlist=new ArrayList<ModelPlanSub>();
													String FULLTT =jo.getString("2G");
													System.out.println(ii+"==2g=="+FULLTT);
													ModelPlanMain mpm = new ModelPlanMain();
													mpm.setCategory("2G");
													JSONArray ja2=new JSONArray(FULLTT);
													for(int i =0;i<ja2.length();i++){
														JSONObject jo2 = ja2.getJSONObject(i);
														String rs=jo2.getString("rs").trim();
														String desc=jo2.getString("desc").trim();
														String validity=jo2.getString("validity").trim();
														String last_update=jo2.getString("last_update").trim();
														ModelPlanSub mps = new ModelPlanSub();
														mps.setRs(rs);
														mps.setDesc(desc);
														mps.setValidity(validity);
														mps.setLast_update(last_update);
														subplanlist.add(mps); 
													}
													mpm.setPlandetails(subplanlist);
													mainplanlist.add(mpm);
												}catch(Exception  e){
													  e.printStackTrace();
												}
												try{
													List<ModelPlanSub> subplanlist=new ArrayList<ModelPlanSub>();
													String FULLTT =jo.getString("SMS");
													System.out.println(ii+"==sms=="+FULLTT);
													ModelPlanMain mpm = new ModelPlanMain();
													mpm.setCategory("SMS");
													JSONArray ja2=new JSONArray(FULLTT);
													for(int i =0;i<ja2.length();i++){
														JSONObject jo2 = ja2.getJSONObject(i);
														String rs=jo2.getString("rs").trim();
														String desc=jo2.getString("desc").trim();
														String validity=jo2.getString("validity").trim();
														String last_update=jo2.getString("last_update").trim();
														ModelPlanSub mps = new ModelPlanSub();
														mps.setRs(rs);
														mps.setDesc(desc);
														mps.setValidity(validity);
														mps.setLast_update(last_update);
														subplanlist.add(mps); 
													}
													mpm.setPlandetails(subplanlist);
													mainplanlist.add(mpm);
												}catch(Exception  e){
													  e.printStackTrace();
												}
												
												
												try{
													List<ModelPlanSub> subplanlist=new ArrayList<ModelPlanSub>();
													// The key and the label are both spelled 'Romaing',
													// and the tab listener searches for that same
													// spelling.
													String FULLTT =jo.getString("Romaing");
													System.out.println(ii+"==romaing=="+FULLTT);
													ModelPlanMain mpm = new ModelPlanMain();
													mpm.setCategory("Romaing");
													JSONArray ja2=new JSONArray(FULLTT);
													for(int i =0;i<ja2.length();i++){
														JSONObject jo2 = ja2.getJSONObject(i);
														String rs=jo2.getString("rs").trim();
														String desc=jo2.getString("desc").trim();
														String validity=jo2.getString("validity").trim();
														String last_update=jo2.getString("last_update").trim();
														ModelPlanSub mps = new ModelPlanSub();
														mps.setRs(rs);
														mps.setDesc(desc);
														mps.setValidity(validity);
														mps.setLast_update(last_update);
														subplanlist.add(mps); 
													}
													mpm.setPlandetails(subplanlist);
													mainplanlist.add(mpm);
												}catch(Exception  e){
													  e.printStackTrace();
												}
												
												try{
													List<ModelPlanSub> subplanlist=new ArrayList<ModelPlanSub>();
													String FULLTT =jo.getString("COMBO");
													System.out.println(ii+"==combo=="+FULLTT);
													ModelPlanMain mpm = new ModelPlanMain();
													mpm.setCategory("COMBO");
													JSONArray ja2=new JSONArray(FULLTT);
													for(int i =0;i<ja2.length();i++){
														JSONObject jo2 = ja2.getJSONObject(i);
														String rs=jo2.getString("rs").trim();
														String desc=jo2.getString("desc").trim();
														String validity=jo2.getString("validity").trim();
														String last_update=jo2.getString("last_update").trim();
														ModelPlanSub mps = new ModelPlanSub();
														mps.setRs(rs);
														mps.setDesc(desc);
														mps.setValidity(validity);
														mps.setLast_update(last_update);
														subplanlist.add(mps); 
													}
													mpm.setPlandetails(subplanlist);
													mainplanlist.add(mpm);
												}catch(Exception  e){
													  e.printStackTrace();
												}
												
												try{
													List<ModelPlanSub> subplanlist=new ArrayList<ModelPlanSub>();
													// The last of the nine category blocks; mainplanlist
													// ends up in this order, minus any category that
													// failed.
													String FULLTT =jo.getString("FRC");
													System.out.println(ii+"==frc=="+FULLTT);
													ModelPlanMain mpm = new ModelPlanMain();
													mpm.setCategory("FRC");
													JSONArray ja2=new JSONArray(FULLTT);
													for(int i =0;i<ja2.length();i++){
														JSONObject jo2 = ja2.getJSONObject(i);
														String rs=jo2.getString("rs").trim();
														String desc=jo2.getString("desc").trim();
														String validity=jo2.getString("validity").trim();
														String last_update=jo2.getString("last_update").trim();
														ModelPlanSub mps = new ModelPlanSub();
														mps.setRs(rs);
														mps.setDesc(desc);
														mps.setValidity(validity);
														mps.setLast_update(last_update);
														subplanlist.add(mps); 
													}
													mpm.setPlandetails(subplanlist);
													mainplanlist.add(mpm);
												}catch(Exception  e){
													  e.printStackTrace();
												}
												
											}
										} catch (Exception e) {
											// A reply that is not the expected object clears any
											// partial result and shows the not-available toast,
											// and the empty list then suppresses the plan dialog.
											mainplanlist.clear();
											e.printStackTrace();
											Toast.makeText(RechargeActivity.this, "Plan Not Available", Toast.LENGTH_LONG).show();
										}
									} else {
										mainplanlist.clear();
										Toast.makeText(RechargeActivity.this, "Plan Not Available", Toast.LENGTH_LONG).show();
									}
									// The progress dialog is dismissed in every path before the
									// plan dialog can open.
									progressDialog.dismiss();
									
									// An empty list, whether from an error or a reply with no
									// valid category, opens nothing beyond the toast already
									// shown.
									if (mainplanlist.size() > 0) {
										
										System.out.println("dialog open=========");
										
										final Dialog dialog2 = new Dialog(RechargeActivity.this);
										dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dialog2.setContentView(R.layout.planlist_main);
										dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
										dialog2.setCancelable(true);
										final TextView textViewcategory = (TextView) dialog2.findViewById(R.id.textViewcategory);
										TextView textViewfulltt = (TextView) dialog2.findViewById(R.id.textViewfulltt);
										TextView textViewtopup = (TextView) dialog2.findViewById(R.id.textViewtopup);
										TextView textView3g4g = (TextView) dialog2.findViewById(R.id.textView3g4g);
										TextView textViewratecutter = (TextView) dialog2.findViewById(R.id.textViewratecutter);
										TextView textView2g = (TextView) dialog2.findViewById(R.id.textView2g);
										TextView textViewsms = (TextView) dialog2.findViewById(R.id.textViewsms);
										TextView textViewromaing = (TextView) dialog2.findViewById(R.id.textViewromaing);
										TextView textViewcombo = (TextView) dialog2.findViewById(R.id.textViewcombo);
										TextView textViewfrc = (TextView) dialog2.findViewById(R.id.textViewfrc);
										final ListView lazyList1 = (ListView) dialog2.findViewById(R.id.lazyList1);
										// Preloads the FULLTT category if the reply had one;
										// otherwise the list stays empty and the title keeps its
										// layout text until another tab is tapped.
										try{
											for (int i = 0; i < mainplanlist.size(); i++) {
												if(mainplanlist.get(i).getCategory().equalsIgnoreCase("FULLTT")){
													List<ModelPlanSub> plansub = mainplanlist.get(i).getPlandetails();
													textViewcategory.setText("FULLTT");
													TansAdapterPlan adapteroffhtt = new TansAdapterPlan(RechargeActivity.this,plansub, dialog2,edtamonut);
													lazyList1.setAdapter(adapteroffhtt);
													adapteroffhtt.notifyDataSetChanged();
													break; 
												}
											}
										}catch(Exception e){
											e.printStackTrace();
										}
										
										// Each tab scans mainplanlist for its label,
										// case-insensitively, and binds a fresh TansAdapterPlan; a
										// tab whose category was missing from the reply leaves the
										// current list and title unchanged.
										textViewfulltt.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {
												try{
													for (int i = 0; i < mainplanlist.size(); i++) {
														if(mainplanlist.get(i).getCategory().equalsIgnoreCase("FULLTT")){
															List<ModelPlanSub> plansub = mainplanlist.get(i).getPlandetails();
															textViewcategory.setText("FULLTT");
															TansAdapterPlan adapteroffhtt = new TansAdapterPlan(RechargeActivity.this,plansub, dialog2,edtamonut);
															lazyList1.setAdapter(adapteroffhtt);
															adapteroffhtt.notifyDataSetChanged();
															break; 
														}
													}
												}catch(Exception e){
													e.printStackTrace();
												}
											}
										});
										// Same lookup as the FULLTT tab, for the TOPUP label.
										textViewtopup.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {
												try{
													for (int i = 0; i < mainplanlist.size(); i++) {
														if(mainplanlist.get(i).getCategory().equalsIgnoreCase("TOPUP")){
															List<ModelPlanSub> plansub = mainplanlist.get(i).getPlandetails();
															textViewcategory.setText("TOPUP");
															TansAdapterPlan adapteroffhtt = new TansAdapterPlan(RechargeActivity.this,plansub, dialog2,edtamonut);
															lazyList1.setAdapter(adapteroffhtt);
															adapteroffhtt.notifyDataSetChanged();
															break; 
														}
													}
												}catch(Exception e){
													e.printStackTrace();
												}
											}
										});
										
										
										// The label contains a slash, which is matched as plain
										// text by equalsIgnoreCase.
										textView3g4g.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {													
												try{
													for (int i = 0; i < mainplanlist.size(); i++) {
														if(mainplanlist.get(i).getCategory().equalsIgnoreCase("3G/4G")){
															List<ModelPlanSub> plansub = mainplanlist.get(i).getPlandetails();
															textViewcategory.setText("3G/4G");
															TansAdapterPlan adapteroffhtt = new TansAdapterPlan(RechargeActivity.this,plansub, dialog2,edtamonut);
															lazyList1.setAdapter(adapteroffhtt);
															adapteroffhtt.notifyDataSetChanged();
															break; 
														}
													}
												}catch(Exception e){
													e.printStackTrace();
												}
											}
										});
										textViewratecutter.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {														
												try{
													for (int i = 0; i < mainplanlist.size(); i++) {
														if(mainplanlist.get(i).getCategory().equalsIgnoreCase("RATE CUTTER")){
															List<ModelPlanSub> plansub = mainplanlist.get(i).getPlandetails();
															textViewcategory.setText("RATE CUTTER");
															TansAdapterPlan adapteroffhtt = new TansAdapterPlan(RechargeActivity.this,plansub, dialog2,edtamonut);
															lazyList1.setAdapter(adapteroffhtt);
															adapteroffhtt.notifyDataSetChanged();
															break; 
														}
													}
												}catch(Exception e){
													e.printStackTrace();
												}
											}
										});
										textView2g.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {	
												try{
													for (int i = 0; i < mainplanlist.size(); i++) {
														if(mainplanlist.get(i).getCategory().equalsIgnoreCase("2G")){
															List<ModelPlanSub> plansub = mainplanlist.get(i).getPlandetails();
															textViewcategory.setText("2G");
															TansAdapterPlan adapteroffhtt = new TansAdapterPlan(RechargeActivity.this,plansub, dialog2,edtamonut);
															lazyList1.setAdapter(adapteroffhtt);
															adapteroffhtt.notifyDataSetChanged();
															break; 
														}
													}
												}catch(Exception e){
													e.printStackTrace();
												}
											}
										});
										textViewsms.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {							
												try{
													for (int i = 0; i < mainplanlist.size(); i++) {
														if(mainplanlist.get(i).getCategory().equalsIgnoreCase("SMS")){
															List<ModelPlanSub> plansub = mainplanlist.get(i).getPlandetails();
															textViewcategory.setText("SMS");
															TansAdapterPlan adapteroffhtt = new TansAdapterPlan(RechargeActivity.this,plansub, dialog2,edtamonut);
															lazyList1.setAdapter(adapteroffhtt);
															adapteroffhtt.notifyDataSetChanged();
															break; 
														}
													}
												}catch(Exception e){
													e.printStackTrace();
												}
											}
										});
										// Matches the label spelled 'Romaing', the text used when
										// that category was stored.
										textViewromaing.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {													
												try{
													for (int i = 0; i < mainplanlist.size(); i++) {
														if(mainplanlist.get(i).getCategory().equalsIgnoreCase("Romaing")){
															List<ModelPlanSub> plansub = mainplanlist.get(i).getPlandetails();
															textViewcategory.setText("Romaing");
															TansAdapterPlan adapteroffhtt = new TansAdapterPlan(RechargeActivity.this,plansub, dialog2,edtamonut);
															lazyList1.setAdapter(adapteroffhtt);
															adapteroffhtt.notifyDataSetChanged();
															break; 
														}
													}
												}catch(Exception e){
													e.printStackTrace();
												}
											}
										});
										textViewcombo.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {													
												try{
													for (int i = 0; i < mainplanlist.size(); i++) {
														if(mainplanlist.get(i).getCategory().equalsIgnoreCase("COMBO")){
															List<ModelPlanSub> plansub = mainplanlist.get(i).getPlandetails();
															textViewcategory.setText("COMBO");
															TansAdapterPlan adapteroffhtt = new TansAdapterPlan(RechargeActivity.this,plansub, dialog2,edtamonut);
															lazyList1.setAdapter(adapteroffhtt);
															adapteroffhtt.notifyDataSetChanged();
															break; 
														}
													}
												}catch(Exception e){
													e.printStackTrace();
												}
											}
										});
										textViewfrc.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {													
												try{
													for (int i = 0; i < mainplanlist.size(); i++) {
														if(mainplanlist.get(i).getCategory().equalsIgnoreCase("FRC")){
															List<ModelPlanSub> plansub = mainplanlist.get(i).getPlandetails();
															textViewcategory.setText("FRC");
															TansAdapterPlan adapteroffhtt = new TansAdapterPlan(RechargeActivity.this,plansub, dialog2,edtamonut);
															lazyList1.setAdapter(adapteroffhtt);
															adapteroffhtt.notifyDataSetChanged();
															break; 
														}
													}
												}catch(Exception e){
													e.printStackTrace();
												}
											}
										});
										
										dialog2.show();
									}else{
										System.out.println("list empty=======");
									}
									break;
								}
							}
						};
						@Override
						public void run() {
							try {
								// what is set before the request so the handler's case runs even
								// when the GET throws; resp is then empty and the not-available
								// toast shows.
								grpresp.what = 2;
								resp = CustomHttpClient.executeHttpGet(parameter22);
								Bundle b = new Bundle();
								b.putString("text", "");
								grpresp.setData(b);
							} catch (Exception e) {
								Bundle b = new Bundle();
								b.putString("text", "");
								grpresp.setData(b);
								e.printStackTrace();
								resp = "";
							}
							grpmessageHandler2.sendMessage(grpresp);
						}
					}.start();
				}	
			/**
			 * List adapter over one category's plans. Tapping a row's price text closes the plan
			 * dialog and writes the trimmed price into the amount field; getItem returns the
			 * position, not the plan.
			 */
			public class TansAdapterPlan extends BaseAdapter {
				private Context context;
				private LayoutInflater inflater;
				private List<ModelPlanSub> detaillist2;
				private Dialog tofrom;
				private EditText edtam;
				/**
				 * Keeps the plan dialog and the amount field so that a row tap can close the one
				 * and fill the other.
				 */
				public TansAdapterPlan(Context context,
						List<ModelPlanSub> detaillist, Dialog fromto,EditText edtamonut) {
					this.context = context;
					tofrom = fromto;
					detaillist2 = detaillist;
					edtam =edtamonut;
					inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				}

				public int getCount() {
					return detaillist2.size();
				}

				public Object getItem(int position) {
					return position;
				}

				public long getItemId(int position) {
					return position;
				}

				public View getView(int position, View convertView,
						ViewGroup parent) {
					View vi = convertView;
					ViewHolder holder;
					// A row is inflated only when no recycled view is passed; a recycled row
					// reuses the ViewHolder stored in its tag, and its texts and click listener
					// are rebound for the new position.
					if (convertView == null) {
						vi = inflater.inflate(R.layout.simpleplanrow,
								parent, false);
						holder = new ViewHolder();
						holder.textrs = (TextView) vi
								.findViewById(R.id.textrs);
						holder.textdesc = (TextView) vi
								.findViewById(R.id.textdesc);
						holder.textvalidity = (TextView) vi
								.findViewById(R.id.textvalidity);
						holder.textlastupdate = (TextView) vi
								.findViewById(R.id.textlastupdate);
						vi.setTag(holder);
					} else {
						holder = (ViewHolder) vi.getTag();
					}
					final ModelPlanSub mlt = detaillist2.get(position);
					holder.textrs.setText("" + mlt.getRs());
					holder.textdesc.setText("" + mlt.getDesc());
					holder.textvalidity.setText("Validity : " + mlt.getValidity());
					holder.textlastupdate.setText("Updated On : "	+ mlt.getLast_update());
					// A new listener is attached on every bind so that a recycled row writes the
					// price of the plan it now shows.
					holder.textrs.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try{
								// A failure to dismiss is ignored, so the amount is still filled
								// in.
								tofrom.dismiss();
							}catch(Exception e){
								
							}
							String rss = mlt.getRs().trim();
							edtam.setText(""+rss);
						}
					});
					return vi;
				}

				public class ViewHolder {
					public TextView textrs, textdesc, textvalidity,
							textlastupdate;
				}
			}


				//GET R-OFFER DIALOG
				
								protected void getRofferh(final String parameter22,final EditText edtamonut) {
									// Fetches the offers for one number and operator and lists
									// them in a dialog headed with the number and operator echoed
									// by the service; tapping a price fills the amount field
									// through TansAdapteroffh.
									final ProgressDialog progressDialog = new ProgressDialog(
											RechargeActivity.this);
									progressDialog.setIcon(R.drawable.smallicon);
									progressDialog.setTitle("Sending Request!!!");
									progressDialog.setMessage("Please Wait...");
									progressDialog.show();
									new Thread() {
										String resp = "";
										Message grpresp = Message.obtain();
										private Handler grpmessageHandler2 = new Handler() {
											@Override
											public void handleMessage(Message grpmsg2) {
												super.handleMessage(grpmsg2);
												switch (grpmsg2.what) {
												case 2:
													String mobile1 = "";
													String operator1 = "";
													List<ModelClassRoffer> offerlistarr = new ArrayList<ModelClassRoffer>();
												    offerlistarr.clear();
													if (!resp.equalsIgnoreCase("")) {
														try {
															// The reply is wrapped into a one-element array, and
															// records must already be a JSON array of objects
															// with rs and desc; the header keeps the tel and
															// operator of the last element read.
															resp = "[" + resp+ "]";
															JSONArray ja =new JSONArray(resp);
															for (int i = 0; i < ja.length(); i++) {
																JSONObject jo = ja.getJSONObject(i);
																mobile1 = jo.getString("tel").trim();
																operator1 = jo.getString("operator").trim();
																String records1 = jo.getString("records").trim();
																JSONArray jarr = new JSONArray(records1);
																for (int i5 = 0; i5 < jarr.length(); i5++) {
																	JSONObject jorr = jarr.getJSONObject(i5);
																	String rs1 = jorr.getString("rs").trim();
																	String desc1 = jorr.getString("desc").trim();
																	ModelClassRoffer mcr = new ModelClassRoffer();
																	mcr.setRs(rs1);
																	mcr.setDesc(desc1);
																	offerlistarr.add(mcr);
																}
															}
														} catch (Exception e) {
															// Any parse error discards the offers collected so
															// far, so no half-filled dialog appears.
															offerlistarr.clear();
															e.printStackTrace();
															Toast.makeText(RechargeActivity.this, "Plan Not Available", Toast.LENGTH_LONG).show();
														}
													} else {
														offerlistarr.clear();
														Toast.makeText(RechargeActivity.this, "Plan Not Available", Toast.LENGTH_LONG).show();
													}
													progressDialog.dismiss();
													// An empty records array leads to neither a toast
													// nor a dialog.
													if (offerlistarr.size() > 0) {
														final Dialog dialog2 = new Dialog(RechargeActivity.this);
														dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
														dialog2.setContentView(R.layout.rofferdialog);
														dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
														TextView txtHeaderoff = (TextView) dialog2.findViewById(R.id.txtHeaderoff);
														txtHeaderoff.setText(mobile1+ " - "+ operator1);
														dialog2.setCancelable(true);
														ListView ListViewoff = (ListView) dialog2.findViewById(R.id.ListViewoff);
														TansAdapteroffh adapteroffh = new TansAdapteroffh(RechargeActivity.this,offerlistarr, dialog2,edtamonut);
														ListViewoff.setAdapter(adapteroffh);
														adapteroffh.notifyDataSetChanged();
														dialog2.show();
													}
													break;
												}
											}
										};
										@Override
										public void run() {
											try {
												grpresp.what = 2;
												resp = CustomHttpClient.executeHttpGet(parameter22);
												System.out.println("oper=="+resp);
												Bundle b = new Bundle();
												b.putString("text", "");
												grpresp.setData(b);
											} catch (Exception e) {
												Bundle b = new Bundle();
												b.putString("text", "");
												grpresp.setData(b);
												e.printStackTrace();
												resp = "";
											}
											grpmessageHandler2.sendMessage(grpresp);
										}
									}.start();
								}	
							/**
							 * Same pattern as TansAdapterPlan with only price and description per
							 * row; a price tap closes the offer dialog and fills the amount field.
							 */
							public class TansAdapteroffh extends BaseAdapter {
								private Context context;
								private LayoutInflater inflater;
								private List<ModelClassRoffer> detaillist2;
								private Dialog tofrom;
								private EditText edtamt;
								public TansAdapteroffh(Context context,
										List<ModelClassRoffer> detaillist, Dialog fromto,EditText edtamonut) {
									this.context = context;
									tofrom = fromto;
									detaillist2 = detaillist;
									edtamt = edtamonut;
									inflater = (LayoutInflater) context
											.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								}

								public int getCount() {
									return detaillist2.size();
								}

								public Object getItem(int position) {
									return position;
								}

								public long getItemId(int position) {
									return position;
								}

								/**
								 * Views are recycled through the ViewHolder in the row tag, and
								 * the listener is rebound on every call so it always uses the
								 * offer at this position.
								 */
								public View getView(int position, View convertView,
										ViewGroup parent) {
									View vi = convertView;
									ViewHolder holder;
									if (convertView == null) {
										vi = inflater.inflate(R.layout.rofferrow,
												parent, false);
										holder = new ViewHolder();
										holder.textrs = (TextView) vi
												.findViewById(R.id.textrs);
										holder.textdesc = (TextView) vi
												.findViewById(R.id.textdesc);
										vi.setTag(holder);
									} else {
										holder = (ViewHolder) vi.getTag();
									}
									final ModelClassRoffer mlt = detaillist2.get(position);
									holder.textrs.setText("" + mlt.getRs());
									holder.textdesc.setText("" + mlt.getDesc());
									holder.textrs.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											try{
												tofrom.dismiss();
											}catch(Exception e){
												
											}
											String rss = mlt.getRs().trim();
											edtamt.setText(""+rss);
										}
									});
									return vi;
								}

								public class ViewHolder {
									public TextView textrs, textdesc;
								}
							}


//BSNL validity
private void getBSNLvalidity(final String mob) {
	// Reuses the simple-plan dialog layout to ask for a circle, then on submit queries the
	// validity endpoint with the number and circle code and shows one info dialog per returned
	// record. The name shown and the code sent come from the parallel circlebsnlname and
	// circlebsnlcode arrays.
	final Dialog dialog2 = new Dialog(RechargeActivity.this);
	dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog2.setContentView(R.layout.simpleplandialog);
	dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
	TextView txttitleinfo = (TextView) dialog2.findViewById(R.id.txttitleinfo);	
	TextView textoperator = (TextView) dialog2.findViewById(R.id.textoperator);
	textoperator.setText("BSNL-"+mob);
	txttitleinfo.setText("BSNL Validity");
	dialog2.setCancelable(false);
	final Spinner 	spinplancircle = (Spinner) dialog2.findViewById(R.id.spinplancircle);
	CustomAdapter adapter = new CustomAdapter(RechargeActivity.this,R.layout.spinner, circlebsnlname,circlebsnlimg);
	spinplancircle.setAdapter(adapter);
	adapter.notifyDataSetChanged();
	// Default position 10 shows Gujarat and sends GJ.
	spinplancircle.setSelection(10);
	Button btn_frgtsubmit = (Button) dialog2.findViewById(R.id.btn_frgtsubmit);
	Button btn_frgtcancel = (Button) dialog2
			.findViewById(R.id.btn_frgtcancel);
	btn_frgtsubmit.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				// The code, not the displayed name, goes into the request, read at the same index.
				int poss = spinplancircle.getSelectedItemPosition();
				String cirr =  circlebsnlcode[poss];
				dialog2.dismiss();
				String parameter22 = new String(
						"http://plans.service-host.example/MPLAN/Services/API.asmx/Validity_Check?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=BsnlPP%7Ccircle=<cir>");
				// Both inserted values are URL-encoded; the operator value is fixed in the
				// template.
				parameter22 = parameter22.replaceAll("<mobi>",URLEncoder.encode(mob) );
				parameter22 = parameter22.replaceAll("<cir>",URLEncoder.encode(cirr) );
				final String parameter22bsnl = parameter22;
				final ProgressDialog progressDialog = new ProgressDialog(RechargeActivity.this);
				progressDialog.setTitle("Sending Request!!!");
				progressDialog.setMessage("Please Wait...");
				progressDialog.show();
				new Thread() {
					String resp = "";
					Message grpresp = Message.obtain();
					private Handler grpmessageHandler2 = new Handler() {
						@Override
						public void handleMessage(Message grpmsg2) {
							super.handleMessage(grpmsg2);
							switch (grpmsg2.what) {
							case 2:
								progressDialog.dismiss();
								if (!resp.equalsIgnoreCase("")) {
									try {
										resp = "[" + resp+ "]";
										JSONArray ja =new JSONArray(resp);
										for (int i = 0; i < ja.length(); i++) {
											JSONObject jo = ja.getJSONObject(i);
											// tel and operator are read only to require that they
											// are present: a reply lacking either throws and shows
											// the not-available toast.
											jo.getString("tel").trim();
											jo.getString("operator").trim();
											String records1 = jo.getString("records").trim();
											// records may be one object or an array, and a value
											// without '[' is wrapped so both parse as an array.
											if(!records1.contains("[")){
												records1 = "["+records1+"]";
											}
											JSONArray jarr = new JSONArray(records1);
											for (int i5 = 0; i5 < jarr.length(); i5++) {
												JSONObject jorr = jarr.getJSONObject(i5);
												String desc = jorr.getString("desc").trim();
												String fnljio = "BSNL Validity\n"+mob+"\nDescription :\n"+desc;
												// Each record opens its own dialog, so several
												// records stack several dialogs.
												getInfoDialog(fnljio);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(RechargeActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(RechargeActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
								}
								break;
							}
						}
					};
					@Override
					public void run() {
						try {
							grpresp.what = 2;
							System.out.println("oper=="+parameter22bsnl);
							resp = CustomHttpClient.executeHttpGet(parameter22bsnl);
							System.out.println("oper=="+resp);
							Bundle b = new Bundle();
							b.putString("text", "");
							grpresp.setData(b);
						} catch (Exception e) {
							Bundle b = new Bundle();
							b.putString("text", "");
							grpresp.setData(b);
							e.printStackTrace();
							resp = "";
						}
						grpmessageHandler2.sendMessage(grpresp);
					}
				}.start();
			
			}catch(Exception e1) {
				// Catches failures while building the request on the main thread, such as an index
				// error in the code lookup.
				Toast.makeText(RechargeActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
			}
		}
	});
	btn_frgtcancel.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog2.dismiss();
		}
	});
	dialog2.show();
}	


//BSNL INFO
private void getBSNLprepaid(final String mob) {
	// Same flow as getBSNLvalidity against the customer-info endpoint; only the titles and the
	// first line of the result text differ.
	final Dialog dialog2 = new Dialog(RechargeActivity.this);
	dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog2.setContentView(R.layout.simpleplandialog);
	dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
	TextView txttitleinfo = (TextView) dialog2.findViewById(R.id.txttitleinfo);
	TextView textoperator = (TextView) dialog2.findViewById(R.id.textoperator);
	textoperator.setText("BSNL-"+mob);
	txttitleinfo.setText("BSNL Cust Info");
	dialog2.setCancelable(false);
	final Spinner 	spinplancircle = (Spinner) dialog2.findViewById(R.id.spinplancircle);
	CustomAdapter adapter = new CustomAdapter(RechargeActivity.this,R.layout.spinner, circlebsnlname,circlebsnlimg);
	spinplancircle.setAdapter(adapter);
	adapter.notifyDataSetChanged();
	spinplancircle.setSelection(10);
	Button btn_frgtsubmit = (Button) dialog2.findViewById(R.id.btn_frgtsubmit);
	Button btn_frgtcancel = (Button) dialog2
			.findViewById(R.id.btn_frgtcancel);
	btn_frgtsubmit.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				int poss = spinplancircle.getSelectedItemPosition();
				String cirr =  circlebsnlcode[poss];
				dialog2.dismiss();
				String parameter22 = new String(
						"http://plans.service-host.example/MPLAN/Services/API.asmx/BSNL?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=BsnlPP%7Ccircle=<cir>");
				parameter22 = parameter22.replaceAll("<mobi>",URLEncoder.encode(mob) );
				parameter22 = parameter22.replaceAll("<cir>",URLEncoder.encode(cirr) );
				final String parameter22bsnl = parameter22;
				final ProgressDialog progressDialog = new ProgressDialog(RechargeActivity.this);
				progressDialog.setTitle("Sending Request!!!");
				progressDialog.setMessage("Please Wait...");
				progressDialog.show();
				new Thread() {
					String resp = "";
					Message grpresp = Message.obtain();
					private Handler grpmessageHandler2 = new Handler() {
						@Override
						public void handleMessage(Message grpmsg2) {
							super.handleMessage(grpmsg2);
							switch (grpmsg2.what) {
							case 2:
								progressDialog.dismiss();
								if (!resp.equalsIgnoreCase("")) {
									try {
										resp = "[" + resp+ "]";
										JSONArray ja =new JSONArray(resp);
										for (int i = 0; i < ja.length(); i++) {
											JSONObject jo = ja.getJSONObject(i);
											jo.getString("tel").trim();
											jo.getString("operator").trim();
											// records is read with the same single-object wrapping
											// as the validity check.
											String records1 = jo.getString("records").trim();
											if(!records1.contains("[")){
												records1 = "["+records1+"]";
											}
											JSONArray jarr = new JSONArray(records1);
											for (int i5 = 0; i5 < jarr.length(); i5++) {
												JSONObject jorr = jarr.getJSONObject(i5);
												String desc = jorr.getString("desc").trim();
												String fnljio = "BSNL\n"+mob+"\nDescription :\n"+desc;
												getInfoDialog(fnljio);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(RechargeActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(RechargeActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
								}
								break;
							}
						}
					};
					@Override
					public void run() {
						try {
							grpresp.what = 2;
							System.out.println("oper=="+parameter22bsnl);
							resp = CustomHttpClient.executeHttpGet(parameter22bsnl);
							System.out.println("oper=="+resp);
							Bundle b = new Bundle();
							b.putString("text", "");
							grpresp.setData(b);
						} catch (Exception e) {
							Bundle b = new Bundle();
							b.putString("text", "");
							grpresp.setData(b);
							e.printStackTrace();
							resp = "";
						}
						grpmessageHandler2.sendMessage(grpresp);
					}
				}.start();
			
			}catch(Exception e1) {
				Toast.makeText(RechargeActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
			}
		}
	});
	btn_frgtcancel.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog2.dismiss();
		}
	});
	dialog2.show();
}	
//return jio name in dialog
private void getJioName(final String mob) {
	// Looks up the registered name for the number. records must be an array of objects with
	// CustomerName, and each one opens an info dialog; tel and operator only have to be present.
	final String parameter22="http://plans.service-host.example/MPLAN/Services/API.asmx/JIO_NAME_CHECK?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=jioname".replaceAll("<mobi>", mob);
	final ProgressDialog progressDialog = new ProgressDialog(RechargeActivity.this);
	progressDialog.setTitle("Sending Request!!!");
	progressDialog.setMessage("Please Wait...");
	progressDialog.show();
	new Thread() {
		String resp = "";
		Message grpresp = Message.obtain();
		private Handler grpmessageHandler2 = new Handler() {
			@Override
			public void handleMessage(Message grpmsg2) {
				super.handleMessage(grpmsg2);
				switch (grpmsg2.what) {
				case 2:
					progressDialog.dismiss();
					if (!resp.equalsIgnoreCase("")) {
						try {
							resp = "[" + resp+ "]";
							JSONArray ja =new JSONArray(resp);
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo = ja.getJSONObject(i);
								jo.getString("tel").trim();
								jo.getString("operator").trim();
								String records1 = jo.getString("records").trim();
								// Unlike the validity checks, a single object in records is not
								// wrapped here and fails parsing, which shows the not-available
								// toast.
								JSONArray jarr = new JSONArray(records1);
								for (int i5 = 0; i5 < jarr.length(); i5++) {
									JSONObject jorr = jarr.getJSONObject(i5);
									String CustomerName = jorr.getString("CustomerName").trim();
									String fnljio = "RelianceJio\n"+mob+"\nCustomer Name :\n"+CustomerName;
									getInfoDialog(fnljio);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(RechargeActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(RechargeActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
					}
					break;
				}
			}
		};
		@Override
		public void run() {
			try {
				grpresp.what = 2;
				System.out.println("oper=="+parameter22);
				resp = CustomHttpClient.executeHttpGet(parameter22);
				System.out.println("oper=="+resp);
				Bundle b = new Bundle();
				b.putString("text", "");
				grpresp.setData(b);
			} catch (Exception e) {
				Bundle b = new Bundle();
				b.putString("text", "");
				grpresp.setData(b);
				e.printStackTrace();
				resp = "";
			}
			grpmessageHandler2.sendMessage(grpresp);
		}
	}.start();
	
}

//check Vodafone Validity
private void getVodafonevalidity(final String mob) {
// Queries the validity endpoint for the number with a fixed operator value. Each record's
// Balancetype, ExpiryDate and Balance become one info dialog, and a single object in records is
// wrapped as in getBSNLvalidity.
final String parameter22="http://plans.service-host.example/MPLAN/Services/API.asmx/Validity_Check?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=Vodafone".replaceAll("<mobi>", mob);
final ProgressDialog progressDialog = new ProgressDialog(RechargeActivity.this);
progressDialog.setTitle("Sending Request!!!");
progressDialog.setMessage("Please Wait...");
progressDialog.show();
new Thread() {
	String resp = "";
	Message grpresp = Message.obtain();
	private Handler grpmessageHandler2 = new Handler() {
		@Override
		public void handleMessage(Message grpmsg2) {
			super.handleMessage(grpmsg2);
			switch (grpmsg2.what) {
			case 2:
				progressDialog.dismiss();
				if (!resp.equalsIgnoreCase("")) {
					try {
						resp = "[" + resp+ "]";
						JSONArray ja =new JSONArray(resp);
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							jo.getString("tel").trim();
							jo.getString("operator").trim();
							String records1 = jo.getString("records").trim();
							if(!records1.contains("[")){
								records1 = "["+records1+"]";
							}
							JSONArray jarr = new JSONArray(records1);
							for (int i5 = 0; i5 < jarr.length(); i5++) {
								JSONObject jorr = jarr.getJSONObject(i5);
								String Balancetype = jorr.getString("Balancetype").trim();
								String ExpiryDate = jorr.getString("ExpiryDate").trim();
								String Balance = jorr.getString("Balance").trim();
								String fnljio = "Vodafone Validity\n"+mob+"\nBalancetype : "+Balancetype+"\nExpiryDate : "+ExpiryDate+"\nBalance : "+Balance;
								getInfoDialog(fnljio);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(RechargeActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(RechargeActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};
	@Override
	public void run() {
		try {
			grpresp.what = 2;
			System.out.println("oper=="+parameter22);
			resp = CustomHttpClient.executeHttpGet(parameter22);
			System.out.println("oper=="+resp);
			Bundle b = new Bundle();
			b.putString("text", "");
			grpresp.setData(b);
		} catch (Exception e) {
			Bundle b = new Bundle();
			b.putString("text", "");
			grpresp.setData(b);
			e.printStackTrace();
			resp = "";
		}
		grpmessageHandler2.sendMessage(grpresp);
	}
}.start();
}


//jio otp
private void getJiodetailotp(final String mob) {
// First step of the customer-detail check: asks the service to send an OTP. Each record's desc is
// shown as a toast, and when the reply's status is '1' the OTP entry dialog opens for the same
// number.
final String parameter22="http://plans.service-host.example/MPLAN/Services/API.asmx/JIO_OTP?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>".replaceAll("<mobi>", mob);
final ProgressDialog progressDialog = new ProgressDialog(RechargeActivity.this);
progressDialog.setTitle("Sending OTP!!!");
progressDialog.setMessage("Please Wait...");
progressDialog.show();
new Thread() {
	String resp = "";
	Message grpresp = Message.obtain();
	private Handler grpmessageHandler2 = new Handler() {
		@Override
		public void handleMessage(Message grpmsg2) {
			super.handleMessage(grpmsg2);
			switch (grpmsg2.what) {
			case 2:
				progressDialog.dismiss();
				if (!resp.equalsIgnoreCase("")) {
					try {
						resp = "[" + resp+ "]";
						JSONArray ja =new JSONArray(resp);
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							String status = jo.getString("status").trim();
							String records1 = jo.getString("records").trim();
							JSONArray jarr = new JSONArray(records1);
							for (int i5 = 0; i5 < jarr.length(); i5++) {
								JSONObject jorr = jarr.getJSONObject(i5);
								String desc = jorr.getString("desc").trim();
								Toast.makeText(RechargeActivity.this,""+desc, Toast.LENGTH_LONG).show();
								// status is compared as the string '1', and any other value only
								// shows the message.
								if(status.equalsIgnoreCase("1")){
									showOTPdialog(mob);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(RechargeActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(RechargeActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};
	@Override
	public void run() {
		try {
			grpresp.what = 2;
			System.out.println("oper=="+parameter22);
			resp = CustomHttpClient.executeHttpGet(parameter22);
			System.out.println("oper=="+resp);
			Bundle b = new Bundle();
			b.putString("text", "");
			grpresp.setData(b);
		} catch (Exception e) {
			Bundle b = new Bundle();
			b.putString("text", "");
			grpresp.setData(b);
			e.printStackTrace();
			resp = "";
		}
		grpmessageHandler2.sendMessage(grpresp);
	}
}.start();

}

/**
 * Kept as a field so showOTPdialog can close a previous OTP dialog before opening a new one, which
 * leaves at most one open even if several records ask for it.
 */
private Dialog viewDialog112;
/**
 * Shows a non-cancelable OTP entry dialog. Submitting a non-empty code builds the check URL for
 * this number and hands it to doRequestOTP, and cancel just closes the dialog.
 */
private void showOTPdialog(final String mob) {
	// On the first call the field is still null, and the resulting exception is absorbed by the
	// empty catch.
	try{
		viewDialog112.dismiss();
	}catch(Exception ee){
		
	}
	viewDialog112 = new Dialog(RechargeActivity.this);
	viewDialog112.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
			WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	viewDialog112.requestWindowFeature(Window.FEATURE_NO_TITLE);
	LayoutInflater layoutInflater112 = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE);
	View dialogView112 = layoutInflater112.inflate(R.layout.otp, null);
	viewDialog112.setContentView(dialogView112);
	viewDialog112.setCancelable(false);
	viewDialog112.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
	viewDialog112.show();
	final EditText edtotp=(EditText)dialogView112.findViewById(R.id.edtotp);
	Button btnotpsend=(Button)dialogView112.findViewById(R.id.btnotpsend);
	Button btnotpcancel=(Button)dialogView112.findViewById(R.id.btnotpcancel);
	Button btnotpsendresend=(Button)dialogView112.findViewById(R.id.btnotpsendresend);
	// The otp layout's resend button is hidden on this screen, so a new OTP needs another press of
	// the OTP button.
	btnotpsendresend.setVisibility(View.GONE);
	btnotpsend.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			String strotp = edtotp.getText().toString().trim();
			// Any non-empty code is accepted here, and the service decides whether it is correct.
			if(strotp.length()<=0){
				Toast.makeText(RechargeActivity.this, "Incorrect OTP.", Toast.LENGTH_LONG).show();
		}else{
				// The number and the OTP are inserted into the Url value without encoding.
				String parameter = new String("http://plans.service-host.example/MPLAN/Services/API.asmx/JIO_CHECK?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=jiocheck%7Cotp=<otp>");
				parameter = parameter.replaceAll("<mobi>",mob);
				parameter = parameter.replaceAll("<otp>", strotp);
				try {
					doRequestOTP(parameter);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The OTP dialog closes as soon as the request starts, and doRequestOTP shows its
				// own progress dialog.
				viewDialog112.dismiss();
				
			}
		}
	});
	btnotpcancel.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			viewDialog112.dismiss();
		}
	});
}

/**
 * Sends the OTP check URL and, on the main thread, turns each returned record into a customer-info
 * dialog built from the dthcustinfodialog layout, relabelling its fields for name, plan, balance
 * with remaining data, and validity, and hiding the two unused rows.
 */
private void doRequestOTP(final String message)throws Exception {
	
	// ProgressDialog.show already displays the dialog; the setMessage and show calls that follow
	// act on the same instance.
	final ProgressDialog progressDialog = ProgressDialog.show(RechargeActivity.this,"Sending Request!!!", "Please Wait...");
	progressDialog.setMessage("Please Wait...");
	progressDialog.show();
	new Thread() {
		String res = "";
		// Created with the Thread object on the main thread, so its handleMessage can build
		// dialogs.
		private Handler grpmessageHandler2 = new Handler() {
			@Override
			public void handleMessage(Message grpmsg2) {
				super.handleMessage(grpmsg2);
				switch (grpmsg2.what) {
				case 2:
					progressDialog.dismiss();
					if (!res.equalsIgnoreCase("")) {
						try {
							res = "[" + res+ "]";
							JSONArray ja =new JSONArray(res);
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo = ja.getJSONObject(i);
								// tel is echoed into the dialog header; operator is read only so
								// that a reply without it fails parsing and shows the toast.
								String tel1 = jo.getString("tel").trim();
								jo.getString("operator").trim();
								String records1 = jo.getString("records").trim();
								JSONArray jarr = new JSONArray(records1);
								for (int i5 = 0; i5 < jarr.length(); i5++) {
									JSONObject jorr = jarr.getJSONObject(i5);
									// All five fields are required, and a record missing any of
									// them aborts the remaining records through the outer catch.
									String CustomerName = jorr.getString("CustomerName").trim();
									String PlanName = jorr.getString("PlanName").trim();
									String Balance = jorr.getString("Balance").trim();
									String RemainingData = jorr.getString("RemainingData").trim();
									String PlanVal = jorr.getString("PlanVal").trim();
									final Dialog dialog = new Dialog(RechargeActivity.this);
									dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialog.setContentView(R.layout.dthcustinfodialog);
									dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
									dialog.setCancelable(true);
									TextView textcustinfottl = (TextView) dialog.findViewById(R.id.textcustinfottl);
									TextView textdthoperator = (TextView) dialog.findViewById(R.id.textdthoperator);
									TextView textdthcustname = (TextView) dialog.findViewById(R.id.textdthcustname);
									TextView textdthstatus = (TextView) dialog.findViewById(R.id.textdthstatus);
									TextView textdthmonthrech = (TextView) dialog.findViewById(R.id.textdthmonthrech);
									TextView textdthbalance = (TextView) dialog.findViewById(R.id.textdthbalance);
									TextView textdthplan = (TextView) dialog.findViewById(R.id.textdthplan);
									TextView textdthnextrech = (TextView) dialog.findViewById(R.id.textdthnextrech);
									Button textdthcustclose = (Button) dialog.findViewById(R.id.textdthcustclose);
									textcustinfottl.setText("JIO Cust Info");
										
									textdthoperator.setText(tel1+" - RelianceJio");
									textdthcustname.setText("Name : "+CustomerName);
									textdthstatus.setText("Plan : "+PlanName);
									textdthmonthrech.setText("Balance : "+Balance+" "+RemainingData);
									textdthbalance.setText("Validity : "+PlanVal);
									// The plan and next-recharge rows of the shared layout have
									// nothing to show here, so they are hidden.
									textdthplan.setVisibility(View.GONE);
									textdthnextrech.setVisibility(View.GONE);
									textdthcustclose.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
									dialog.show();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(RechargeActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(RechargeActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
					}
					break;
				}
			}
		};
		@Override
		public void run() {
			try {
				res = CustomHttpClient.executeHttpGet(message);
				System.out.println("oper=="+res);
			} catch (Exception e) {
				res = "";
				e.printStackTrace();
			}
			// what==2 is sent after the try with res empty after a failure, so the progress dialog
			// is dismissed in every case and the toast reports the missing data.
			Message grpmsg = Message.obtain();
			grpmsg.what = 2;
			String grptext = "done";
			Bundle b = new Bundle();
			b.putString("text", grptext);
			grpmsg.setData(b);
			grpmessageHandler2.sendMessage(grpmsg);
		}
	}.start();
}

}
