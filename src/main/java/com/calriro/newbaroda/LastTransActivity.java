/*
 * Shows the user's recent recharge transactions and lets them raise a complaint on one. onCreate
 * reads the saved mobile number and PIN into AppUtils statics, builds the history URL and calls
 * doRequest. doRequest fetches the history on a worker thread. Back on the main thread, through a
 * Handler, it parses the JSON into detaillist and binds that list to a TansAdapter. Tapping a row
 * opens a detail dialog whose COMPLAINT button leads through createConfirmDialog to doRequest22,
 * which sends a command to a second endpoint and shows the reply in getInfoDialog. The back arrow
 * and the system back key both go to a home screen chosen by the saved user type.
 */
package com.calriro.newbaroda;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LastTransActivity extends Activity {
	private ImageView imageViewback;
	private ListView ListViewlast;

	/**
	 * The AppUtils statics must be set here before doRequest runs and before any complaint command
	 * is built, because both read them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lasttrans_screen);
		
		// Relaxes the thread policy only on API levels above GINGERBREAD; the requests below still
		// run on their own threads.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		imageViewback = (ImageView) findViewById(R.id.imageViewback);
		ListViewlast = (ListView) findViewById(R.id.ListViewlast);
		
		// A missing key gives an empty string, which is still put into the request URL.
		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(this);
		AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString("pin", "");
		
		// The two placeholders are filled by replaceAll below; PageSize stays fixed at 25 in the
		// query.
		String parameter = new String("http://rcapi.example/ReCharge/AndroidApi.asmx/LastTransaction?MobileNo=<mob>&PinNo=<pin>&PageSize=25");
		parameter = parameter.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
		parameter = parameter.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
		
		// doRequest returns as soon as its thread starts, so this catch only sees failures while
		// building the progress dialog or starting the thread; network errors are handled inside
		// the thread.
		try {
			doRequest(parameter);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(LastTransActivity.this, "Error in sending request.",
					Toast.LENGTH_LONG).show();
		}
		
		// OnClick Listeners
		
		ListViewlast.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// detaillist is the very list the adapter shows, so position maps straight to the
				// tapped transaction.
				ModelClassLastTransaction mlt = detaillist.get(position);

				final String st = "Status : "+mlt.getStatus();
				final String optr = "Operator : "+mlt.getServiceName();
				final String str = mlt.getCreatedDate();
				// The epoch milliseconds sit between the last '(' and the last ')', e.g.
				// "/Date(1700000000000)/" yields 1700000000000; a value lacking either parenthesis
				// or holding non-digits makes substring or parseLong throw.
				final String datetime = str.substring(str.lastIndexOf("(") + 1, str.lastIndexOf(")"));
				final long millisecond = Long.parseLong(datetime);
				// hh with a gives a 12-hour clock with an AM/PM marker, formatted in the device's
				// default time zone and locale.
				SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss a");
				final String dt = df.format(new Date(millisecond)).toString();
				final String st3 = "Mobile No : "+mlt.getMobileNo();
				final String st4 = "Recharge ID : "+mlt.getRechargeId();
				final String st44 = "Operator ID : "+mlt.getOperatorId();
				
				final String s6 = "Amount : "+mlt.getAmount();
				final String st5 = "Opening-Closing : "+mlt.getOpeningBal()+" - "+mlt.getClosingBal();
				
				final String inc = "Incentive : "+mlt.getIncentive();
				final String inc0 = "Surcharge : "+mlt.getSurcharge();
				final String inc1 = "Commission : "+mlt.getCommission();
				
				// One field per line: status, date, operator, number, amount, both IDs, balances,
				// then the three fee fields.
				final String transdetials = st+"\n"+dt+"\n"+optr+"\n"+st3+"\n"+s6+"\n"+st4+"\n"+st44+"\n"+st5+"\n"+inc+"\n"+inc0+"\n"+inc1;
				final String rechidValue = mlt.getRechargeId();
				
				// Reuses the shared customdialog layout; its OK button is relabelled COMPLAINT and
				// starts the confirm step, while CANCEL only closes.
				final Dialog dialog1 = new Dialog(LastTransActivity.this);
				dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog1.setContentView(R.layout.customdialog);
				dialog1.getWindow().setLayout(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				final TextView texttitle = (TextView) dialog1
						.findViewById(R.id.textViewtitle1);
				texttitle.setText("Detail Info");
				final TextView textmsg = (TextView) dialog1
						.findViewById(R.id.textViewmsg1);
				textmsg.setText(transdetials);
				final Button buttonOK = (Button) dialog1.findViewById(R.id.BTN_OK1);
				buttonOK.setText("COMPLAINT");
				buttonOK.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog1.dismiss();
						
						
						// The command is four space-separated words: a keyword, the recharge ID,
						// the PIN and a remark. Encoding "NA" leaves it unchanged, and doRequest22
						// URL-encodes the whole command again.
						String command = "com "+rechidValue+" "+AppUtils.RECHARGE_REQUEST_PIN+" "+URLEncoder.encode("NA");
						
						createConfirmDialog(command);
						
					}
				});
				final Button buttonCancel = (Button) dialog1
						.findViewById(R.id.BTN_CANCEL1);
				buttonCancel.setText("CANCEL");
				buttonCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog1.dismiss();
					}
				});
				dialog1.show();
				
				
			}

		});

		// Routing by saved user type: dealer or user goes to HomeScreenActivity, fos to
		// FOSScreenActivity, and any other value, including an empty one, to
		// DistributorScreenActivity. finish() drops this screen so it is not left behind the new
		// one.
		imageViewback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(LastTransActivity.this);
				String usertype = sharedPrefsdd.getString("ut_type", "");
				
				if(usertype.toLowerCase().equalsIgnoreCase("dealer") || usertype.toLowerCase().equalsIgnoreCase("user")) {
					finish();
					Intent homeScreenIntent = new Intent(LastTransActivity.this, HomeScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}
				
				else if(usertype.toLowerCase().equalsIgnoreCase("fos")){
					finish();
					Intent homeScreenIntent = new Intent(LastTransActivity.this, FOSScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				} else {
					finish();
					Intent homeScreenIntent = new Intent(LastTransActivity.this, DistributorScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}

			}

		});

	}
	
	/**
	 * Asks for confirmation before a complaint is sent; setCancelable(false) stops back presses
	 * and outside taps, so only CONFIRM or CANCEL closes it.
	 */
	private void createConfirmDialog(String command) {
		final String command_final = command;
		final Dialog dialog2 = new Dialog(this);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		final TextView texttitle = (TextView) dialog2
				.findViewById(R.id.textViewtitle1);
		texttitle.setText("Confirm Details");

		final TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);

		textmsg.setText("Are you sure want to Complaint?");

		dialog2.setCancelable(false);
		final Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setText("CONFIRM");
		buttonOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// doRequest22 only starts a thread, so this dialog closes at once and the server's
				// answer arrives later in a separate info dialog.
				try {
					doRequest22(command_final);

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(LastTransActivity.this,
							"Error in sending request.", Toast.LENGTH_LONG).show();
				}

				dialog2.dismiss();

			}
		});
		final Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		dialog2.show();

	}
	
	/**
	 * Sends the complaint command as a GET on a worker thread while a non-cancellable progress
	 * dialog is shown. Afterwards it shows the returned text, or a fixed error line, in
	 * getInfoDialog.
	 */
	private void doRequest22(final String message) throws Exception {
		final Dialog progressDialog = new Dialog(this,R.style.TransparentProgressDialogWithPngImage);
		final View mn = LayoutInflater.from(this).inflate(R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(mn);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int height = displayMetrics.heightPixels;

		// Moves the progress dialog down by a quarter of the screen height from its gravity
		// position, e.g. 480 px on a 1920 px tall display.
		wmlp.y = height / 4;
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);

		progressDialog.show();

		// The Handler below is a field initializer of this Thread subclass, so it is created here
		// on the calling main thread and runs handleMessage there, where dialogs may be touched.
		Thread welcomeThread = new Thread() {
			// Written in run() and read in handleMessage after sendMessage hands control back to
			// the main thread.
			String res = "";

			@Override
			public void run() {

				try {
					String URL = new String("http://rcapi.example/ReCharge/APIs.aspx?");
					String parameter = new String("Mob=<mobile_number>&message=<message>&source=ANDROID");
					// The message is URL-encoded so its spaces survive in the query string; the
					// mobile number goes in as stored.
					parameter = parameter.replaceAll("<message>", URLEncoder.encode(message));
					parameter = parameter.replaceAll("<mobile_number>",AppUtils.RECHARGE_REQUEST_MOBILENO);
					res = CustomHttpClient.executeHttpGet(URL + parameter);

				} catch (Exception e) {
					e.printStackTrace();
					// On failure the user sees this fixed text in the info dialog instead of a
					// server reply.
					res = "Error in sending request.";
				}

				// what = 2 is the only code handleMessage acts on; the bundle's text is never read
				// there.
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				String grptext = "done";
				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);
			}

			private Handler grpmessageHandler2 = new Handler() {

				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {

					case 2:
						// The progress dialog closes before the reply is shown, whatever the
						// outcome.
						progressDialog.dismiss();
						getInfoDialog(res);
						
						break;
					default:
						break;
					}
				}
			};
		};
		welcomeThread.start();
	}
	
	/**
	 * Shows a message in the shared dialog layout; both buttons just close it, and scrolling lets
	 * a long server reply fit.
	 */
	private void getInfoDialog(String message) {
		
		final Dialog dialog2 = new Dialog(this);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		
		final TextView texttitle = (TextView) dialog2.findViewById(R.id.textViewtitle1);
		texttitle.setText("Info");
		final TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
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
		final Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		dialog2.show();
		
	}

	/**
	 * Shared by the adapter and the item-click listener; doRequest's handler clears and refills it
	 * in place, so both always see the same objects.
	 */
	private List<ModelClassLastTransaction> detaillist = new ArrayList<ModelClassLastTransaction>();
	
	/**
	 * Fetches the history from fnlurl on a worker thread, then on the main thread parses it into
	 * detaillist and binds a new TansAdapter. Any fetch or parse failure ends in an empty list
	 * rather than an error message.
	 */
	private void doRequest(final String fnlurl) throws Exception {
		
		
		final Dialog progressDialog = new Dialog(this,R.style.TransparentProgressDialogWithPngImage);
		final View mn = LayoutInflater.from(this).inflate(
				R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(
				R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(mn);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();

		// Same quarter-height offset and non-cancellable setup as in doRequest22, so the screen
		// stays blocked until the handler closes it.
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int height = displayMetrics.heightPixels;

		wmlp.y = height / 4;
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);

		progressDialog.show();
		// As in doRequest22, the Handler field is created on the calling main thread, so parsing
		// and list binding happen there.
		Thread welcomeThread = new Thread() {
			
			String res = "";

			@Override
			public void run() {

				try {

					res = CustomHttpClient.executeHttpGet(fnlurl);

				} catch (Exception e) {

					// An empty res skips all parsing below, so the list stays empty.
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

			private Handler grpmessageHandler2 = new Handler() {

				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {

					case 2:
						String res1 = res;
						
						// Clearing first means a failed or empty response never leaves rows from
						// an earlier load.
						detaillist.clear();
						
						String result1 = "";
						String data1 = "";
						if (res1 != null && !res1.equals("")) {
							
							try {
								// The response is a single object; wrap it so it parses as an array
								res1 = "["+res1+"]";
								JSONArray ja = new JSONArray(res1);
								// The wrapping yields a single object, so result1 and data1 end up
								// holding its Status and Data.
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = ja.getJSONObject(i);

									result1 = jo.getString("Status").trim();
									jo.getString("Message").trim();
									// Data is read as text and parsed again as a JSON array below.
									data1 = jo.getString("Data").trim();

								}
								
								// Only a Status of "True", in any casing, fills the list; anything
								// else leaves it empty.
								if (result1.equalsIgnoreCase("True")) {
	                            	
	                            	JSONArray ja2 = new JSONArray(data1);
									for (int i2 = 0; i2 < ja2.length(); i2++) {
										JSONObject jo2 = ja2.getJSONObject(i2);
										
										// Each required key must exist, or getString throws into
										// the outer catch and the whole list is emptied. MDS, Dist
										// and Dealer are optional and fall back to "NA" one by
										// one.
										ModelClassLastTransaction mcc = new ModelClassLastTransaction();
										mcc.setRechargeId(jo2.getString("RechargeId").trim());
                                     	mcc.setServiceName(jo2.getString("ServiceName").trim());
                                     	mcc.setMobileNo(jo2.getString("MobileNo").trim());
                                     	mcc.setAmount(jo2.getString("Amount").trim());
                                     	mcc.setStatus(jo2.getString("Status").trim());
                                     	mcc.setOperatorId(jo2.getString("OperatorId").trim());
                                     	mcc.setCreatedDate(jo2.getString("CreatedDate").trim());
                                     	// The response's PersonalSurcharge key feeds the surcharge
                                     	// shown in rows and in the detail dialog.
                                     	mcc.setSurcharge(jo2.getString("PersonalSurcharge").trim());
                                     	mcc.setIncentive(jo2.getString("Incentive").trim());
                                     	mcc.setRechargeType(jo2.getString("RechargeType").trim());
                                     	mcc.setOpeningBal(jo2.getString("OpeningBal").trim());
                                     	mcc.setClosingBal(jo2.getString("ClosingBal").trim());
                                     	mcc.setCommission(jo2.getString("Commission").trim());
                                     	
                                     	try {
                                     		mcc.setMDS(jo2.getString("MDS").trim());
                                     	} catch(Exception e) {
                                     		mcc.setMDS("NA");
                                     	}
                                     	
                                     	try {
                                     		mcc.setDist(jo2.getString("Dist").trim());
                                     	} catch(Exception e) {
                                     		mcc.setDist("NA");
                                     	}
                                     	
                                     	try {
                                     		mcc.setDealer(jo2.getString("Dealer").trim());
                                     	} catch(Exception e) {
                                     		mcc.setDealer("NA");
                                     	}
                                     	
                                     	detaillist.add(mcc);
									}
	                            	
								} else {
									detaillist.clear();
								}
	                            	
							} catch (Exception e) {
								detaillist.clear();
							}
							
						}
						// Dealer and user types get "YES", which hides the MDS, distributor and
						// dealer row in every list item; all other types see it.
						SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(LastTransActivity.this);
						final String usertype = sharedPrefsdd.getString("ut_type", "");
						String tpp = "";
						
						if(usertype.toLowerCase().equalsIgnoreCase("dealer") || usertype.toLowerCase().equalsIgnoreCase("user")) {
							tpp = "YES";
						} else {
							tpp = "NO";
						}
						
						// A fresh adapter is bound on every response. The progress dialog closes
						// only here, even when the list is empty.
						TansAdapter adapter = new TansAdapter(LastTransActivity.this, detaillist,tpp);
						ListViewlast.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						progressDialog.dismiss();
						break;

					default:
						break;
					}
				}
			};
		};
		welcomeThread.start();
	}

	/**
	 * Name fragments matched against the upper-cased service name. Entry i pairs with
	 * allProviderArrayImages[i], so both arrays must keep the same order and length (48 each).
	 */
	private final String allProviderArray[] = { "VODAFONE", "AIRTEL", "IDEA",
			"BSNL", "TELENOR", "DOCOMO", "RELIANCE", "Jio", "INDICOM", "MTS",
			"MTNL", "VIDEOCON", "AIRCEL", "LOOP", "DTH", "BigTv", "DishTV",
			"Sky", "D2H", "Sun", "PGVCL", "UGVCL", "MGVCL", "GEB", "Bangalore", "Rajdhani",
			"Delhi", "Yamuna", "Telangana", "Transport", "Rajasthan", "Energy",
			"AndhraPradesh", "Torrent", "MadhyaPradesh", "Jamshedpur", "India",
			"Chhattis", "Calcutta", "PaschimKshetra", "Noida",
			"MSEDC", "ADANI", "Mahanagar", "Indraprast", "Gujarat","BajajFinserv", "HomeCredit"};

	/**
	 * Icon for the name at the same index in allProviderArray; one drawable appears at two
	 * indexes.
	 */
	private final Integer allProviderArrayImages[] = { R.drawable.vodafon_rgh,
			R.drawable.airtel_rgh, R.drawable.idea_logo, R.drawable.bsnl_rgh,
			R.drawable.telenor, R.drawable.tatadocomo_rgh,
			R.drawable.reliancegsm_rgh, R.drawable.rel_jio,
			R.drawable.tataindicom_logo, R.drawable.mts_india,
			R.drawable.mtnl_logo, R.drawable.videocon_logo,
			R.drawable.aircel_rgh, R.drawable.loop_logo, R.drawable.airtel_dth,
			R.drawable.bigtv_dth, R.drawable.dishtv_dth,
			R.drawable.tatasky_dth, R.drawable.videocon_dth,
			R.drawable.sun_dth, R.drawable.paschimgujvij,
			R.drawable.uttargujvij, R.drawable.madhyagujvij, R.drawable.geb, R.drawable.bescom,
			R.drawable.bsesrajdhani,R.drawable.ndpl,R.drawable.bsesyamuna,
			R.drawable.southernpower, R.drawable.bestele, R.drawable.rajele,
			R.drawable.energy, R.drawable.andhraele, R.drawable.torrent,
			R.drawable.madhyaele, R.drawable.jamshedpur, R.drawable.indiapower,
			R.drawable.chattis, R.drawable.cesce, R.drawable.madhyaele,
			R.drawable.noida, R.drawable.msedc, R.drawable.adani, R.drawable.mgas, R.drawable.igl,
			R.drawable.ggas,R.drawable.bajaj, R.drawable.homefirst};

	/**
	 * Binds transactions to rows of lasttransrownew straight from the list it is given. typeusr
	 * decides whether the MDS, distributor and dealer row shows.
	 */
	public class TansAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private List<ModelClassLastTransaction> detaillist2;
		private Context context;
		private String typeusr;

		public TansAdapter(Context context,List<ModelClassLastTransaction> dcs,String tpp) {

			this.context = context;
			detaillist2 = dcs;
			typeusr = tpp;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			return detaillist2.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the transaction; the item-click listener reads
			// detaillist directly instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Caches one row's views in its tag so recycled rows skip findViewById.
		 */
		public class ViewHolder {
			public TextView row00,row11,row22,row33,row44,row55,row66;
			public TableRow tableRowsucfail,tableRowmds;
			public ImageView img00;
			public TextView textmdsname,textdistname,textdealername;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			ViewHolder holder;
			// A null convertView means no recycled row, so one is inflated and its views cached.
			// Otherwise the cached holder is reused, and every view is set again below so no old
			// values remain.
			if (convertView == null) {
				vi = inflater.inflate(R.layout.lasttransrownew, parent, false);
				holder = new ViewHolder();
				holder.tableRowsucfail = (TableRow) vi.findViewById(R.id.tableRowsucfail);
				holder.row00 = (TextView) vi.findViewById(R.id.textdatetime);
				holder.row11 = (TextView) vi.findViewById(R.id.textinsentive);
				holder.row22 = (TextView) vi.findViewById(R.id.textmobileno);
				holder.row33 = (TextView) vi.findViewById(R.id.texttransactionid);
				holder.row44 = (TextView) vi.findViewById(R.id.textstatus);
				holder.row55 = (TextView) vi.findViewById(R.id.textbalance);
				holder.row66 = (TextView) vi.findViewById(R.id.textamount);
				holder.tableRowmds = (TableRow) vi.findViewById(R.id.tableRowmds);
				holder.textmdsname = (TextView) vi.findViewById(R.id.textmdsname);
				holder.textdistname = (TextView) vi.findViewById(R.id.textdistname);
				holder.textdealername = (TextView) vi.findViewById(R.id.textdealername);
				holder.img00 = (ImageView) vi.findViewById(R.id.imageoperator);
				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}

			ModelClassLastTransaction mlt = detaillist2.get(position);
															
			final String str = mlt.getCreatedDate();
			// Same parenthesis extraction as the detail dialog; a malformed date throws here,
			// while the row is drawn.
			final String datetime = str.substring(str.lastIndexOf("(") + 1, str.lastIndexOf(")"));
			final long millisecond = Long.parseLong(datetime);
			final SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss a");
			final String finaldt = df.format(new Date(millisecond)).toString();

			holder.row00.setText(finaldt);

			final String st = mlt.getStatus().toUpperCase();
			final String optr = mlt.getServiceName().toUpperCase();
			final String surch = mlt.getSurcharge();
			final String comm = mlt.getCommission();
			
			// Surcharge takes priority over commission. Surcharge "0.00" with commission "1.5"
			// shows "Commission 1.5", and both zero leaves the line blank. A non-numeric value
			// that gets parsed makes parseDouble throw.
			if(Double.parseDouble(surch) != 0) {
				holder.row11.setText("Surcharge "+surch);
			} else {
				if(Double.parseDouble(comm) != 0) {
					holder.row11.setText("Commission "+comm);
				} else {
					holder.row11.setText("");
				} 
			}
			
			holder.row55.setText(mlt.getOpeningBal() + "-"+ mlt.getClosingBal());

			// For other user types the names are shown, and they read "NA" when the response
			// lacked those keys.
			if (typeusr.equalsIgnoreCase("YES")) {
				holder.tableRowmds.setVisibility(View.GONE);
			} else {
				holder.tableRowmds.setVisibility(View.VISIBLE);
				holder.textmdsname.setText(""+mlt.getMDS().trim());
				holder.textdistname.setText(""+mlt.getDist().trim());
				holder.textdealername.setText(""+mlt.getDealer().trim());
			}

			holder.row22.setText(""+mlt.getMobileNo());
			holder.row33.setText(""+mlt.getRechargeId());
			holder.row66.setText(""+mlt.getAmount());
			holder.row44.setText(st);
			
			// Status was upper-cased, so any casing of FAIL or SUCCESS matches. FAIL is checked
			// first, and any other status gets a grey row with black text.
			if(st.contains("FAIL")) {
				holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#ff0000"));
				holder.row44.setTextColor(Color.parseColor("#ff0000"));
			} else {
				if(st.contains("SUCCESS")) {
					holder.row44.setTextColor(Color.parseColor("#00e500"));
					holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#00e500"));
				}else{
					holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#d1d1d1"));
					holder.row44.setTextColor(Color.parseColor("#000000"));
				}
			}
			
			// Pick the operator icon by the last provider name contained in the service name
			int poss = -1;
			// Every entry is checked, so a later match overrides an earlier one: a service name
			// containing entries 1 and 14 gets the icon at index 14. With no match at all, the
			// noop icon is used.
			for (int i = 0; i < allProviderArray.length; i++) {
				String opaary = allProviderArray[i].toUpperCase();
				if (optr.contains(opaary)) {
					poss = i;
				}
			}
			if (poss != -1) {
				holder.img00.setImageResource(allProviderArrayImages[poss]);
			} else {
				holder.img00.setImageResource(R.drawable.noop);

			}
			return vi;
		}

	}

	/**
	 * Replaces the default back behaviour with the back arrow's user-type routing; super is not
	 * called, so the screen closes only through finish().
	 */
	@Override
	public void onBackPressed() {
		
		
SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(LastTransActivity.this);
	    String usertype = sharedPrefsdd.getString("ut_type", "");
		
		if(usertype.toLowerCase().equalsIgnoreCase("dealer") || usertype.toLowerCase().equalsIgnoreCase("user")) {
			finish();
			Intent homeScreenIntent = new Intent(LastTransActivity.this, HomeScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
		
	   else if(usertype.toLowerCase().equalsIgnoreCase("fos")){
			finish();
			Intent homeScreenIntent = new Intent(LastTransActivity.this, FOSScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		} else {
			finish();
			Intent homeScreenIntent = new Intent(LastTransActivity.this, DistributorScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
	
	}

}
