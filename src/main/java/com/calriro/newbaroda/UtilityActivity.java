/*
 * Runs a utility bill payment screen: the user picks an electricity or gas operator, enters a
 * consumer account and a customer contact, and submits a "BP" request string to a remote HTTP API.
 * The two category tabs swap which set of parallel operator arrays feeds the operator spinner, and
 * the spinner listener then shows only the extra input rows that operator needs. Credentials read
 * from preferences into AppUtils in onCreate are used later by the balance lookup, the
 * confirmation text and the submit call. Network calls run off the UI thread and report back
 * through a Handler or an AsyncTask, which then opens result dialogs. The phone book picker fills
 * either mobile field with the last 10 digits of a chosen contact number.
 */
package com.calriro.newbaroda;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.PhoneLookup;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UtilityActivity extends Activity {
	/**
	 * Electricity operator labels; index 0 is the prompt row, which the proceed handler rejects.
	 * It is index-aligned with eleProvidersImages and eleProvidersinfo, so adding or reordering an
	 * entry means changing all three together.
	 */
	private final String[] eleProviders = { "Select Operator...", "PGVCL",
			"UGVCL", "MGVCL", "GEB", "RelianceEnergyMumbai", "TorrentPower" };
	/**
	 * Spinner icons for each electricity operator, by position; 0 for the prompt row means it has
	 * no drawable.
	 */
	private final Integer[] eleProvidersImages = { 0,
			R.drawable.paschimgujvij, R.drawable.uttargujvij,
			R.drawable.madhyagujvij, R.drawable.geb, R.drawable.energy,
			R.drawable.torrent };
	/**
	 * Operator codes for the customer-info lookup, aligned by position with eleProviders; an empty
	 * entry hides the info button for that operator. Only the "TorrentPower" code is matched
	 * explicitly, to pick a city-specific code.
	 */
	static final String[] eleProvidersinfo = { "", "PGVCL", "UGVCL", "MGVCL",
			"", "", "TorrentPower" };
	/**
	 * Gas operator labels, aligned by position with gasProvidersImages and gasProvidersinfo, with
	 * the prompt at index 0.
	 */
	private final String[] gasProviders = { "Select Operator...", "ADANIGAS",
			"MahanagarGas", "IndraprastGas", "GujaratGascompanyLimited" };
	private final Integer[] gasProvidersImages = { 0, R.drawable.adani,
			R.drawable.mgas, R.drawable.igl, R.drawable.ggas };
	/**
	 * Lookup codes sent as the operator parameter of the customer-info URL when a gas operator is
	 * selected.
	 */
	static final String[] gasProvidersinfo = { "", "ADGL", "MHGL", "IPGL",
			"GJGL" };
	/**
	 * City choices shown only for TorrentPower; the label at each position is what goes into both
	 * the lookup code choice and the submitted request.
	 */
	private final String[] cityarray = { "Select City...", "Agra",
			"Ahmedabad", "Bhiwandi", "Surat" };
	private final Integer[] cityarrayImages = { 0, R.drawable.aaa,
			R.drawable.aaa, R.drawable.bbb, R.drawable.sss };
	private ImageView imageViewback;
	private TextView textuserbalance;
	private Spinner rechspinoperator, rechspincity;
	private Button rechbtnproceed, rechbtnproceedcancel, rechbtnutilityinfo,
			rechbtnphbook, rechbtnphbookcust;
	private EditText rechedtmobile, rechedtmobilecust, rechedtcycle,
			rechedtbillunit, rechedtamount, rechedtbillgroup, rechedtname;
	private LinearLayout linlayhrzelectr, linlayhrzgas;
	private TableRow tablerowcity, tablerowcycle, tablerowbillunit,
			tablerowbillgroup;
	/**
	 * Arrays for the operator list currently shown; the tab handlers replace all three together so
	 * that a spinner position indexes matching entries in each.
	 */
	private String[] menuItemsoperatorHome = {}, menuItemsoperatorHomeinfo = {};
	private Integer[] mThumbIdsfinaloperator = {};
	/**
	 * Contact picker state: listc holds name/number beans and nameListc the "name\nnumber" rows
	 * shown through adapterc. Both are cleared at the start of each picker opening.
	 */
	private List<ContactBean> listc = new ArrayList<ContactBean>();
	private List<String> nameListc = new ArrayList<String>();
	private ArrayAdapter<String> adapterc;
	/**
	 * Scratch value for the picked number; it is reset to empty after each pick has been written
	 * into its EditText.
	 */
	private String fetchednumberc = "";
	private String cnumberc = "";

	/**
	 * Binds every view, loads credentials, fills the city and operator spinners with the
	 * electricity list, wires all listeners, and ends by starting the balance download. That
	 * download needs the credentials loaded a few steps earlier.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.utility_screen);

		// Relaxes StrictMode on the UI thread for API levels above Gingerbread, so no
		// thread-policy violation is reported for work done there.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		textuserbalance = (TextView) findViewById(R.id.textuserbalance);
		rechedtmobile = (EditText) findViewById(R.id.rechedtmobile);
		rechbtnphbook = (Button) findViewById(R.id.rechbtnphbook);
		rechedtname = (EditText) findViewById(R.id.rechedtname);
		rechedtamount = (EditText) findViewById(R.id.rechedtamount);
		rechspinoperator = (Spinner) findViewById(R.id.rechspinoperator);
		rechbtnproceed = (Button) findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel = (Button) findViewById(R.id.rechbtnproceedcancel);
		imageViewback = (ImageView) findViewById(R.id.imageViewback);
		linlayhrzelectr = (LinearLayout) findViewById(R.id.linlayhrzelectr);
		linlayhrzgas = (LinearLayout) findViewById(R.id.linlayhrzgas);
		tablerowcity = (TableRow) findViewById(R.id.tablerowcity);
		rechspincity = (Spinner) findViewById(R.id.rechspincity);
		tablerowcycle = (TableRow) findViewById(R.id.tablerowcycle);
		rechedtcycle = (EditText) findViewById(R.id.rechedtcycle);
		tablerowbillunit = (TableRow) findViewById(R.id.tablerowbillunit);
		rechedtbillunit = (EditText) findViewById(R.id.rechedtbillunit);
		tablerowbillgroup = (TableRow) findViewById(R.id.tablerowbillgroup);
		rechedtbillgroup = (EditText) findViewById(R.id.rechedtbillgroup);
		rechedtmobilecust = (EditText) findViewById(R.id.rechedtmobilecust);
		rechbtnphbookcust = (Button) findViewById(R.id.rechbtnphbookcust);
		rechbtnutilityinfo = (Button) findViewById(R.id.rechbtnutilityinfo);

		// Copies the stored login mobile and PIN into AppUtils statics, defaulting to empty
		// strings; showBalance, the confirmation text and doRequest all read them from there.
		SharedPreferences sharedPrefsdd = PreferenceManager
				.getDefaultSharedPreferences(UtilityActivity.this);
		AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString(
				"username", "");
		AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString("pin", "");

		// The city spinner uses the same CustomAdapter and spinner row layout as the operator
		// spinner, with one icon per city.
		CustomAdapter adaptercity = new CustomAdapter(UtilityActivity.this,
				R.layout.spinner, cityarray, cityarrayImages);
		rechspincity.setAdapter(adaptercity);

		// Starts on the electricity list; the label array is joined with AppUtils.arrayToString
		// and split back on commas, so each label must have no comma or positions would drift from
		// the info and image arrays.
		menuItemsoperatorHome = eleProviders;
		menuItemsoperatorHomeinfo = eleProvidersinfo;
		mThumbIdsfinaloperator = eleProvidersImages;
		String tmpMenu = AppUtils.arrayToString(menuItemsoperatorHome);
		menuItemsoperatorHome = tmpMenu.split(",");
		CustomAdapter adapter = new CustomAdapter(UtilityActivity.this,
				R.layout.spinner, menuItemsoperatorHome, mThumbIdsfinaloperator);
		rechspinoperator.setAdapter(adapter);
		rechspinoperator.setSelection(0);

		// Reacts to each operator choice by toggling the info button and the extra input rows and
		// by changing the account field hint, keyed on the label at the chosen position.
		rechspinoperator
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Both lookups use the same position, which relies on the label and info
						// arrays having equal length and order.
						String opp = menuItemsoperatorHome[position];
						String oppinfo = menuItemsoperatorHomeinfo[position];
						if (position == 0) {
							rechbtnutilityinfo.setVisibility(View.GONE);
							tablerowcity.setVisibility(View.GONE);
							tablerowcycle.setVisibility(View.GONE);
							tablerowbillunit.setVisibility(View.GONE);
							tablerowbillgroup.setVisibility(View.GONE);
						} else {
							// The info button shows only when the selected operator has a
							// non-empty lookup code, e.g. visible for PGVCL and hidden for GEB.
							if (oppinfo.equalsIgnoreCase("")) {
								rechbtnutilityinfo.setVisibility(View.GONE);
							} else {
								rechbtnutilityinfo.setVisibility(View.VISIBLE);
							}
							// TorrentPower needs a city, so only the city row is shown and the
							// main field is treated as a service number.
							if (opp.equalsIgnoreCase("TorrentPower")) {
								rechedtmobile.setHint("Service Number");
								tablerowcity.setVisibility(View.VISIBLE);
								tablerowcycle.setVisibility(View.GONE);
								tablerowbillunit.setVisibility(View.GONE);
								tablerowbillgroup.setVisibility(View.GONE);
							} else if (opp.equalsIgnoreCase("RelianceEnergyMumbai")||opp.equalsIgnoreCase("MSEDCLimited")) {
								rechedtmobile.setHint("Account Number");
								tablerowcity.setVisibility(View.GONE);
								tablerowcycle.setVisibility(View.VISIBLE);
								tablerowbillunit.setVisibility(View.VISIBLE);
								tablerowbillgroup.setVisibility(View.GONE);
							} else if (opp.equalsIgnoreCase("MahanagarGas")) {
								rechedtmobile.setHint("Account Number");
								tablerowcity.setVisibility(View.GONE);
								tablerowcycle.setVisibility(View.GONE);
								tablerowbillunit.setVisibility(View.GONE);
								tablerowbillgroup.setVisibility(View.VISIBLE);
							} else {
								rechedtmobile.setHint("Consumer Number");
								tablerowcity.setVisibility(View.GONE);
								tablerowcycle.setVisibility(View.GONE);
								tablerowbillunit.setVisibility(View.GONE);
								tablerowbillgroup.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// Electricity tab: installs the electricity arrays and a fresh adapter, resets the spinner
		// to the prompt, and hides all extra rows so that no field from the previous operator
		// stays visible.
		linlayhrzelectr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuItemsoperatorHome = eleProviders;
				menuItemsoperatorHomeinfo = eleProvidersinfo;
				mThumbIdsfinaloperator = eleProvidersImages;
				String tmpMenu = AppUtils.arrayToString(menuItemsoperatorHome);
				menuItemsoperatorHome = tmpMenu.split(",");
				CustomAdapter adapter = new CustomAdapter(UtilityActivity.this,
						R.layout.spinner, menuItemsoperatorHome,
						mThumbIdsfinaloperator);
				rechspinoperator.setAdapter(adapter);
				rechspinoperator.setSelection(0);
				tablerowcity.setVisibility(View.GONE);
				tablerowcycle.setVisibility(View.GONE);
				tablerowbillunit.setVisibility(View.GONE);
				tablerowbillgroup.setVisibility(View.GONE);
			}
		});

		// Gas tab: same steps as the electricity tab but with the gas arrays, so later positions
		// index the gas info codes.
		linlayhrzgas.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuItemsoperatorHome = gasProviders;
				menuItemsoperatorHomeinfo = gasProvidersinfo;
				mThumbIdsfinaloperator = gasProvidersImages;
				String tmpMenu = AppUtils.arrayToString(menuItemsoperatorHome);
				menuItemsoperatorHome = tmpMenu.split(",");
				CustomAdapter adapter = new CustomAdapter(UtilityActivity.this,
						R.layout.spinner, menuItemsoperatorHome,
						mThumbIdsfinaloperator);
				rechspinoperator.setAdapter(adapter);
				rechspinoperator.setSelection(0);
				tablerowcity.setVisibility(View.GONE);
				tablerowcycle.setVisibility(View.GONE);
				tablerowbillunit.setVisibility(View.GONE);
				tablerowbillgroup.setVisibility(View.GONE);
			}
		});

		// setFilters replaces any filters set on these fields in the layout with a single
		// InputFilterMinMaxLength each.
		rechedtmobile.setFilters(new InputFilter[] { new InputFilterMinMaxLength(
				0, 16) });
		rechedtamount.setFilters(new InputFilter[] { new InputFilterMinMaxLength(
				0, 8) });

		// Both phone book buttons open the same picker, which writes the chosen number into the
		// EditText passed in.
		rechbtnphbook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FetchFromContact(rechedtmobile);
			}
		});

		rechbtnphbookcust.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FetchFromContact(rechedtmobilecust);
			}
		});

		// Looks up the customer's bill for the selected operator and account number, then fills
		// the name and amount fields from the reply.
		rechbtnutilityinfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int optselection = rechspinoperator.getSelectedItemPosition();
				final String oppinfo = menuItemsoperatorHomeinfo[optselection];
				final String opppp = menuItemsoperatorHome[optselection];
				// An empty lookup code covers the prompt row and operators without lookup support,
				// so no request is sent for either.
				if (oppinfo.equalsIgnoreCase("")) {
					Toast.makeText(UtilityActivity.this,
							"Customer Info not available for " + opppp,
							Toast.LENGTH_LONG).show();
				} else {
					final String mob3 = rechedtmobile.getText().toString()
							.trim();
					// Only emptiness is checked here; the account number is sent as typed.
					if (mob3.length() <= 0) {
						Toast.makeText(UtilityActivity.this,
								"Invalid Number.", Toast.LENGTH_LONG).show();
					} else {
						String urloperator = "";
						// TorrentPower's lookup code depends on the selected city; if the city
						// spinner is still on its prompt, none of the four branches match and
						// urloperator stays empty.
						if (oppinfo.equalsIgnoreCase("TorrentPower")) {
							int ctyselection = rechspincity
									.getSelectedItemPosition();
							String selectedCirclenm = cityarray[ctyselection];
							if (selectedCirclenm.equalsIgnoreCase("Agra")) {
								urloperator = "http://submplan.rechargehub.example/MPLAN/Services/API.asmx/ELECTRICITY_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
								urloperator = urloperator.replaceAll("<mobi>",
										mob3).replaceAll(
										"<optr>",
										URLEncoder
												.encode("TORRENTAGRA"));
							} else if (selectedCirclenm
									.equalsIgnoreCase("Ahmedabad")) {
								urloperator = "http://submplan.rechargehub.example/MPLAN/Services/API.asmx/ELECTRICITY_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
								urloperator = urloperator.replaceAll("<mobi>",
										mob3).replaceAll(
										"<optr>",
										URLEncoder
												.encode("TORRENTAHME"));
							} else if (selectedCirclenm
									.equalsIgnoreCase("Bhiwandi")) {
								urloperator = "http://submplan.rechargehub.example/MPLAN/Services/API.asmx/ELECTRICITY_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
								urloperator = urloperator.replaceAll("<mobi>",
										mob3).replaceAll(
										"<optr>",
										URLEncoder
												.encode("TORRENTBHIVA"));
							} else if (selectedCirclenm
									.equalsIgnoreCase("Surat")) {
								urloperator = "http://submplan.rechargehub.example/MPLAN/Services/API.asmx/ELECTRICITY_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
								urloperator = urloperator.replaceAll("<mobi>",
										mob3).replaceAll(
										"<optr>",
										URLEncoder
												.encode("TORRENTSURAT"));
							}
						} else {
							// For other operators the info code itself is URL-encoded into the
							// operator placeholder and the account number goes into the tel
							// placeholder.
							urloperator = "http://submplan.rechargehub.example/MPLAN/Services/API.asmx/ELECTRICITY_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
							urloperator = urloperator.replaceAll("<mobi>",
									mob3).replaceAll("<optr>",
									URLEncoder.encode(oppinfo));
						}
						final String requestUrl = urloperator;
						// The progress dialog is dismissed only when the handler receives what ==
						// 2, which run() sends on both success and failure.
						final ProgressDialog progressDialog = new ProgressDialog(
								UtilityActivity.this);
						progressDialog.setIcon(R.drawable.smallicon);
						progressDialog.setTitle("Sending Request!!!");
						progressDialog.setMessage("Please Wait...");
						progressDialog.show();
						// The Thread's field initializers run while it is constructed inside this
						// click handler on the UI thread, so the Handler binds to the main looper
						// and handleMessage can touch views.
						new Thread() {
							String resp = "";
							Message response = Message.obtain();
							private Handler messageHandler = new Handler() {
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									switch (msg.what) {
									case 2:
										progressDialog.dismiss();
										// An empty reply, including the one forced by a failed
										// request, shows the "not available" toast instead of
										// parsing.
										if (!resp.equalsIgnoreCase("")) {
											try {
												// The reply is a single JSON object, so it is
												// wrapped in brackets to parse as a one-element
												// array.
												resp = "[" + resp + "]";
												JSONArray ja = new JSONArray(
														resp);
												for (int i = 0; i < ja.length(); i++) {
													JSONObject jo = ja
															.getJSONObject(i);
													final String tel1 = jo
															.getString("tel")
															.trim();
													final String operator1 = jo
															.getString(
																	"operator")
															.trim();
													final String records1 = jo
															.getString(
																	"records")
															.trim();
													String status1 = jo
															.getString("status")
															.trim();
													// Only status "1" carries usable records; any other
													// status shows the "not available" toast.
													if (status1
															.equalsIgnoreCase("1")) {
														// records is a string field holding a JSON array of
														// bill entries, each read for amount, customer name,
														// due date and bill date.
														JSONArray jarr = new JSONArray(records1);
														for (int i5 = 0; i5 < jarr
																.length(); i5++) {
															JSONObject jorr = jarr
																	.getJSONObject(i5);
															final String billAmount = jorr
																	.getString("Billamount")
																	.trim();
															System.out
																	.println("billAmount=="
																			+ billAmount);
															final String customerName1 = jorr
																	.getString("CustomerName")
																	.trim();
															final String dueDate = jorr
																	.getString("Duedate")
																	.trim();
															final String billDate = jorr
																	.getString("Billdate")
																	.trim();
															// A full-screen dialog is opened per record, so a
															// reply with two records opens two stacked dialogs
															// and the form keeps the values of the last one.
															final Dialog dialog = new Dialog(
																	UtilityActivity.this);
															dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
															dialog.setContentView(R.layout.dthcustinfodialog);
															dialog.getWindow()
																	.setLayout(
																			LayoutParams.FILL_PARENT,
																			LayoutParams.FILL_PARENT);
															dialog.setCancelable(true);
															TextView textcustinfottl = (TextView) dialog
																	.findViewById(R.id.textcustinfottl);
															TextView textdthoperator = (TextView) dialog
																	.findViewById(R.id.textdthoperator);
															TextView textdthcustname = (TextView) dialog
																	.findViewById(R.id.textdthcustname);
															TextView textdthstatus = (TextView) dialog
																	.findViewById(R.id.textdthstatus);
															TextView textdthmonthrech = (TextView) dialog
																	.findViewById(R.id.textdthmonthrech);
															TextView textdthbalance = (TextView) dialog
																	.findViewById(R.id.textdthbalance);
															TextView textdthplan = (TextView) dialog
																	.findViewById(R.id.textdthplan);
															TextView textdthnextrech = (TextView) dialog
																	.findViewById(R.id.textdthnextrech);
															Button textdthcustclose = (Button) dialog
																	.findViewById(R.id.textdthcustclose);
															textcustinfottl
																	.setText("Electricity Customer Info");
															textdthoperator.setText(tel1
																	+ " - "
																	+ operator1);
															textdthcustname
																	.setText("Name : "
																			+ customerName1);
															textdthstatus
																	.setText("");
															textdthmonthrech
																	.setText("Bill Amount : "
																			+ billAmount
																					.replace(
																							"\\u00a0",
																							"")
																					.trim());
															System.out
																	.println("text=="
																			+ billAmount
																					.replace(
																							"\\u00a0",
																							"")
																					.trim());
															textdthbalance
																	.setText("Bill Date : "
																			+ billDate);
															textdthplan
																	.setText("Due Date : "
																			+ dueDate);
															textdthnextrech
																	.setText("");
															// The looked-up customer name prefills the name
															// field, which the proceed handler requires to be
															// non-empty.
															rechedtname
																	.setText(""
																			+ customerName1
																					.trim());
															// Strips spaces, commas and "Rs." and trims
															// horizontal whitespace so the bill text can be
															// parsed as a number; e.g. "Rs. 1,234.50" becomes
															// "1234.50".
															String amtwithdot = ""
																	+ billAmount
																			.replace(
																					"\\u00a0",
																					"")
																			.replace(
																					" ",
																					"")
																			.replace(
																					",",
																					"")
																			.replace(
																					"Rs.",
																					"")
																			.trim()
																			.replaceAll(
																					"(^\\h*)|(\\h*$)",
																					"");
															// round the bill amount up to whole rupees when it parses as a number
															try {
																// Math.ceil rounds any fraction up, e.g. 1234.50
																// becomes 1235.0 and then the int 1235, so the
																// amount field never holds a value below the bill.
																double mtroun = Math
																		.ceil(Double
																				.parseDouble(amtwithdot));
																int xval = (int) mtroun;
																rechedtamount
																		.setText(""
																				+ xval);
															} catch (Exception ex) {
																// If the cleaned text still does not parse, it is
																// shown as is and the user can correct it before
																// proceeding.
																rechedtamount
																		.setText(amtwithdot);
															}
															System.out
																	.println("amttext=="
																			+ amtwithdot);
															textdthcustclose
																	.setOnClickListener(new OnClickListener() {
																		@Override
																		public void onClick(
																				View v) {
																			dialog.dismiss();
																		}
																	});
															dialog.show();
														}
													} else {
														Toast.makeText(
																UtilityActivity.this,
																"Customer Info Not Available",
																Toast.LENGTH_LONG)
																.show();
													}
												}
											} catch (Exception e) {
												// Any JSON error, such as a missing key, ends up
												// here, so a badly formed reply gives the same toast
												// as a missing customer.
												e.printStackTrace();
												Toast.makeText(
														UtilityActivity.this,
														"Customer Info Not Available",
														Toast.LENGTH_LONG)
														.show();
											}
										} else {
											Toast.makeText(
													UtilityActivity.this,
													"Customer Info Not Available",
													Toast.LENGTH_LONG).show();
										}
										break;
									}
								}
							};

							@Override
							public void run() {
								try {
									// what is set before the request so the handler's case 2 runs
									// even if executeHttpGet throws.
									response.what = 2;
									resp = CustomHttpClient
											.executeHttpGet(requestUrl);
									System.out.println("oper==" + resp);
									Bundle b = new Bundle();
									b.putString("text", "");
									response.setData(b);
								} catch (Exception e) {
									Bundle b = new Bundle();
									b.putString("text", "");
									response.setData(b);
									e.printStackTrace();
									resp = "";
								}
								// Exactly one message is sent per request, which is what dismisses
								// the progress dialog.
								messageHandler.sendMessage(response);
							}
						}.start();
					}
				}
			}
		});

		// Validates the form, builds the "BP" request string for the selected operator, clears the
		// form and asks for confirmation before anything is sent.
		rechbtnproceed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String mob = rechedtmobile.getText().toString().trim();
				final String amnt = rechedtamount.getText().toString().trim();
				String custmob = rechedtmobilecust.getText().toString().trim();
				String custname = rechedtname.getText().toString().trim();
				final int optselection = rechspinoperator
						.getSelectedItemPosition();
				String showconfirmstr = "";

				// Checks run in order operator, amount, customer mobile, name; only the first
				// failure is reported, and the per-operator checks run only after all four pass.
				if (optselection == 0) {
					Toast.makeText(UtilityActivity.this, "Invalid Operator.",
							Toast.LENGTH_LONG).show();
				} else if (amnt.length() <= 0) {
					Toast.makeText(UtilityActivity.this, "Invalid Amount.",
							Toast.LENGTH_LONG).show();
				} else if (custmob.length() != 10) {
					Toast.makeText(UtilityActivity.this,
							"Invalid Whatsapp Mobile Number.", Toast.LENGTH_LONG)
							.show();
				} else if (custname.length() <= 0) {
					Toast.makeText(UtilityActivity.this, "Invalid Consumer Name.",
							Toast.LENGTH_LONG).show();
				} else {
					// The label, not the position, picks the branch, so the field layout in the
					// string matches the rows shown by the spinner listener.
					String opppp = menuItemsoperatorHome[optselection];
					if (opppp.equalsIgnoreCase("TorrentPower")) {
						// The account or service number must be longer than 2 characters in every
						// branch.
						if (mob.length() <= 2) {
							Toast.makeText(UtilityActivity.this,
									"Invalid Service Number.", Toast.LENGTH_LONG)
									.show();
						} else if (rechspincity.getSelectedItemPosition() == 0) {
							Toast.makeText(UtilityActivity.this, "Invalid City.",
									Toast.LENGTH_LONG).show();
						} else {
							int citysec = rechspincity.getSelectedItemPosition();
							String citynm = cityarray[citysec];
							// Example: TorrentPower, service "12345", Surat, name "Test User",
							// mobile "9876543210", amount "500" gives "BP TorrentPower
							// 12345-Surat-NA-Test_User-9876543210 500 " followed by the PIN;
							// spaces in the name become underscores because spaces separate the
							// fields.
							showconfirmstr = "BP " + opppp + " " + mob + "-"
									+ citynm + "-NA-"
									+ custname.replace(" ", "_") + "-"
									+ custmob + " " + amnt + " "
									+ AppUtils.RECHARGE_REQUEST_PIN;
							// The form is cleared before the confirmation dialog opens, so
							// cancelling the dialog discards the entered values.
							rechedtmobile.setText("");
							rechedtamount.setText("");
							rechedtname.setText("");
							rechedtcycle.setText("");
							rechedtmobilecust.setText("");
							rechedtbillgroup.setText("");
							rechedtbillunit.setText("");
							rechspinoperator.setSelection(0);
							rechspincity.setSelection(0);
							createConfirmDialog(showconfirmstr);
						}
					} else if (opppp.equalsIgnoreCase("RelianceEnergyMumbai")||opppp.equalsIgnoreCase("MSEDCLimited")) {
						String cycl = rechedtcycle.getText().toString().trim();
						String billunt = rechedtbillunit.getText().toString()
								.trim();
						if (mob.length() <= 2) {
							Toast.makeText(UtilityActivity.this,
									"Invalid Account Number.", Toast.LENGTH_LONG)
									.show();
						} else if (cycl.length() <= 0) {
							Toast.makeText(UtilityActivity.this,
									"Invalid Cycle.", Toast.LENGTH_LONG).show();
						} else if (billunt.length() <= 0) {
							Toast.makeText(UtilityActivity.this,
									"Invalid Bill Unit.", Toast.LENGTH_LONG)
									.show();
						} else {
							showconfirmstr = "BP " + opppp + " " + mob + "-"
									+ cycl + "-" + billunt + "-"
									+ custname.replace(" ", "_") + "-" + custmob
									+ " " + amnt + " "
									+ AppUtils.RECHARGE_REQUEST_PIN;
							rechedtmobile.setText("");
							rechedtamount.setText("");
							rechedtname.setText("");
							rechedtcycle.setText("");
							rechedtmobilecust.setText("");
							rechedtbillgroup.setText("");
							rechedtbillunit.setText("");
							rechspinoperator.setSelection(0);
							rechspincity.setSelection(0);
							createConfirmDialog(showconfirmstr);
						}
					} else if (opppp.equalsIgnoreCase("MahanagarGas")) {
						String billgrp = rechedtbillgroup.getText().toString()
								.trim();
						if (mob.length() <= 2) {
							Toast.makeText(UtilityActivity.this,
									"Invalid Account Number.", Toast.LENGTH_LONG)
									.show();
						} else if (billgrp.length() <= 0) {
							Toast.makeText(UtilityActivity.this,
									"Invalid Bill Group.", Toast.LENGTH_LONG)
									.show();
						} else {
							// The bill group takes the second slot and the third is "NA".
							showconfirmstr = "BP "
									+ opppp
									+ " "
									+ mob
									+ "-"
									+ billgrp
									+ "-NA-"
									+ custname.replace(" ", "_")
									+ "-"
									+ custmob
									+ " "
									+ amnt
									+ " "
									+ AppUtils.RECHARGE_REQUEST_PIN;
							rechedtmobile.setText("");
							rechedtamount.setText("");
							rechedtname.setText("");
							rechedtcycle.setText("");
							rechedtmobilecust.setText("");
							rechedtbillgroup.setText("");
							rechedtbillunit.setText("");
							rechspinoperator.setSelection(0);
							rechspincity.setSelection(0);
							createConfirmDialog(showconfirmstr);
						}
					} else {
						if (mob.length() <= 2) {
							Toast.makeText(UtilityActivity.this,
									"Invalid Consumer Number.",
									Toast.LENGTH_LONG).show();
						} else {
							showconfirmstr = "BP "
									+ opppp
									+ " "
									+ mob
									+ "-NA-NA-"
									+ custname.replace(" ", "_")
									+ "-"
									+ custmob
									+ " "
									+ amnt
									+ " "
									+ AppUtils.RECHARGE_REQUEST_PIN;
							rechedtmobile.setText("");
							rechedtamount.setText("");
							rechedtname.setText("");
							rechedtcycle.setText("");
							rechedtmobilecust.setText("");
							rechedtbillgroup.setText("");
							rechedtbillunit.setText("");
							rechspinoperator.setSelection(0);
							rechspincity.setSelection(0);
							createConfirmDialog(showconfirmstr);
						}
					}
				}
			}
		});

		// Resets the input fields and both spinners; the name field is not cleared here.
		rechbtnproceedcancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rechedtmobile.setText("");
				rechedtamount.setText("");
				rechedtcycle.setText("");
				rechedtmobilecust.setText("");
				rechedtbillgroup.setText("");
				rechedtbillunit.setText("");
				rechspinoperator.setSelection(0);
				rechspincity.setSelection(0);
			}
		});

		// The back arrow routes by the stored user type the same way as onBackPressed.
		imageViewback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(UtilityActivity.this);
				// "dealer" and "user" go to the home screen, "fos" to the FOS screen, and any
				// other value, including a missing one, to the distributor screen.
				String usertype = sp.getString("ut_type", "");
				if (usertype.toLowerCase().equalsIgnoreCase("dealer")
						|| usertype.toLowerCase().equalsIgnoreCase("user")) {
					finish();
					Intent homeScreenIntent = new Intent(UtilityActivity.this,
							HomeScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				} else if (usertype.toLowerCase().equalsIgnoreCase("fos")) {
					finish();
					Intent homeScreenIntent = new Intent(UtilityActivity.this,
							FOSScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				} else {
					finish();
					Intent homeScreenIntent = new Intent(UtilityActivity.this,
							DistributorScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				}
			}
		});

		showBalance();
	}

	/**
	 * Fetches the account balance in the background and writes it into textuserbalance on the UI
	 * thread.
	 */
	public class DownloadBal extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String response = "";
			// Each URL is fetched in turn and only the last reply is kept; a failed fetch resets
			// the reply to empty.
			for (String url : urls) {
				try {
					String res = CustomHttpClient.executeHttpGet(url);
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
				// The reply is one JSON object, wrapped in brackets to parse as an array.
				String s = "[" + result + "]";
				try {
					String Status = "", Data1 = "", Balance = "";
					JSONArray ja = new JSONArray(s);
					// If several objects were present, Status and Data come from the last one.
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						Status = jo.getString("Status").trim();
						Data1 = jo.getString("Data").trim();
					}
					// Data is read as a string and wrapped in brackets again, so it is expected to
					// hold one JSON object with a Balance key.
					if (Status.equalsIgnoreCase("True")) {
						Data1 = "[" + Data1 + "]";
						JSONArray ja1 = new JSONArray(Data1);
						for (int i = 0; i < ja1.length(); i++) {
							JSONObject jo = ja1.getJSONObject(i);
							Balance = jo.getString("Balance").trim();
						}
						// Any parse failure is caught silently, leaving the previous balance text
						// in place.
						textuserbalance.setText("" + Balance);
					}
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * Fills the mobile number and PIN into the balance URL and starts a new DownloadBal; it runs
	 * from onCreate and after each submitted payment.
	 */
	private void showBalance() {
		String parameter = new String(
				"http://rechargehub.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>");
		parameter = parameter.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
		parameter = parameter.replaceAll("<mob>",
				AppUtils.RECHARGE_REQUEST_MOBILENO);
		DownloadBal tasknews = new DownloadBal();
		tasknews.execute(parameter);
	}

	/**
	 * Shows the request text with the PIN masked, and sends the unmasked text only when the user
	 * taps CONFIRM.
	 */
	private void createConfirmDialog(final String message) {
		final Dialog dialog = new Dialog(UtilityActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow()
				.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		TextView textttl = (TextView) dialog.findViewById(R.id.textViewtitle1);
		textttl.setText("Confirm Details");
		String maskedPw = "";
		// One star per PIN character, e.g. a 4-digit PIN becomes "****".
		for (int j = 0; j < AppUtils.RECHARGE_REQUEST_PIN.length(); ++j) {
			maskedPw += "*";
		}
		// Replacing " " plus the PIN hides the PIN field at the end of the request without
		// touching other text.
		final String msg = message.replace(" " + AppUtils.RECHARGE_REQUEST_PIN,
				" " + maskedPw);
		TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textmsg.setText(msg);
		dialog.setCancelable(false);
		Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
		buttonOK.setText("CONFIRM");
		buttonOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// message, not msg, is sent, so the server receives the real PIN; the dialog
					// closes whether or not doRequest throws.
					doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO, message);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(UtilityActivity.this,
							"Error in sending request.", Toast.LENGTH_LONG)
							.show();
				}
				dialog.dismiss();
			}
		});
		Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Shows a borderless progress dialog, sends the request string in a background thread, then
	 * shows the server reply and refreshes the balance.
	 */
	private void doRequest(final String mobileNumber, final String message)
			throws Exception {
		final Dialog progressDialog = new Dialog(UtilityActivity.this,
				R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflater = LayoutInflater.from(UtilityActivity.this);
		View dialogView = inflater.inflate(R.layout.remove_border_pdialog,
				null);
		progressDialog.getWindow().setBackgroundDrawableResource(
				R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(dialogView);

		// wmlp.y shifts the dialog down by a quarter of the screen height, e.g. 480 pixels on a
		// 1920-pixel-tall display.
		WindowManager.LayoutParams wmlp = progressDialog.getWindow()
				.getAttributes();
		int height = getResources().getDisplayMetrics().heightPixels;
		wmlp.y = height / 4;
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// As in the info lookup, the Handler field is created while the Thread is constructed on
		// the UI thread, so handleMessage runs on the main looper.
		new Thread() {
			String res = "";
			private Handler messageHandler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 2:
						progressDialog.dismiss();
						String spli = "\n------------------------\n";
						// Server line breaks written as "</br>" are turned into a dashed separator
						// so that the plain TextView shows them as separate blocks.
						res = res.replace("</br>", spli);
						getInfoDialog(res);
						// The balance is refreshed after every reply, including the error text.
						showBalance();
						break;
					}
				}
			};

			@Override
			public void run() {
				try {
					String URL = new String(
							"http://rechargehub.example/ReCharge/APIs.aspx?");
					String parameter = new String(
							"Mob=<mobile_number>&message=<message>&source=ANDROID");
					// The request string is URL-encoded because it contains spaces and other
					// separators, while the mobile number is inserted unencoded.
					parameter = parameter.replaceAll("<message>", URLEncoder
							.encode(message));
					parameter = parameter.replaceAll("<mobile_number>",
							mobileNumber);
					res = CustomHttpClient.executeHttpGet(URL + parameter);
				} catch (Exception e) {
					e.printStackTrace();
					// On failure the result dialog shows this text in place of a server reply.
					res = "Error in sending request.";
				}
				// The message is sent on both paths, so the progress dialog is always dismissed.
				Message response = Message.obtain();
				response.what = 2;
				String grptext = "done";
				Bundle b = new Bundle();
				b.putString("text", grptext);
				response.setData(b);
				messageHandler.sendMessage(response);
			}
		}.start();
	}

	/**
	 * Shows the server reply in a scrollable dialog where both buttons only dismiss it.
	 */
	private void getInfoDialog(final String message) {
		final Dialog dialog = new Dialog(UtilityActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow()
				.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		TextView textttl = (TextView) dialog.findViewById(R.id.textViewtitle1);
		textttl.setText("Utility Bill Payment");
		TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);
		// ScrollingMovementMethod lets a long reply scroll inside the TextView.
		textmsg.setMovementMethod(new ScrollingMovementMethod());
		dialog.setCancelable(false);
		Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Opens a searchable full-screen list of device phone contacts; tapping a row writes its
	 * digits into edt.
	 */
	public String FetchFromContact(final EditText edt) {
		final Dialog viewDialog = new Dialog(UtilityActivity.this);
		viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialogView = layoutInflater.inflate(R.layout.contactsearchh, null);
		viewDialog.setContentView(dialogView);
		viewDialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		viewDialog.show();
		ListView listView = (ListView) dialogView
				.findViewById(R.id.ListView01);
		// The lists are cleared so that reopening the picker does not duplicate rows.
		listc.clear();
		nameListc.clear();
		// Each phone row is read, so a contact with several numbers appears once per number.
		Cursor cursor = getContentResolver().query(
				CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
		while (cursor.moveToNext()) {
			String contactName = cursor.getString(cursor
					.getColumnIndex(PhoneLookup.DISPLAY_NAME));
			String contactNumber = cursor
					.getString(cursor
							.getColumnIndex(CommonDataKinds.Phone.NUMBER));
			ContactBean contact = new ContactBean();
			contact.setName(contactName);
			contact.setPhoneNo(contactNumber);
			listc.add(contact);
			// Rows are "name\nnumber"; the click handler relies on the newline to split off the
			// number.
			nameListc.add(contactName + "\n" + contactNumber);
		}
		cursor.close();
		adapterc = new ArrayAdapter<String>(this, R.layout.contactrow,
				nameListc);
		listView.setAdapter(adapterc);
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The number is taken from the tapped row's text, not from listc, so it stays
				// correct after sorting or filtering.
				cnumberc = ((TextView) view).getText().toString();
				// Everything from the newline on is kept; trimming and digit stripping then remove
				// the newline and separators.
				cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
				fetchednumberc = cnumberc;
				fetchednumberc = fetchednumberc.trim();
				// For example "+91 98765-43210" becomes "919876543210", which the next step cuts
				// to "9876543210".
				fetchednumberc = SplRemoverInt(fetchednumberc);
				viewDialog.dismiss();
				// keep only the last 10 digits of the number
				if (fetchednumberc.length() > 10) {
					fetchednumberc = fetchednumberc.substring(fetchednumberc
							.length() - 10);
				}
				edt.setText(fetchednumberc, BufferType.EDITABLE);
				// The scratch field is reset so the next pick starts empty.
				fetchednumberc = "";
			}
		});
		EditText inputSearch = (EditText) dialogView
				.findViewById(R.id.EditText01);
		// Each keystroke runs the ArrayAdapter's built-in filter on the typed text.
		inputSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				adapterc.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// nameListc is the list backing adapterc, so sorting it and notifying the adapter shows
		// the rows alphabetically by name.
		if (listc != null && listc.size() != 0) {
			Collections.sort(nameListc);
			adapterc.notifyDataSetChanged();
		}
		// The dialog is not modal, so this returns cnumberc as it is when the dialog opens; the
		// chosen number reaches the caller only through edt.
		return cnumberc;
	}

	/**
	 * Removes every non-digit character, e.g. "(987) 654-3210" gives "9876543210".
	 */
	public String SplRemoverInt(String number) {
		return number.replaceAll("[^\\d]", "");
	}

	/**
	 * The system back key finishes this screen and opens the home screen that matches the stored
	 * user type.
	 */
	@Override
	public void onBackPressed() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(UtilityActivity.this);
		// A missing ut_type reads as empty and falls through to the distributor screen.
		String usertype = sp.getString("ut_type", "");
		if (usertype.toLowerCase().equalsIgnoreCase("dealer")
				|| usertype.toLowerCase().equalsIgnoreCase("user")) {
			finish();
			Intent homeScreenIntent = new Intent(UtilityActivity.this,
					HomeScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left,
					R.anim.backslide_out_left);
		} else if (usertype.toLowerCase().equalsIgnoreCase("fos")) {
			finish();
			Intent homeScreenIntent = new Intent(UtilityActivity.this,
					FOSScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left,
					R.anim.backslide_out_left);
		} else {
			finish();
			Intent homeScreenIntent = new Intent(UtilityActivity.this,
					DistributorScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left,
					R.anim.backslide_out_left);
		}
	}
}
