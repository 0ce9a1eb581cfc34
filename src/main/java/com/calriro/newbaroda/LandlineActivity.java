/*
 * Runs a landline bill payment screen: the user picks an operator, enters an STD code, number and
 * amount, confirms a summary, and the screen sends a text command to a recharge web service over
 * HTTP GET and shows its reply. Network calls run off the UI thread, through an AsyncTask for the
 * balance and through plain threads whose Handlers, built on the UI thread, carry results back to
 * update views and dialogs. The login number and PIN are copied from default shared preferences
 * into AppUtils statics in onCreate, and the balance and payment requests read them from there.
 * For one operator a lookup fetches customer and due-amount details and prefills the amount, and a
 * contacts picker can fill the number field.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class LandlineActivity extends Activity {

	/**
	 * Parallel to llProvidersImages by index; index 0 is a prompt, so a selected position of 0
	 * means no operator and is rejected by the proceed check, and the label at index 1 is the only
	 * one that enables the customer-info button.
	 */
	private final String[] llProviders=new String[]{"Select Operator...","BSNL","Airtel","IDEA","VODAFONE"};
	/**
	 * Image ids for the spinner rows in the same order as llProviders; the 0 at index 0 pairs with
	 * the prompt row.
	 */
	private final Integer[] llProvidersImages=new Integer[]{0,R.drawable.bsnl_rgh,R.drawable.airtel_rgh,R.drawable.idea_logo,R.drawable.vodafon_rgh};

	private TextView textuserbalance;
	private EditText rechedtmobile;//for mobile no
	private Button rechbtnphbook;
	private EditText rechedtamount;//for amount
	private Spinner rechspinoperator;// for spinopperator
	private Button rechbtnproceed;
	private Button rechbtnproceedcancel;
	private ImageView imageViewback;
	
	private EditText edtstdcode;

	private ArrayAdapter<String> adapterc;

	/**
	 * Filled afresh by FetchFromContact each time the picker opens; nameListc backs the picker's
	 * adapter as name, newline, number strings, while listc holds the same rows as ContactBean
	 * objects.
	 */
	private List<ContactBean> listc=new ArrayList<ContactBean>();;
	private List<String> nameListc=new ArrayList<String>();;
	/**
	 * Scratch values for the picker's item click; cnumberc also becomes FetchFromContact's return
	 * value.
	 */
	private String fetchednumberc="";
	private String cnumberc="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.landline_screen);
		// Lifting StrictMode checks on newer API levels lets the UI thread do disk and network
		// work without StrictMode penalties; the HTTP calls below still run on worker threads.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD)
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		textuserbalance=(TextView)findViewById(R.id.textuserbalance);
		rechedtmobile=(EditText)findViewById(R.id.rechedtmobile);
		rechbtnphbook=(Button)findViewById(R.id.rechbtnphbook);
		rechedtamount=(EditText)findViewById(R.id.rechedtamount);
		rechspinoperator=(Spinner)findViewById(R.id.rechspinoperator);
		rechbtnproceed=(Button)findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel=(Button)findViewById(R.id.rechbtnproceedcancel);
		imageViewback=(ImageView)findViewById(R.id.imageViewback);
		edtstdcode=(EditText)findViewById(R.id.edtstdcode);
		final Button textViewcustll=(Button)findViewById(R.id.textViewcustll);

		// These statics must be set before showBalance at the end of onCreate and before any
		// payment, since both build their requests from them; missing keys give empty strings.
		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(this);
		AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN=sharedPrefsdd.getString("pin", "");

		CustomAdapter adapter = new CustomAdapter(LandlineActivity.this, R.layout.spinner,llProviders,llProvidersImages);
		rechspinoperator.setAdapter(adapter);
		rechspinoperator.setSelection(0);
		rechedtmobile.setFilters(new InputFilter[]{new InputFilterMinMaxLength(0, 16)});
		rechedtamount.setFilters(new InputFilter[]{new InputFilterMinMaxLength(0, 8)});
		
	rechspinoperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Matches by label rather than position, so only the entry at index 1 shows the
				// customer-info button; any other choice, including the prompt, hides it.
				if(llProviders[position].equalsIgnoreCase("BSNL")){
					textViewcustll.setVisibility(View.VISIBLE);	
				}else{
					textViewcustll.setVisibility(View.GONE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		rechbtnphbook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FetchFromContact(rechedtmobile);
			}

		});


		// Looks up customer and due details for the entered landline and prefills the amount field
		// from the reply.
		textViewcustll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final String accno=rechedtmobile.getText().toString().trim();
				// The lookup requires more than four characters of number and more than one of STD
				// code, so "79" passes while "7" is refused.
				if(accno.length()<=4){
					Toast.makeText(LandlineActivity.this,"Invalid Landline Number." , Toast.LENGTH_LONG).show();
				}else{
					final String stdccd=edtstdcode.getText().toString().trim();
					if(stdccd.length()<=1){
						Toast.makeText(LandlineActivity.this,"Invalid STD Code." , Toast.LENGTH_LONG).show();
					}else{
						final int spinindex=rechspinoperator.getSelectedItemPosition();
						final String oppdth=llProviders[spinindex];
						if(oppdth.equalsIgnoreCase("BSNL")){
							// The number shown in the dialog gets a leading zero, e.g. STD "79"
							// and number "2345678" give "0792345678"; the service URL gets the
							// zero on the STD code only.
							final String whlno= "0"+stdccd+accno;
							String jiourloperator="http://submplan.sampleportal.example/MPLAN/Services/API.asmx/BSNL?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=BsnlLL%7Cstdcode=<stdcd>";
							// replaceAll treats the replacement as a regex replacement string, so
							// a dollar sign or backslash typed into the fields would be
							// interpreted rather than copied.
							jiourloperator=jiourloperator.replaceAll("<mobi>", accno);
							jiourloperator=jiourloperator.replaceAll("<stdcd>", "0"+stdccd);
							final String parameter22 = jiourloperator;

							final ProgressDialog progressDialog = new ProgressDialog(LandlineActivity.this);
							progressDialog.setIcon(R.drawable.smallicon);
							progressDialog.setTitle("Sending Request!!!");
							progressDialog.setMessage("Please Wait...");
							progressDialog.show();	
							// The thread is constructed here on the UI thread, so its Handler
							// field binds to the main looper and handleMessage can touch views;
							// the Message is obtained once and sent once per click.
							Thread currThread2 = new Thread() {
								String resp = "";
								String grptext = "";
								Message grpresp=Message.obtain();
								private Handler grpmessageHandler2 = new Handler() {
									public void handleMessage(Message grpmsg2) {
										super.handleMessage(grpmsg2);
										switch (grpmsg2.what) {
										case 2:
											progressDialog.dismiss();
											// An empty resp covers both an empty reply and a
											// failed request, since run resets it to empty on any
											// exception.
											if(!resp.equalsIgnoreCase("")){
												try {
													// the service returns a single object; wrap it so it parses as an array
													resp="["+resp+"]";
													JSONArray ja= new JSONArray(resp);
													for (int i=0; i< ja.length(); i++) {
														JSONObject jo = ja.getJSONObject(i);
														// These two values are discarded, but getString
														// throws when a key is missing, which lands in the
														// catch and shows the not-available toast.
														jo.getString("tel").trim();
														jo.getString("operator").trim();
														String Brecords=jo.getString("records").trim();
														// Android's getString coerces non-string values to
														// their JSON text, so records can hold an array or a
														// string of JSON and either parses here.
														JSONArray jarr=new JSONArray(Brecords);
														for(int j=0;j<jarr.length();j++){
															JSONObject jorr=jarr.getJSONObject(j);
															String BcustomerName=jorr.getString("customerName").trim();
															String BdueAmount=jorr.getString("dueAmount").trim();
															String BdueDate=jorr.getString("dueDate").trim();
															// One dialog is built and shown per record, so
															// several records stack several dialogs and the
															// amount field ends with the last record's due
															// amount.
															final  Dialog dialog = new Dialog(LandlineActivity.this);
															dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
															dialog.setContentView(R.layout.dthcustinfodialog);
															dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
															dialog.setCancelable(true);  
															TextView  textcustinfottl=(TextView)dialog.findViewById(R.id.textcustinfottl);
															TextView textdthoperator=(TextView)dialog.findViewById(R.id.textdthoperator);
															TextView textdthcustname=(TextView)dialog.findViewById(R.id.textdthcustname);
															TextView textdthstatus=(TextView)dialog.findViewById(R.id.textdthstatus);
															TextView textdthmonthrech=(TextView)dialog.findViewById(R.id.textdthmonthrech);
															TextView textdthbalance=(TextView)dialog.findViewById(R.id.textdthbalance);
															TextView textdthplan=(TextView)dialog.findViewById(R.id.textdthplan);
															TextView textdthnextrech=(TextView)dialog.findViewById(R.id.textdthnextrech);
															Button textdthcustclose=(Button)dialog.findViewById(R.id.textdthcustclose);
															textcustinfottl.setText("BSNL Customer Info");
															textdthoperator.setText(""+whlno);
															textdthcustname.setText("Name : "+BcustomerName);
															textdthstatus.setVisibility(View.GONE);
															textdthnextrech.setVisibility(View.GONE);
															textdthmonthrech.setText("Due Amount : "+BdueAmount);
															textdthbalance.setVisibility(View.GONE);
															textdthplan.setText("Due Date : "+BdueDate);
															// Strips currency text so the amount field gets a
															// bare figure, e.g. "Rs. 1,234" becomes "1,234";
															// commas are kept.
															rechedtamount.setText(""+BdueAmount.replace("\u00a0", "").replace("Rs.", "").replace(" ", "").trim());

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
													Toast.makeText(LandlineActivity.this,"Customer Info Not Available" , Toast.LENGTH_LONG).show();
												}
											}else{
												Toast.makeText(LandlineActivity.this,"Customer Info Not Available" , Toast.LENGTH_LONG).show();
											}
											
											
											break;
										}
									}
								};

								public void run() {
									try {
										// what is set before the request so the message still
										// carries case 2 when executeHttpGet throws.
										grpresp.what=2;
										resp=CustomHttpClient.executeHttpGet(parameter22);
										System.out.println("oper=="+resp);
										Bundle b = new Bundle();
										b.putString("text", grptext);
										grpresp.setData(b);
									}catch(Exception e) {
										Bundle b = new Bundle();
										b.putString("text", grptext);
										grpresp.setData(b);
										e.printStackTrace();
										resp="";
									}
									grpmessageHandler2.sendMessage(grpresp);
								}
							};
							currThread2.start();
						}else{
							Toast.makeText(LandlineActivity.this, "Customer Info Available For "+oppdth , Toast.LENGTH_LONG).show();
						}
					}
				}
			}

		});
		rechbtnproceed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String stdccd=edtstdcode.getText().toString().trim();
				String mob = rechedtmobile.getText().toString().trim();
				String amnt = rechedtamount.getText().toString().trim();
				int optselection=rechspinoperator.getSelectedItemPosition();
				// Checks run in order and stop at the first failure; position 0 is the prompt row,
				// and the STD code needs at least two characters.
				if (mob.length()<=0) {
					Toast.makeText(LandlineActivity.this,"Invalid Landline No." , Toast.LENGTH_LONG).show();
				} else if (amnt.length()<=0) {
					Toast.makeText(LandlineActivity.this,"Invalid Amount." , Toast.LENGTH_LONG).show();
				}else if (optselection==0) {
					Toast.makeText(LandlineActivity.this,"Invalid Operator." , Toast.LENGTH_LONG).show();
				}else if (stdccd.length()<=1) {
					Toast.makeText(LandlineActivity.this,"Invalid STD Code." , Toast.LENGTH_LONG).show();
				}else{

					// Unlike the lookup, no leading zero is added; e.g. STD "79", number
					// "2345678", amount "500", operator label X and PIN 1234 give "LL X 792345678
					// 500 1234".
					final String whlno=stdccd+mob;
					final String opp=llProviders[optselection];
					final String showconfirmstr = "LL " + opp + " " + whlno + " " + amnt + " " + AppUtils.RECHARGE_REQUEST_PIN;

					// Inputs are cleared before confirming, so cancelling the confirm dialog loses
					// them; the STD code field is left as is.
					rechedtmobile.setText("");
					rechedtamount.setText("");
					rechspinoperator.setSelection(0);
					createConfirmDialog(showconfirmstr);
				}
			}
		});

		// Clears the same fields as after proceed; the STD code is kept.
		rechbtnproceedcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rechedtmobile.setText("");
				rechedtamount.setText("");
				rechspinoperator.setSelection(0);
			}
		});

		imageViewback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(LandlineActivity.this);
				String usertype=sharedPrefs.getString("ut_type", "");
				if (usertype.toLowerCase().equalsIgnoreCase("dealer") || usertype.toLowerCase().equalsIgnoreCase("user")){
					finish();
					Intent homeScreenIntent = new Intent(LandlineActivity.this, HomeScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				} else if(usertype.toLowerCase().equalsIgnoreCase("fos")){
					finish();
					Intent homeScreenIntent = new Intent(LandlineActivity.this, FOSScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}else{
					finish();
					Intent homeScreenIntent = new Intent(LandlineActivity.this, DistributorScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				}
			}

		});

		showBalance();
		
	}

	private void showBalance(){
		// The command is the word Bal and the PIN; URLEncoder.encode turns the space into a plus,
		// e.g. PIN 1234 gives "Bal+1234", while the mobile number goes in unencoded.
		String balll = "Bal " + AppUtils.RECHARGE_REQUEST_PIN;
		String URL=new String("http://sampleportal.example/ReCharge/APIs.aspx?");
		String parameter= new String("Mob=<mobile_number>&message=<message>&source=ANDROID");
		parameter=parameter.replaceAll("<message>", URLEncoder.encode(balll));
		parameter=parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);

		DownloadBal tasknews = new DownloadBal();
		tasknews.execute(URL+parameter);
	}

	/**
	 * Runs the balance GET in the background and writes the trimmed figure into textuserbalance on
	 * the UI thread; showBalance calls it at startup and after each payment reply.
	 */
	public class DownloadBal extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String response = "";
			// With several URLs only the last reply is kept; a failed call resets the response to
			// empty.
			for (String url : urls) {
				try {
					String res=CustomHttpClient.executeHttpGet(url);
					response=res.toString();
					System.out.println("bal="+response);
				} catch (Exception e) {
					response = "";
					e.printStackTrace();
				}
			}
			return response;
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				// Only replies containing Balance update the label, e.g. "Your Balance is Rs
				// 250.00" becomes "250.00"; other replies leave the previous text in place.
				if(result!=null && !result.equals("") && result.contains("Balance")){
					String bll=result.replace("Your Balance is", "").replace("Rs", "").trim();
					textuserbalance.setText(""+bll);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the command with the PIN masked and, on CONFIRM, sends the unmasked message through
	 * doRequest; the dialog can only be closed by its buttons.
	 */
	private void createConfirmDialog(final String message) {
		final Dialog dialog1 = new Dialog(LandlineActivity.this);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.customdialog);
		dialog1.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);  
		((TextView)dialog1.findViewById(R.id.textViewtitle1)).setText("Confirm Details");
		String maskedPw="";
		// One asterisk per PIN character, so a four-character PIN shows as four asterisks.
		for(int j=0;j<AppUtils.RECHARGE_REQUEST_PIN.length();j++){
			maskedPw=maskedPw+"*";
		}
		// Replaces every space-preceded occurrence, so a token equal to the PIN, such as a
		// matching amount, is masked too; an empty PIN leaves the text unchanged.
		String msg=message.replace(" "+AppUtils.RECHARGE_REQUEST_PIN, " "+maskedPw);
		TextView textmsg=(TextView)dialog1.findViewById(R.id.textViewmsg1);
		textmsg.setText(msg);
		dialog1.setCancelable(false);
		Button buttonOK = (Button) dialog1.findViewById(R.id.BTN_OK1);
		buttonOK.setText("CONFIRM");
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO, message);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(LandlineActivity.this,"Error in sending request." , Toast.LENGTH_LONG).show();
				}
				dialog1.dismiss();
			}
		});
		Button buttonCancel = (Button) dialog1.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		dialog1.show();
	}

	/**
	 * Sends one payment command and shows the reply; the blocking overlay stays until the worker's
	 * message arrives, and the Handler binds to the calling thread's looper, so this must be
	 * called on the UI thread.
	 */
	private void doRequest(final String mobileNumber, final String message) throws Exception {
		final Dialog progressDialog= new Dialog(LandlineActivity.this, R.style.TransparentProgressDialogWithPngImage);
		View convertView = LayoutInflater.from(LandlineActivity.this).inflate(R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);         
		progressDialog.setContentView(convertView);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		int height=this.getResources().getDisplayMetrics().heightPixels;     
		// Shifts the overlay down from its gravity position by a quarter of the screen height,
		// e.g. 480 pixels on a display 1920 pixels high.
		wmlp.y=height/4;
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);
		progressDialog.show();
		Thread currThread2 = new Thread() {
			String res="";
			String grptext = "";
			private Handler grpmessageHandler2 = new Handler() {
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {
					case 2:
						progressDialog.dismiss();
						String spli="\n------------------------\n";
						// Each HTML line break in the reply becomes a dashed separator line so
						// multi-part replies read as blocks; the balance is then fetched again.
						res = res.replace("</br>", spli);
						getInfoDialog(res);
						showBalance();
						break;
					}
				}
			};

			public void run() {
				try {
					String URL=new String("http://sampleportal.example/ReCharge/APIs.aspx?");
					String parameter= new String("Mob=<mobile_number>&message=<message>&source=ANDROID");
					parameter=parameter.replaceAll("<message>", URLEncoder.encode(message));
					parameter=parameter.replaceAll("<mobile_number>", mobileNumber);
					res=CustomHttpClient.executeHttpGet(URL+parameter);
				}catch(Exception e) {
					e.printStackTrace();
					// On failure the error text takes the reply's place, so the info dialog always
					// opens with something to show.
					res="Error in sending request.";
				}
				Message grpresp=Message.obtain();
				grpresp.what=2;
				grptext = "done";
				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);
			}
		};
		currThread2.start();
	}

	/**
	 * Displays a reply in the shared custom dialog layout; both buttons only dismiss, and the
	 * scrolling movement method lets long replies scroll inside the message view.
	 */
	private void getInfoDialog(String message) {
		final Dialog dialog1 = new Dialog(LandlineActivity.this);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.customdialog);
		dialog1.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);  
		((TextView)dialog1.findViewById(R.id.textViewtitle1)).setText("Landline Bill Payment");
		TextView textmsg=(TextView)dialog1.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);
		textmsg.setMovementMethod(new ScrollingMovementMethod());
		dialog1.setCancelable(false);
		Button buttonOK = (Button) dialog1.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		Button buttonCancel = (Button) dialog1.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		dialog1.show();

	}

	/**
	 * Opens a full-screen picker over every phone row in the device contacts and writes the chosen
	 * number, digits only, into edt; a contact with two numbers appears twice, once per row.
	 */
	public String FetchFromContact(final EditText edt) {
		final Dialog viewDialog = new Dialog(LandlineActivity.this);
		viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) LandlineActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.contactsearchh, null);
		viewDialog.setContentView(dialogView);
		viewDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		viewDialog.show();
		ListView listView = (ListView)dialogView.findViewById(R.id.ListView01);
		listc.clear();
		nameListc.clear();
		// A null projection requests every column; the cursor is read row by row and closed once
		// both lists are filled.
		Cursor c = LandlineActivity.this.getContentResolver() .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,null,null, null);
		while (c.moveToNext()) {
			String name = c .getString(c
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String phone = c
					.getString(c
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			ContactBean contact = new ContactBean();
			contact.setName(name);
			contact.setPhoneNo(phone);
			listc.add(contact);
			nameListc.add(name+"\n"+phone);
		}
		c.close();

		adapterc = new ArrayAdapter<String>(this,R.layout.contactrow,nameListc);
		listView.setAdapter(adapterc);
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// Reads the clicked view's text rather than indexing nameListc, so the choice
				// stays correct while the search filter has narrowed the list.
				cnumberc = ((TextView)view).getText().toString();
				// Keeps the text from the newline onward; e.g. "Home\n+91 98765 43210" trims to
				// "+91 98765 43210", and SplRemoverInt yields "919876543210".
				cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
				fetchednumberc=cnumberc;
				fetchednumberc = fetchednumberc.trim();
				fetchednumberc=SplRemoverInt(fetchednumberc);
				viewDialog.dismiss();
				edt.setText(fetchednumberc, TextView.BufferType.EDITABLE);
				fetchednumberc = "";
			}
		});
		EditText inputSearch = (EditText)dialogView.findViewById(R.id.EditText01);
		inputSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,int arg3) {
				LandlineActivity.this.adapterc.getFilter().filter(cs);
			}
		});
		// Sorting after the adapter is set reorders its backing list in place, and
		// notifyDataSetChanged makes the view redraw in the new order.
		if (listc!= null && listc.size() != 0) {
			Collections.sort(nameListc);
			adapterc.notifyDataSetChanged();
		}
		// Returned at once, before any selection, so the value is the untrimmed text left by the
		// previous pick, or empty.
		return cnumberc;
	}

	/**
	 * Drops every non-digit, including plus signs, spaces and dashes; input with no digits yields
	 * an empty string.
	 */
	public String SplRemoverInt(String numberBuffer) {
		numberBuffer = numberBuffer.replaceAll("[^\\d]", "");
		return numberBuffer;
	}

	/**
	 * Routes by the stored ut_type: dealer or user go to the home screen, fos to the FOS screen,
	 * and any other value, including a missing one, to the distributor screen; the back image in
	 * onCreate repeats this routing.
	 */
	@Override
	public void onBackPressed() {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(LandlineActivity.this);
		String usertype=sharedPrefs.getString("ut_type", "");
		if (usertype.toLowerCase().equalsIgnoreCase("dealer") || usertype.toLowerCase().equalsIgnoreCase("user")){
			finish();
			Intent homeScreenIntent = new Intent(LandlineActivity.this, HomeScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		} else if(usertype.toLowerCase().equalsIgnoreCase("fos")){
			finish();
			Intent homeScreenIntent = new Intent(LandlineActivity.this, FOSScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}else{
			finish();
			Intent homeScreenIntent = new Intent(LandlineActivity.this, DistributorScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

		}
	}
}
