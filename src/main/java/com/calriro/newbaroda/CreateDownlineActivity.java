/*
 * Lets a logged-in account register a new child account, either directly under itself or under an
 * account picked from its downline tree. The login mobile, PIN, name and account type are read
 * from default SharedPreferences, and the mobile and PIN are copied into AppUtils static fields
 * that every URL template reads. The chosen parent is kept in three fields. They start as the
 * logged-in user, a tree selection overwrites them, and they are reset to the user after each
 * submission or a tap on the reset label. Tree lookups and the final request each run on a worker
 * thread whose reply is handed to a Handler for display, while the contact picker and the confirm
 * dialog fill in or submit the form.
 */
package com.calriro.newbaroda;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateDownlineActivity extends Activity {

	private ImageView imageViewback;
	private Button rechbtnchild, rechbtnphbook, rechbtnproceed,
	rechbtnproceedcancel;
	/**
	 * rechedtamount holds the new child's user name, not an amount; the proceed handler reads it
	 * as userName and rejects it when blank.
	 */
	private EditText rechedtmobile, rechedtamount;
	private TextView textundercreate,textundercreatedelete;
	private ArrayAdapter<String> adapterc;
	/**
	 * Filled by FetchFromContact: listc holds ContactBean objects and nameListc the matching
	 * "name\nnumber" rows the picker shows; both are cleared and refilled each time the picker
	 * opens.
	 */
	private List<ContactBean> listc = new ArrayList<ContactBean>();
	private List<String> nameListc = new ArrayList<String>();
	/**
	 * Scratch values for the contact picker; cnumberc keeps the tapped row's text from its newline
	 * on, and fetchednumberc is cleared again once its digits are written into the field.
	 */
	private String fetchednumberc = "", cnumberc = "";
	/**
	 * Parent of the account to be created: name, mobile and id. An empty uidforuser means the
	 * logged-in user is the parent and proceed sends the RegAc command; a non-empty id, set only
	 * by the SELECT button in ChildAdapter, switches proceed to the CreateUser request naming that
	 * parent.
	 */
	private String unmforuser = "", umobforuser = "", uidforuser = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createdown_screen);

		
		// On releases above Gingerbread the main thread's StrictMode policy is replaced with one
		// that permits everything, so disk or network work on that thread raises no thread-policy
		// check.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		imageViewback = (ImageView) findViewById(R.id.imageViewback);
		
		rechedtmobile = (EditText) findViewById(R.id.rechedtmobile);
		rechbtnchild = (Button) findViewById(R.id.rechbtnchild);
		rechbtnphbook = (Button) findViewById(R.id.rechbtnphbook);
		
		rechedtamount = (EditText) findViewById(R.id.rechedtamount);
		
		rechbtnproceed = (Button) findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel = (Button) findViewById(R.id.rechbtnproceedcancel);
		
		textundercreate = (TextView) findViewById(R.id.textundercreate);
		textundercreatedelete = (TextView) findViewById(R.id.textundercreatedelete);
		
		SharedPreferences sharedPrefsdd = PreferenceManager
				.getDefaultSharedPreferences(CreateDownlineActivity.this);
		// Login mobile and PIN go into shared AppUtils fields that all request URLs below read;
		// they are refreshed again before each submission.
		AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString("username",
				"");
		AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd
				.getString("pin", "");
		String unm115 = sharedPrefsdd.getString("un_name", "");
		
		unmforuser = unm115;
		umobforuser = AppUtils.RECHARGE_REQUEST_MOBILENO;
		uidforuser = "";
		// The header always shows the current parent, so the user sees whom the new account will
		// be placed under.
		textundercreate.setText("You are creating Child under\nMobile="+umobforuser+"\nUserName="+unmforuser);
		
		// Tapping this label drops any parent chosen from the tree and makes the logged-in user
		// the parent again, re-reading the stored login the same way onCreate does.
		textundercreatedelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				SharedPreferences sharedPrefsdd = PreferenceManager
						.getDefaultSharedPreferences(CreateDownlineActivity.this);
				AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString("username",
						"");
				AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString("pin",
						"");
				String unm115 = sharedPrefsdd.getString("un_name", "");
				
				unmforuser = unm115;
				umobforuser = AppUtils.RECHARGE_REQUEST_MOBILENO;
				uidforuser = "";
				textundercreate.setText("You are creating Child under\nMobile="+umobforuser+"\nUserName="+unmforuser);
			
			}
		});
		
		// The mobile field gets an InputFilterMinMaxLength with bounds 0 and 10; proceed still
		// checks for exactly ten characters after trimming.
		rechedtmobile.setFilters(new InputFilter[] { new InputFilterMinMaxLength(
				0, 10) });
		
		rechbtnphbook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The return value is ignored; the picked number reaches rechedtmobile through the
				// picker's item click, after this call has returned.
				FetchFromContact(rechedtmobile);
			}
		});
		
		rechbtnchild.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Empty UserId and UserMobileNo ask for the direct children of the logged-in
				// account; doRequestChildTree fills both to go one level deeper.
				String parameter = new String(
						"http://topup-api.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=&UserMobileNo=");

				parameter = parameter.replaceAll("<pin>",
						AppUtils.RECHARGE_REQUEST_PIN);
				parameter = parameter.replaceAll("<mob>",
						AppUtils.RECHARGE_REQUEST_MOBILENO);
				
				SharedPreferences sharedPrefsdd = PreferenceManager
						.getDefaultSharedPreferences(CreateDownlineActivity.this);
				String utyp11 = sharedPrefsdd.getString("ut_type", "");
				String unm11 = sharedPrefsdd.getString("un_name", "");
				// The account type picks the starting level passed on to ChildAdapter: admin 4,
				// masterdistributor 3, distributor 2, dealer 1, anything else 0. Rows show a
				// drill-down button only while the level is above 1, so an admin can go down
				// through levels 4, 3 and 2, while a dealer or unknown type can only select direct
				// children. Exceptions are swallowed here.
				if (utyp11.toLowerCase().equalsIgnoreCase("admin")) {
					try {
						doRequestChild(parameter, 4,
								AppUtils.RECHARGE_REQUEST_MOBILENO, unm11);
					} catch (Exception e) {
					}
				} else if (utyp11.toLowerCase().equalsIgnoreCase(
						"masterdistributor")) {
					try {
						doRequestChild(parameter, 3,
								AppUtils.RECHARGE_REQUEST_MOBILENO, unm11);
					} catch (Exception e) {
					}
				} else if (utyp11.toLowerCase().equalsIgnoreCase("distributor")) {
					try {
						doRequestChild(parameter, 2,
								AppUtils.RECHARGE_REQUEST_MOBILENO, unm11);
					} catch (Exception e) {
					}
				} else if (utyp11.toLowerCase().equalsIgnoreCase("dealer")) {
					try {
						doRequestChild(parameter, 1,
								AppUtils.RECHARGE_REQUEST_MOBILENO, unm11);
					} catch (Exception e) {
					}
				} else {
					try {
						doRequestChild(parameter, 0,
								AppUtils.RECHARGE_REQUEST_MOBILENO, unm11);
					} catch (Exception e) {
					}
				}
				
			}
		});
		
		rechbtnproceed.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read the entered mobile number and user name.
				String mob = rechedtmobile.getText().toString()
						.trim();
				String userName = rechedtamount
						.getText().toString().trim();

				// Checks run in order: the trimmed mobile must be exactly 10 characters (digits
				// are not checked here), then the user name must be non-empty; only the first
				// failing check is reported.
				if (mob.length() != 10) {
					Toast.makeText(CreateDownlineActivity.this,
							"Invalid Mobile Number.", Toast.LENGTH_LONG).show();
				} else if (userName.length() <= 0) {
					Toast.makeText(CreateDownlineActivity.this,
							"Invalid User Name.", Toast.LENGTH_LONG).show();
				} else {
					
					SharedPreferences sharedPrefsdd = PreferenceManager
							.getDefaultSharedPreferences(CreateDownlineActivity.this);
					AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString("username",
							"");
					AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString("pin", "");
					String unm115 = sharedPrefsdd.getString("un_name", "");
					// No parent id means the logged-in user is the parent.
					if(uidforuser.equalsIgnoreCase("")){
						// Spaces in the user name become underscores, so "new shop" becomes
						// "new_shop", which keeps the name a single field of the space-separated
						// RegAc command.
						String mess = "You are creating Child under\nMobile="+umobforuser+"\nUserName="+unmforuser+"\n\nNew Child Details\nMobile="+mob+"\nUserName="+userName.replace(" ","_");
						// The command carries name, mobile and PIN in that order; it travels only
						// in the URL, while the dialog shows mess.
						String showconfirmstr = "RegAc "+userName.replace(" ","_") + " " + mob +" "+ AppUtils.RECHARGE_REQUEST_PIN;
					
						String URL = new String("http://topup-api.example/ReCharge/APIs.aspx?");
						String parameter = new String(
							"Mob=<mobile_number>&message=<message>&source=ANDROID");
					// The whole command is URL-encoded as one query value, while the sender mobile
					// is inserted as is.
					parameter = parameter.replaceAll("<message>", URLEncoder.encode(showconfirmstr));
					parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
					
					// Form and parent are reset before the dialog opens. Because mess and the URL
					// were already built, the dialog still shows and sends the chosen parent, and
					// a cancelled dialog leaves the form empty.
					rechedtmobile.setText("");
					rechedtamount.setText("");
					
					unmforuser = unm115;
					umobforuser = AppUtils.RECHARGE_REQUEST_MOBILENO;
					uidforuser = "";
					textundercreate.setText("You are creating Child under\nMobile="+umobforuser+"\nUserName="+unmforuser);
				
					createConfirmDialog(mess, URL+parameter);
				} else {
				
					// A tree account was selected, so the request names it explicitly as ParentId
					// and ParentMobileNo.
					String mess = "You are creating Child under\nMobile="+umobforuser+"\nUserName="+unmforuser+"\n\nNew Child Details\nMobile="+mob+"\nUserName="+userName.replace(" ","_");
					
								String parameter = new String(
							"http://topup-api.example/ReCharge/AndroidApi.asmx/CreateUser?MobileNo=<mob>&PinNo=<pin>&ParentId=<pid>&ParentMobileNo=<pmob>&UserName=<uname>&UserMobileNo=<umob>");

					parameter = parameter.replaceAll("<pin>",
							AppUtils.RECHARGE_REQUEST_PIN);
					parameter = parameter.replaceAll("<mob>",
							AppUtils.RECHARGE_REQUEST_MOBILENO);
					
					parameter = parameter.replaceAll("<pid>",uidforuser);
					parameter = parameter.replaceAll("<pmob>",umobforuser);
					// Only the user name is URL-encoded; the new mobile was already limited to ten
					// characters by the check above.
					parameter = parameter.replaceAll("<uname>",URLEncoder.encode(userName.replace(" ","_"))).replaceAll("<umob>",mob);
					rechedtmobile.setText("");
					rechedtamount.setText("");
					
					// This reset happens after the URL has captured uidforuser and umobforuser, so
					// the request still targets the selected parent.
					unmforuser = unm115;
					umobforuser = AppUtils.RECHARGE_REQUEST_MOBILENO;
					uidforuser = "";
					textundercreate.setText("You are creating Child under\nMobile="+umobforuser+"\nUserName="+unmforuser);
				
					createConfirmDialog(mess, parameter);
				}
					
				}

			}
		});
		
		// Cancel clears only the two inputs; the chosen parent and the header stay as they are.
		rechbtnproceedcancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rechedtmobile.setText("");
				rechedtamount.setText("");
			}
		});
		
		// The back arrow routes like onBackPressed: this screen finishes, then dealer or user
		// accounts go to HomeScreenActivity, fos to FOSScreenActivity and every other type to
		// DistributorScreenActivity.
		imageViewback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences sharedPrefsdd = PreferenceManager
						.getDefaultSharedPreferences(CreateDownlineActivity.this);
				String usertype = sharedPrefsdd.getString("ut_type", "");
				if (usertype.toLowerCase().equalsIgnoreCase("dealer")
						|| usertype.toLowerCase().equalsIgnoreCase("user")) {
					finish();
					Intent homeScreenIntent = new Intent(
							CreateDownlineActivity.this, HomeScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);

				} else if (usertype.toLowerCase().equalsIgnoreCase("fos")) {
					finish();
					Intent homeScreenIntent = new Intent(
							CreateDownlineActivity.this,
							FOSScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				} else {
					finish();
					Intent homeScreenIntent = new Intent(
							CreateDownlineActivity.this,
							DistributorScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				}
			}
		});
	}

	/**
	 * Shows a blocking progress overlay and fetches the child list from url on a worker thread.
	 * Back on the main thread it lists the children in a searchable full-screen dialog; usertyp
	 * decides which rows may drill deeper, and mobileNo and unm11 form the dialog title.
	 */
	private void doRequestChild(String url, int usertyp, String mobileNo, String unm11) throws Exception {

		final Dialog progressDialog = new Dialog(
				CreateDownlineActivity.this, R.style.TransparentProgressDialogWithPngImage);
		final View mn = LayoutInflater.from(CreateDownlineActivity.this).inflate(
				R.layout.remove_border_pdialog, null);

		progressDialog.getWindow().setBackgroundDrawableResource(
				R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(mn);

		WindowManager.LayoutParams wmlp = progressDialog.getWindow()
				.getAttributes();
		int height = getResources().getDisplayMetrics().heightPixels;

		// Moves the overlay down by a quarter of the screen height, for example 480 px on a 1920
		// px tall display.
		wmlp.y = height / 4; // y position

		progressDialog.getWindow().setAttributes(wmlp);

		// The overlay cannot be cancelled; only the reply message closes it, and run() sends that
		// message even after a failure.
		progressDialog.setCancelable(false);

		progressDialog.show();

		// Load the child list in the background and show it on the main thread
		final Thread thGetGroups = new Thread() {
			private String res = "";
			// This Handler is created when the Thread object is constructed on the thread calling
			// doRequestChild, so it binds to that thread's looper (the main thread for a click).
			// handleMessage therefore runs there and may touch views, reading res after run() has
			// set it.
			private Handler grpmessageHandler2 = new Handler() {

				@Override
				public void handleMessage(Message grpmsg) {
					super.handleMessage(grpmsg);

					switch (grpmsg.what) {
					case 2: {

						progressDialog.dismiss();
						String result1 = "", data1 = "";
						List<ChildBean> detaillist = new ArrayList<ChildBean>();
						
						// =================for response=================
						if (res != null && !res.equals("")) {

							try {
								// Wrapping the reply in brackets lets a single JSON object parse
								// as a one-element array; if several objects came back, only the
								// last one's Status and Data are kept.
								res = "[" + res + "]";
								JSONArray ja = new JSONArray(res);

								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = ja.getJSONObject(i);

									result1 = jo.getString("Status").trim();
									data1 = jo.getString("Data").trim();
								}

								// Data is parsed as a JSON array of accounts only when Status is
								// "True". A missing UserId, UserName, FirstName, LastName or
								// MobileNo throws, and the outer catch then empties the whole
								// list, while a missing Balance just becomes "0".
								if (result1.equalsIgnoreCase("True")) {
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
								} else {
									detaillist.clear();
								}

							} catch (Exception e) {
								detaillist.clear();
							}

						}else{
							detaillist.clear();
						}
						
						// An empty list covers every failure case: no reply, bad JSON, a Status
						// other than True, or zero children.
						if(detaillist.size()<=0){
							getInfoDialog("Child not available.");
						}else{
							
							final Dialog viewDialog1123 = new Dialog(CreateDownlineActivity.this);
							viewDialog1123.getWindow().setFlags(LayoutParams.FLAG_DIM_BEHIND, LayoutParams.FLAG_DIM_BEHIND);
							viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
							LayoutInflater lin1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View dialogView1123 = lin1.inflate(R.layout.contactsearchh, null);
							viewDialog1123.setContentView(dialogView1123);
							viewDialog1123.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							viewDialog1123.show();
							
							TextView texttitle110 = (TextView)  dialogView1123.findViewById(R.id.texttitle110);
							
							final EditText EditText01 = (EditText) dialogView1123.findViewById(R.id.EditText01);
							final Button rechbtnhghtariff = (Button) dialogView1123.findViewById(R.id.rechbtnhghtariff);
							final ListView listView33 = (ListView) dialogView1123.findViewById(R.id.ListView01);
							
							
							EditText01.setText("");
							texttitle110.setText(mobileNo+" - "+unm11);
						
								// The same list is passed as both the shown list and the full list
								// the search starts from.
								final ChildAdapter adapterChild = new ChildAdapter(
										CreateDownlineActivity.this, detaillist, detaillist, viewDialog1123, usertyp);

								listView33.setAdapter(adapterChild);
								adapterChild.notifyDataSetChanged();
						
						rechbtnhghtariff.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								String fil = EditText01.getText().toString().trim();
								// An empty search is sent as "-", which RecordFilter treats as
								// "show everything"; a typed lone "-" therefore also shows
								// everything.
								if (fil.length() <= 0) {
									adapterChild.getFilter().filter("-");
								} else {
									adapterChild.getFilter().filter(fil);
								}
							}
						});
						
					}	
					}
					break;
					default: {
					}
						break;
					}
				}
			};

			// Posts message 2 in every case. After an exception res is empty, so the overlay still
			// closes and the user sees "Child not available.".
			public void run() {
				try {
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
		};

		thGetGroups.start();

	}
	
	/**
	 * Lists ChildBean rows for one tree level. items is the list currently shown and items22 the
	 * full list every search scans; usertyp is this list's level, and viewDialog112344 is the
	 * dialog closed when a row is selected or opened.
	 */
	public class ChildAdapter extends BaseAdapter {
		private Activity activity;
		private List<ChildBean> items;
		private int usertyp;
		private Dialog viewDialog112344;
		private List<ChildBean> items22;
		private LayoutInflater inflater;
		
		public ChildAdapter(Activity context, List<ChildBean> detaillist,List<ChildBean> detaillist22, Dialog viewDialog1123, int usertyp22) {
			this.activity = context;
			this.items = detaillist;
			this.usertyp=usertyp22;
			this.items22=detaillist22;
			this.viewDialog112344=viewDialog1123;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return items.size();
		}

		/**
		 * No item or id is exposed; getView reads rows from items by position instead.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		private Filter fRecords; // Filter for records

		// Creates and returns a new filter for this adapter
		public Filter getFilter() {
			// Created on first use and reused for later searches on this adapter.
			if (fRecords == null) // Checks if there already exists a prior
			{ // filter
				fRecords = new RecordFilter(); // Creates a new RecordFilter
			} // object for searches
			return fRecords; // Returns the filter
		}

		// Inner class that extends the Filter class
		private class RecordFilter extends Filter {
			/**
			 * Runs on the filter's background thread. It does a case-insensitive substring match
			 * of the constraint against user name, first name, last name and mobile, always over
			 * items22, so each search starts from the full list. For example, "AB" matches a user
			 * named "raab". A null or "-" constraint returns items22 itself.
			 */
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				if (constraint != null && !constraint.equals("-")) {
					List<ChildBean> fRecords = new ArrayList<ChildBean>();
					for (ChildBean s : items22) {
						if (s.getUserName().toUpperCase().contains(constraint.toString().toUpperCase())
								|| s.getFirstName().toUpperCase().contains(constraint.toString().toUpperCase())
								|| s.getLastName().toUpperCase().contains(constraint.toString().toUpperCase())
								|| s.getMobileNo().toUpperCase().contains(constraint.toString().toUpperCase())) {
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

			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Both branches do the same thing: the shown list becomes the result, so zero
				// matches leave an empty list.
				if (results.count == 0) {
					items = (List<ChildBean>) results.values;
					notifyDataSetChanged();
				} else {
					items = (List<ChildBean>) results.values;
					notifyDataSetChanged();
				}

			}
		}
		
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused and only inflated when none is given.
			View vi = convertView;
			if (convertView == null)
				vi = inflater.inflate(R.layout.childtreelistrow, null);

			TextView spinnerTarget1 = (TextView) vi
					.findViewById(R.id.spinnerTarget1);
			final Button btntransfer = (Button) vi
					.findViewById(R.id.btntransfer);
			final Button btnchild = (Button) vi
					.findViewById(R.id.btnchild);
			
			// position indexes the filtered list, so rows follow the latest search.
			final ChildBean vmp = items.get(position);

			
			btntransfer.setText("SELECT");
			
			String nmm= vmp.getUserName()+" (" + vmp.getFirstName()+" "+ vmp.getLastName() + ")";
			spinnerTarget1.setText(nmm+"\n"+vmp.getMobileNo()+"\n"+vmp.getBalance());
			// Rows can open their own children only while the level is above 1, in line with the
			// levels set from ut_type.
			if(usertyp>1){
				btnchild.setVisibility(Button.VISIBLE);
			}else{
				btnchild.setVisibility(Button.GONE);
			}
			
			btntransfer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					String mmm=vmp.getMobileNo();
					String idd=vmp.getUserId();
					// SELECT makes this row's account the parent for the next creation, which
					// makes proceed use CreateUser, then closes the list.
					unmforuser = vmp.getUserName();
					umobforuser = mmm;
					uidforuser = idd;
					try{
						
						textundercreate.setText("You are creating Child under\nMobile="+umobforuser+"\nUserName="+unmforuser);
					}catch(Exception e){}
					viewDialog112344.dismiss();
				}
			});
			
			btnchild.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Lowers this adapter's level before the next list is built with it. For
					// example, 3 becomes 2 and the next rows still show the button, while 2
					// becomes 1 and hides it.
					usertyp=usertyp-1;
					String mmm=vmp.getMobileNo();
					String idd=vmp.getUserId();
					String unm = vmp.getUserName();
					viewDialog112344.dismiss();
					
					try {
						// Failures are swallowed; the list dialog is already closed at this point.
						doRequestChildTree(usertyp,idd, mmm, unm);
					} catch (Exception e) {
					}
					
				}
			});

			return vi;
		}

	}
	
	/**
	 * Same flow as doRequestChild, except that the URL is built inside run() from the selected
	 * account's id and mobile, and the new list uses the level already lowered by the caller.
	 */
	private void doRequestChildTree(int usertyp, String idd,String mmm, String unm)
			throws Exception {

		final Dialog progressDialog = new Dialog(
				CreateDownlineActivity.this, R.style.TransparentProgressDialogWithPngImage);
		final View mn = LayoutInflater.from(CreateDownlineActivity.this).inflate(
				R.layout.remove_border_pdialog, null);

		progressDialog.getWindow().setBackgroundDrawableResource(
				R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(mn);

		WindowManager.LayoutParams wmlp = progressDialog.getWindow()
				.getAttributes();
		int height = getResources().getDisplayMetrics().heightPixels;

		wmlp.y = height / 4; // y position

		progressDialog.getWindow().setAttributes(wmlp);

		progressDialog.setCancelable(false);

		progressDialog.show();

		// Load the selected child's children in the background and show them on the main thread
		final Thread thGetGroups = new Thread() {
			private String res = "";
			private Handler grpmessageHandler2 = new Handler() {

				@Override
				public void handleMessage(Message grpmsg) {
					super.handleMessage(grpmsg);

					switch (grpmsg.what) {
					case 2: {

						progressDialog.dismiss();
						String result1 = "", data1 = "";
						List<ChildBean> detaillist = new ArrayList<ChildBean>();
						
						// =================for response=================
						if (res != null && !res.equals("")) {

							try {
								// Parsed exactly as in doRequestChild: last Status and Data win,
								// and any missing field except Balance empties the list.
								res = "[" + res + "]";
								JSONArray ja = new JSONArray(res);

								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = ja.getJSONObject(i);

									result1 = jo.getString("Status").trim();
									data1 = jo.getString("Data").trim();
								}

								if (result1.equalsIgnoreCase("True")) {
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
								} else {
									detaillist.clear();
								}

							} catch (Exception e) {
								detaillist.clear();
							}

						}else{
							detaillist.clear();
						}
						
						// An empty result from any cause ends the drill-down with an info dialog,
						// since the previous list dialog is already gone.
						if(detaillist.size()<=0){
							getInfoDialog("Child not available.");
						}else{
							
							final Dialog viewDialog1123 = new Dialog(CreateDownlineActivity.this);
							viewDialog1123.getWindow().setFlags(LayoutParams.FLAG_DIM_BEHIND, LayoutParams.FLAG_DIM_BEHIND);
							viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
							LayoutInflater lin1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View dialogView1123 = lin1.inflate(R.layout.contactsearchh, null);
							viewDialog1123.setContentView(dialogView1123);
							viewDialog1123.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							viewDialog1123.show();
							
							TextView texttitle110 = (TextView)  dialogView1123.findViewById(R.id.texttitle110);
							
							final EditText EditText01 = (EditText) dialogView1123.findViewById(R.id.EditText01);
							final Button rechbtnhghtariff = (Button) dialogView1123.findViewById(R.id.rechbtnhghtariff);
							final ListView listView33 = (ListView) dialogView1123.findViewById(R.id.ListView01);
							
							
							EditText01.setText("");
							texttitle110.setText(mmm+" - "+unm);
						
								// The new adapter receives its own copy of the level, so each
								// nested list keeps the depth it was opened at.
								final ChildAdapter adapterChild = new ChildAdapter(
										CreateDownlineActivity.this, detaillist, detaillist, viewDialog1123, usertyp);

								listView33.setAdapter(adapterChild);
								adapterChild.notifyDataSetChanged();
						
						rechbtnhghtariff.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								String fil = EditText01.getText().toString().trim();
								if (fil.length() <= 0) {
									adapterChild.getFilter().filter("-");
								} else {
									adapterChild.getFilter().filter(fil);
								}
							}
						});
						
					}	
					}
					break;
					default: {
					}
						break;
					}
				}
			};

			public void run() {
				try {
					// idd and mmm fill UserId and UserMobileNo, so the server is asked for that
					// account's children.
					String parameter = new String(
							"http://topup-api.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=<uid>&UserMobileNo=<umob>");

					parameter = parameter.replaceAll("<pin>",
							AppUtils.RECHARGE_REQUEST_PIN);
					parameter = parameter.replaceAll("<mob>",
							AppUtils.RECHARGE_REQUEST_MOBILENO);
					parameter = parameter.replaceAll("<uid>",
							idd);
					parameter = parameter.replaceAll("<umob>",
							mmm);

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
		};

		thGetGroups.start();

	}
	
	/**
	 * Sends one prepared URL by GET on a worker thread and shows the raw reply in the info dialog
	 * behind the same non-cancellable overlay.
	 */
	private void doRequest(String message) throws Exception {

		final Dialog progressDialog = new Dialog(
				CreateDownlineActivity.this, R.style.TransparentProgressDialogWithPngImage);
		final View mn = LayoutInflater.from(CreateDownlineActivity.this).inflate(
				R.layout.remove_border_pdialog, null);

		progressDialog.getWindow().setBackgroundDrawableResource(
				R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(mn);

		WindowManager.LayoutParams wmlp = progressDialog.getWindow()
				.getAttributes();
		int height = getResources().getDisplayMetrics().heightPixels;

		wmlp.y = height / 4; // y position

		progressDialog.getWindow().setAttributes(wmlp);

		progressDialog.setCancelable(false);

		progressDialog.show();

		// Send the request in the background and show the reply on the main thread
		final Thread thGetGroups = new Thread() {
			private String res = "";
			private Handler grpmessageHandler2 = new Handler() {

				@Override
				public void handleMessage(Message grpmsg) {
					super.handleMessage(grpmsg);

					switch (grpmsg.what) {
					case 2: {
						progressDialog.dismiss();
						
						String spli = "\n"+"------------------------"+"\n";
						// Each "</br>" in the reply becomes a dashed separator line, so "A</br>B"
						// shows A and B on separate lines with dashes between them.
						res = res.replace("</br>", spli);
						getInfoDialog(res);
						
					}
						break;
					default: {
					}
						break;
					}
				}
			};

			public void run() {
				try {
					res = CustomHttpClient.executeHttpGet(message);
				} catch (Exception e) {
					e.printStackTrace();
					// A failed request shows this fixed text in place of a reply.
					res = "Error in sending request.";
				}
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				String grptext = "done";
				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);
			}
		};

		thGetGroups.start();

	}
	
	/**
	 * Shows message for review and sends url through doRequest only when CONFIRM is pressed;
	 * Cancel drops it.
	 */
	private void createConfirmDialog(String message, final String url) {

		final Dialog dialog2 = new Dialog(CreateDownlineActivity.this);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		TextView textViewtitle1 = (TextView) dialog2
				.findViewById(R.id.textViewtitle1);
		textViewtitle1.setText("Confirm Details");
		String maskedPw="";
		// Builds one asterisk per PIN character, so a 4-digit PIN becomes "****". The mask then
		// replaces the PIN wherever it follows a space in the message.
		for(int j=0;j<AppUtils.RECHARGE_REQUEST_PIN.length();j++){
			maskedPw=maskedPw+"*";
		}
		String msg = message.replace(" "+AppUtils.RECHARGE_REQUEST_PIN, " "+maskedPw);
		TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		textmsg.setText(msg);

		dialog2.setCancelable(false);

		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setText("CONFIRM");
		buttonOK.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					doRequest(url);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(CreateDownlineActivity.this,
							"Error in sending request.", Toast.LENGTH_LONG)
							.show();
				}
				// The dialog closes right after doRequest starts its thread; the request and its
				// own overlay carry on.
				dialog2.dismiss();
			}
		});

		Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		dialog2.show();

	}
	
	/**
	 * Reuses the confirm layout as a read-only notice: OK and Cancel both just close it, and long
	 * text scrolls inside the message view.
	 */
	private void getInfoDialog(String message) {

		final Dialog dialog2 = new Dialog(CreateDownlineActivity.this);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		TextView textViewtitle1 = (TextView) dialog2
				.findViewById(R.id.textViewtitle1);
		textViewtitle1.setText("Info");

		TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);
		textmsg.setMovementMethod(new ScrollingMovementMethod());

		dialog2.setCancelable(false);

		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				dialog2.dismiss();
			}
		});

		Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				dialog2.dismiss();
			}
		});
		dialog2.show();

	}
	
	/**
	 * Opens a full-screen, searchable list of every phone number in the device contacts. Tapping a
	 * row writes up to its last ten digits into edt and closes the list.
	 */
	public String FetchFromContact(final EditText edt) {

		final Dialog viewDialog1123 = new Dialog(CreateDownlineActivity.this);
		viewDialog1123.getWindow().setFlags(LayoutParams.FLAG_DIM_BEHIND,
				LayoutParams.FLAG_DIM_BEHIND);
		viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater lin1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView1123 = lin1
				.inflate(R.layout.contactsearchh, null);
		viewDialog1123.setContentView(dialogView1123);
		viewDialog1123.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		viewDialog1123.show();

		ListView listView = (ListView) dialogView1123
				.findViewById(R.id.ListView01);

		listc.clear();
		nameListc.clear();

		// loop for every contact in the phone
		Cursor cursor = getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
				null, null);
		// The phone content URI yields one row per phone number, so a contact with two numbers
		// appears twice.
		while (cursor.moveToNext()) {
			String contactName = cursor.getString(cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String contactNumber = cursor.getString(cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

			ContactBean contact = new ContactBean();
			contact.setName(contactName);
			contact.setPhoneNo(contactNumber);
			listc.add(contact);

			nameListc.add(contactName + "\n" + contactNumber);
		}
		cursor.close();

		// The adapter wraps nameListc itself, so the sort below changes what it shows.
		adapterc = new ArrayAdapter<String>(CreateDownlineActivity.this,
				R.layout.contactrow, nameListc);

		listView.setAdapter(adapterc);
		listView.setTextFilterEnabled(true);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position,
					long id) {

				cnumberc = ((TextView) view).getText().toString();
				// Keeps the text from the first newline on, which is the number part of a
				// "name\nnumber" row.
				cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
				fetchednumberc = cnumberc;
				fetchednumberc = fetchednumberc.trim();

				// Strips every non-digit and keeps the last ten digits. For example, "+1 (555)
				// 010-2345" gives "15550102345", which is 11 digits and becomes "5550102345".
				fetchednumberc = SplRemoverInt(fetchednumberc);
				viewDialog1123.dismiss();

				if (fetchednumberc.length() > 10)
					fetchednumberc = fetchednumberc.substring(fetchednumberc
							.length() - 10);

				edt.setText(fetchednumberc, BufferType.EDITABLE);
				fetchednumberc = "";
			}
		});

		EditText inputSearch = (EditText) dialogView1123
				.findViewById(R.id.EditText01);
		inputSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(
					CharSequence s,
					int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s,
					int start, int before,
					int count) {
				// Each keystroke refilters the list by the typed text.
				adapterc.getFilter().filter(s);
			}
		});

		if (listc != null && listc.size() != 0) {
			// Sorting happens after the adapter is built; notifyDataSetChanged makes the list show
			// the new order.
			Collections.sort(nameListc);
			adapterc.notifyDataSetChanged();
		}

		// Read right after the dialog opens, before any tap, so this holds the text of a previous
		// pick, if any.
		return cnumberc;
	}
	
	public String SplRemoverInt(String number) {
		// Removes every character that is not a decimal digit, for example "98-76" becomes "9876".
		return number.replaceAll("[^\\d]", "");
	}
	
	/**
	 * Hardware back follows the same routing by ut_type as the back arrow: the screen finishes
	 * first, then the matching home screen opens with the back slide animation.
	 */
	public void onBackPressed() {
		SharedPreferences sharedPrefsdd = PreferenceManager
				.getDefaultSharedPreferences(CreateDownlineActivity.this);
		String usertype = sharedPrefsdd.getString("ut_type", "");
		if (usertype.toLowerCase().equalsIgnoreCase("dealer")
				|| usertype.toLowerCase().equalsIgnoreCase("user")) {
			finish();
			Intent homeScreenIntent = new Intent(CreateDownlineActivity.this,
					HomeScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left,
					R.anim.backslide_out_left);

		} else if (usertype.toLowerCase().equalsIgnoreCase("fos")) {
			finish();
			Intent homeScreenIntent = new Intent(CreateDownlineActivity.this,
					FOSScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left,
					R.anim.backslide_out_left);
		} else {
			finish();
			Intent homeScreenIntent = new Intent(CreateDownlineActivity.this,
					DistributorScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left,
					R.anim.backslide_out_left);
		}
	}
	
}
