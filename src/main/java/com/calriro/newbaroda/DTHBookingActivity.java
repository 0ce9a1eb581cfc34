/*
 * Runs a screen where a signed-in retailer books a DTH connection for a customer. It loads
 * operators and each operator's schemes from the recharge portal, fills the amount and offer from
 * the chosen scheme, validates the form and posts the booking. onCreate reads the portal mobile
 * number and PIN from default preferences into AppUtils, and every request sends them. Network
 * calls run on plain threads or an AsyncTask, and their results are applied on the UI thread to
 * listdp and listscheme. Index 0 of both lists always holds a placeholder, which the spinners and
 * the validation treat as no choice. A contacts picker fills either mobile field, and both the
 * back arrow and the back key go to a home screen chosen by the stored user type.
 */
package com.calriro.newbaroda;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import com.calriro.newbaroda.PayRequestActivity.DthPayAdapter;

/**
 * Builds its whole UI and all listeners in onCreate, so every piece of state below is set up there
 * before any callback can run.
 */
public class DTHBookingActivity extends Activity {
	
	
	private TextView textuserbalance;
	private Spinner rechspinoperator1,spindthscheme;
	private final String dthBookProviders[] =
			{"Select Operator...", "AirtelDTH SD",
		        "AirtelDTH HD","DishTV SD",
		        "DishTV HD","TataSky SD",
		        "TataSky HD","VideoconD2H SD",
		        "VideoconD2H HD",
		        };
	private final Integer[] dthBookProvidersImages = new Integer[]{
			0,R.drawable.airtel_dth,R.drawable.airtel_dth,R.drawable.dishtv_dth,R.drawable.dishtv_dth,
			R.drawable.tatasky_dth,R.drawable.tatasky_dth,R.drawable.videocon_dth,R.drawable.videocon_dth,
			
	};
	
	private EditText rechedtamount,rechedtoffername,rechedtcustname,rechedtmobile
	         ,rechedtmobilealt,rechedtaddress,rechedtpincode;
	private Button rechbtnphbook,rechbtnphbookalt,rechbtnproceed,rechbtnproceedcancel;
	private ImageView imageViewback;
	
	/**
	 * Holds one entry per phone row read from contacts, in query order; it is refilled on each
	 * picker opening and is not sorted with nameListc.
	 */
	private List<ContactBean> listc = new ArrayList<ContactBean>();
	/**
	 * Holds the text rows shown by the contact picker, each "name\nnumber", and is sorted in place
	 * after loading.
	 */
	private List<String> nameListc = new ArrayList<String>();
	private ArrayAdapter<String> adapterc;
	/**
	 * cnumberc keeps the raw text after the newline of the last picked row, and fetchednumberc is
	 * a scratch copy that is cleaned and then reset to "" after each pick.
	 */
	private String fetchednumberc = "",cnumberc="";
	
	
	private DthPayAdapter adapter22;
	/**
	 * Backs the operator spinner by position, so the selected position indexes straight into this
	 * list for the operator id.
	 */
	private ArrayList<DthPayBean> listdp=new ArrayList<DthPayBean>();
	private SchemeAdapter sadapter;
	/**
	 * Backs the scheme spinner by position, so the selected scheme position indexes straight into
	 * this list for its amount, offer and name.
	 */
	private ArrayList<SchemeBean> listscheme=new ArrayList<SchemeBean>();
	/**
	 * Operator position whose schemes are currently loaded; -1 means none yet, so the first reply
	 * for any position, including 0, is applied.
	 */
	private int schemePos = -1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dthbooking_screen);
        
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		  }
        
        textuserbalance =(TextView)findViewById(R.id.textuserbalance);
        rechspinoperator1 = (Spinner)findViewById(R.id.rechspinoperator);
        spindthscheme=(Spinner)findViewById(R.id.spindthscheme);
        rechedtamount=(EditText)findViewById(R.id.rechedtamount);
        rechedtoffername=(EditText)findViewById(R.id.rechedtoffername);
        
        rechedtcustname=(EditText)findViewById(R.id.rechedtcustname);
        rechedtmobile=(EditText)findViewById(R.id.rechedtmobile);
        rechbtnphbook=(Button)findViewById(R.id.rechbtnphbook);
        rechedtmobilealt=(EditText)findViewById(R.id.rechedtmobilealt);
        rechbtnphbookalt=(Button)findViewById(R.id.rechbtnphbookalt);
        rechedtaddress=(EditText)findViewById(R.id.rechedtaddress);
        rechedtpincode=(EditText)findViewById(R.id.rechedtpincode);
        rechbtnproceed=(Button)findViewById(R.id.rechbtnproceed);
        rechbtnproceedcancel=(Button)findViewById(R.id.rechbtnproceedcancel);
        imageViewback=(ImageView)findViewById(R.id.imageViewback);
        
		// The stored login is copied into the shared AppUtils fields because every request on this
		// screen reads them from there.
		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(DTHBookingActivity.this);
		AppUtils.RECHARGE_REQUEST_MOBILENO=sharedPrefsdd.getString("username","");
		AppUtils.RECHARGE_REQUEST_PIN=sharedPrefsdd.getString("pin", "");
		
		
		
		
		// Position 0 must be the placeholder with an empty id; the proceed check rejects position
		// 0 and the scheme lookup sends this empty id when it is selected.
		listdp.clear();
		DthPayBean dpb = new DthPayBean();
        dpb.setDpid("");
        dpb.setDpname("Select Operator...");
        listdp.add(dpb);
        // Until the operator reply arrives, the spinner shows only the placeholder.
        adapter22 =new DthPayAdapter(this, android.R.layout.simple_spinner_item,listdp); 
        rechspinoperator1.setAdapter(adapter22);
        adapter22.notifyDataSetChanged();
        rechspinoperator1.setSelection(0);
		
		
		// The operator list is fetched in the background and shown on the UI thread
		new Thread() {
			public void run() {
		try {
	        	String URL = new String("http://topup-portal.example/ReCharge/APIAndroid.aspx");
	            // Each token is swapped for the stored value, and Cmd=DSM asks for the operator
	            // list.
	            String parameter = new String("?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&source=ANDROID");
	            parameter = parameter.replaceAll("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN);
	            parameter = parameter.replaceAll("<mobileno>",AppUtils.RECHARGE_REQUEST_MOBILENO);
	    		parameter = parameter.replaceAll("<comm>","DSM");
	    		System.out.println("url=="+URL);
	    		final String dthnm = CustomHttpClient.executeHttpGet(URL + parameter);
	    		System.out.println("dth=="+dthnm);
	    		runOnUiThread(new Runnable() {
	    			public void run() {
	    		try {
	    		// The reply is split on '#', and the loop stops one short of the piece count. For
	    		// a reply "11,A#12,B#end" the split gives three pieces and the loop reads the
	    		// first two.
	    		String arr[]=dthnm.split("#");
	    		for(int i=0;i<arr.length-1;i++)
	    		{
	    			// The id is the text before the first comma and the name is the rest. A piece
	    			// with no comma makes substring throw; the catch below then skips the adapter
	    			// reset.
	    			String idd=arr[i].substring(0,arr[i].indexOf(",")).trim();
	    			String nmm=arr[i].substring(arr[i].indexOf(",")+1,arr[i].length()).trim();
	    			System.out.println("----------------------");
	    			System.out.println("ID--"+idd);
	    			System.out.println("nmm--"+nmm);
	    			System.out.println("----------------------");
	    			
	    			DthPayBean dpb1 = new DthPayBean();
	                dpb1.setDpid(idd);
	                dpb1.setDpname(nmm);
	                listdp.add(dpb1);
	    		}
	    		// A fresh adapter over the same listdp is set and the selection is reset to 0, so
	    		// the placeholder stays selected after the operators are appended.
	    		adapter22 =new DthPayAdapter(DTHBookingActivity.this, android.R.layout.simple_spinner_item,listdp); 
			    rechspinoperator1.setAdapter(adapter22);
			    adapter22.notifyDataSetChanged();
			    rechspinoperator1.setSelection(0);
	    		}
	    		catch(Exception e1)
	    		{
	    			e1.printStackTrace();
	    		}
	    			}
	    		});
				}
				catch(Exception e1)
				{
					e1.printStackTrace();	
				}
			}
		}.start();
		        // The scheme list starts with only the placeholder, which keeps spinner position 0
		        // meaning no scheme. The same spb object is put back at the head on every reload.
		        listscheme.clear();
		        SchemeBean spb = new SchemeBean();
		        spb.setSname("Select Scheme...");
		        spb.setSamount("");
		        spb.setSoffer("");
		        listscheme.add(spb);
		        sadapter =new SchemeAdapter(this, R.layout.spinnerwhite,listscheme);
		        spindthscheme.setAdapter(sadapter);
		        sadapter.notifyDataSetChanged();
		        spindthscheme.setSelection(0);
		        
		        rechedtamount.setText("");
		        rechedtoffername.setText("");
		        
		        rechspinoperator1.setOnItemSelectedListener(new OnItemSelectedListener() {
		    		@Override
		    		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
		    				long arg3) {
		    			// The position is captured here so the UI-thread callback can compare it
		    			// with the selection at reply time.
		    			final int providerPos = rechspinoperator1.getSelectedItemPosition();
		    			System.out.println("Pos --- Provider: "+ providerPos);
		    			// Position 0 gives the placeholder's empty id, so a scheme request is
		    			// still sent with an empty ServiceId.
		    			final String listid=listdp.get(providerPos).getDpid();
		    			System.out.println("listtttt id== "+listid);
		    			// The schemes are fetched in the background and shown on the UI thread, if the operator is still
		    			// chosen and its schemes are not shown already (a repeated reply would undo the chosen scheme)
		    			new Thread() {
		    				public void run() {
		    			String schmenm1 = "";
		    			try {
				        	String URL = new String("http://topup-portal.example/ReCharge/APIAndroid.aspx");
				            // Cmd=DSN with ServiceId set to the chosen operator id asks for that
				            // operator's schemes.
				            String parameter = new String("?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&ServiceId=<serviceid>&source=ANDROID");
				            parameter = parameter.replaceAll("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN);
				            parameter = parameter.replaceAll("<mobileno>",AppUtils.RECHARGE_REQUEST_MOBILENO);
				    			parameter = parameter.replaceAll("<comm>","DSN").replaceAll("<serviceid>",listid);
				    			System.out.println("url=="+URL);
				    			// If the request throws, schmenm1 stays "", so the reply handler
				    			// still runs and rebuilds the list with just the placeholder.
				    			schmenm1 = CustomHttpClient.executeHttpGet(URL + parameter);
							}
							catch(Exception e)
							{
								e.printStackTrace();	
							}
		    			final String schmenm = schmenm1;
		    			runOnUiThread(new Runnable() {
		    				public void run() {
		    			if (providerPos != rechspinoperator1.getSelectedItemPosition() || providerPos == schemePos)
		    				return;
		    			// schemePos is set before parsing, so even a failed parse marks this
		    			// operator's schemes as loaded.
		    			schemePos = providerPos;
		    			listscheme.clear();
		    			listscheme.add(spb);
		    			try {
				    			System.out.println("dth=="+schmenm);
				    			
				    			// Each '#' piece is "name,amount,offer", and as above the last
				    			// piece is not read. "Gold,299,HD Pack" gives name "Gold" and then
				    			// "299,HD Pack", which splits into amount "299" and offer "HD
				    			// Pack".
				    			String arr[]=schmenm.split("#");
				    			for(int i=0;i<arr.length-1;i++)
				    			{
				    				String name=arr[i].substring(0,arr[i].indexOf(",")).trim();
				    				String amt=arr[i].substring(arr[i].indexOf(",")+1,arr[i].length()).trim();
				    					
				    				String SchemeAmt[]=amt.replaceAll("","").split(",");
				    	            // A piece with no second comma makes SchemeAmt[1] throw; the
				    	            // catch keeps the schemes added before it.
				    	            System.out.println("Amount: " + SchemeAmt[0] +  ", OfferName:" +  SchemeAmt[1]);
				    	            
				    	            String AmountScheme=SchemeAmt[0];
				    	            String OfferNameScheme=SchemeAmt[1];
				    				
				    				SchemeBean spb = new SchemeBean();
				    		        spb.setSname(name);
				    		        spb.setSamount(AmountScheme);
				    		        spb.setSoffer(OfferNameScheme);
				    		        listscheme.add(spb);
				    			}
							}
							catch(Exception e)
							{
								e.printStackTrace();	
							}
		    			// The adapter is rebuilt outside the try, so the spinner is refreshed even
		    			// when parsing stopped part way.
		    			sadapter =new SchemeAdapter(DTHBookingActivity.this, android.R.layout.simple_spinner_item,listscheme); 
				        spindthscheme.setAdapter(sadapter);
					    sadapter.notifyDataSetChanged();
		    				}
		    			});
		    				}
		    			}.start();

		    		}
		    		@Override
		    		public void onNothingSelected(AdapterView<?> arg0) {
		    		}

		        });
		        
		        spindthscheme.setOnItemSelectedListener(new OnItemSelectedListener() {
		    		@Override
		    		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
		    				long arg3) {
		    			   		
		    			// Position 0 is the placeholder, so both derived fields are emptied
		    			// instead of being read from it.
		    			if(arg2==0)
		    			{
		    				 rechedtamount.setText("");
		    		         rechedtoffername.setText("");
		    			}
		    			else
		    			{
		    			
		    			// Spinner positions match listscheme indices because the adapter is built
		    			// over this same list.
		    			SchemeBean plb = listscheme.get(arg2);
		    			String amnt=plb.getSamount();
		    			String offf=plb.getSoffer();
		    			 rechedtamount.setText(""+amnt);
		    		     rechedtoffername.setText(""+offf);
		    			}
		    		}
		    		@Override
		    		public void onNothingSelected(AdapterView<?> arg0) {
		    		}

		        });
		        
		        // Both mobile fields and the amount get filters with bounds 0 and 10 or 0 and 8.
		        // The proceed check still requires exactly 10 mobile characters.
		        rechedtmobile.setFilters(new InputFilter[]{new InputFilterMinMaxLength(0,10)});
		        rechedtmobilealt.setFilters(new InputFilter[]{new InputFilterMinMaxLength(0,10)});
		        rechedtamount.setFilters(new InputFilter[]{new InputFilterMinMaxLength(0,8)});
		        
	       rechbtnphbook.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View v) {
					FetchFromContact(rechedtmobile);
				}
			});
	       
	       rechbtnphbookalt.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View v) {
					FetchFromContact(rechedtmobilealt);
				}
			});
	       
	       rechbtnproceed.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					// All fields are read into locals before validation. The booking thread uses
					// these copies, so clearing the form afterwards does not change the request.
					String mob = rechedtmobile.getText().toString().trim();
					String mobalt = rechedtmobilealt.getText().toString().trim();
					String amnt =rechedtamount.getText().toString().trim();
					String offr =rechedtoffername.getText().toString().trim();
					String custnm =rechedtcustname.getText().toString().trim();
					String addrs =rechedtaddress.getText().toString().trim();
					
					String pincd =rechedtpincode.getText().toString().trim();
					
					int optselection = rechspinoperator1.getSelectedItemPosition();
					int schmselection = spindthscheme.getSelectedItemPosition();
					
					// Checks run in this order and only the first failure is shown. Mobile numbers
					// must be exactly 10 characters, the pincode must be at least 6, and the other
					// text fields must be non-empty after trimming.
					if(optselection==0)
					{
						Toast.makeText(DTHBookingActivity.this, "Invalid Operator.", Toast.LENGTH_LONG).show();
					}
					else if(schmselection==0)
					{
						Toast.makeText(DTHBookingActivity.this, "Invalid Scheme.", Toast.LENGTH_LONG).show();
					}
					else if(mob.length()!=10)
					{
						Toast.makeText(DTHBookingActivity.this, "Invalid Customer Mobile Number.", Toast.LENGTH_LONG).show();
					}
					else if(mobalt.length()!=10)
					{
						Toast.makeText(DTHBookingActivity.this, "Invalid Customer Alternate Mobile Number.", Toast.LENGTH_LONG).show();
					}
					else if(amnt.length()<=0)
					{
						Toast.makeText(DTHBookingActivity.this, "Invalid Amount.", Toast.LENGTH_LONG).show();
					}
					else if(offr.length()<=0)
					{
						Toast.makeText(DTHBookingActivity.this, "Invalid Offer Name.", Toast.LENGTH_LONG).show();
					}
					else if(custnm.length()<=0)
					{
						Toast.makeText(DTHBookingActivity.this, "Invalid Customer Name.", Toast.LENGTH_LONG).show();
					}
					else if(addrs.length()<=0)
					{
						Toast.makeText(DTHBookingActivity.this, "Invalid Address.", Toast.LENGTH_LONG).show();
					}
					else if(pincd.length()<=5)
					{
						Toast.makeText(DTHBookingActivity.this, "Invalid Pincode.", Toast.LENGTH_LONG).show();
					}
					else
					{	
						// Both selections are above 0 here, so they index real entries in listdp
						// and listscheme.
						String dthcode=listdp.get(optselection).getDpid();
						String schmnm=listscheme.get(schmselection).getSname();
						
						// A non-cancelable progress dialog is shown a quarter of the screen height
						// down and stays until the reply message dismisses it.
						final Dialog progressDialog = new Dialog(DTHBookingActivity.this, R.style.TransparentProgressDialogWithPngImage);
						View mn = LayoutInflater.from(DTHBookingActivity.this).inflate(R.layout.remove_border_pdialog, null); 
						progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
						progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						progressDialog.setContentView(mn);
						WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
						int height = getResources().getDisplayMetrics().heightPixels;
						wmlp.y = height / 4;
						progressDialog.getWindow().setAttributes(wmlp);
						progressDialog.setCancelable(false);
						progressDialog.show();
						
						Thread grpthread = new Thread() {
							// This Handler is created in the field initializer, while the Thread
							// object is being built on the UI thread. It is therefore bound to the
							// main looper, so handleMessage can touch the dialogs.
							Handler grpmessageHandler2 = new Handler() {

								@Override
								public void handleMessage(Message grpmsg2) {
									super.handleMessage(grpmsg2);
									switch (grpmsg2.what) {
									// Only what == 2 is handled, and run() always sends that code
									// with a "text" entry, so the dialog is dismissed on success
									// and on failure.
									case 2:
										progressDialog.dismiss();
										String res = grpmsg2.getData().getString("text").trim();
										getInfoDialog(res);				
									 break;
									}
								}
							};

							@Override
							public void run() {

								// One Message is obtained up front so both the success path and
								// the catch path fill the same object before the single send.
								String grptext = "";
								Message grpresp = Message.obtain();
								grpresp.what = 2;
								try {
									ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
									nameValuePairs.add(new BasicNameValuePair("Mob",AppUtils.RECHARGE_REQUEST_MOBILENO));
									nameValuePairs.add(new BasicNameValuePair("pin", AppUtils.RECHARGE_REQUEST_PIN));
									nameValuePairs.add(new BasicNameValuePair("ReqMobileno",mob));
									nameValuePairs.add(new BasicNameValuePair("AltMobileno",mobalt));
									nameValuePairs.add(new BasicNameValuePair("Name",custnm));
									nameValuePairs.add(new BasicNameValuePair("Address",addrs));
									nameValuePairs.add(new BasicNameValuePair("offerddetails",offr));
									nameValuePairs.add(new BasicNameValuePair("Amount",amnt));
									nameValuePairs.add(new BasicNameValuePair("SchemeName",schmnm));
									nameValuePairs.add(new BasicNameValuePair("Cmd","DTHBook"));
									nameValuePairs.add(new BasicNameValuePair("ServiceId",dthcode));
									nameValuePairs.add(new BasicNameValuePair("source","ANDROID"));
									nameValuePairs.add(new BasicNameValuePair("pincode",pincd));
							
									 // The booking is posted as form pairs with Cmd=DTHBook. The
									 // operator goes as ServiceId, the scheme goes by name, and
									 // the amount and offer go as shown in the fields.
									 grptext = CustomHttpClient.executeHttpPost("http://topup-portal.example/ReCharge/APIAndroid.aspx",nameValuePairs);
									System.out.println("url----" + grptext);	
									Bundle b = new Bundle();
									b.putString("text", grptext);
									grpresp.setData(b);

								} catch (Exception ex) {
									// On any exception the dialog shows "Error" instead of a
									// server reply.
									grptext = "Error";
									Bundle b = new Bundle();
									b.putString("text", grptext);
									grpresp.setData(b);
									ex.printStackTrace();
								}
								// The message is sent from the worker thread, and handleMessage
								// runs later on the UI thread.
								grpmessageHandler2.sendMessage(grpresp);
							}
						};
						grpthread.start();
					
						// The form is reset right after the thread starts, before the reply
						// arrives. Setting the operator to 0 triggers a scheme reload for the
						// placeholder.
						rechedtmobile.setText("");
						rechedtmobilealt.setText("");
						rechedtamount.setText("");
						rechedtoffername.setText("");
						rechedtcustname.setText("");
						rechedtaddress.setText("");
						rechedtpincode.setText("");
						rechspinoperator1.setSelection(0);
						spindthscheme.setSelection(0);
						
					}
				}
			});
	       
	       rechbtnproceedcancel.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					
					// Only the customer mobile, the amount and the two spinners are reset; the
					// other fields keep their text.
					rechedtmobile.setText("");
					rechedtamount.setText("");
					rechspinoperator1.setSelection(0);
					spindthscheme.setSelection(0);
				}
			});
	       
	       imageViewback.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(DTHBookingActivity.this);
					String usertype=sharedPrefs.getString("ut_type","");
						
						// The stored user type picks the home screen. "dealer" and "user" go to
						// HomeScreenActivity, "fos" goes to FOSScreenActivity, and anything else,
						// including a missing value (""), goes to DistributorScreenActivity.
						if(usertype.toLowerCase().equalsIgnoreCase("dealer") || 
								usertype.toLowerCase().equalsIgnoreCase("user")){
							DTHBookingActivity.this.finish();
							Intent homeScreenIntent = new Intent(DTHBookingActivity.this,HomeScreenActivity.class);
							startActivity(homeScreenIntent);
							overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
							
						}
						else if(usertype.toLowerCase().equalsIgnoreCase("fos"))
						{
							DTHBookingActivity.this.finish();
							Intent homeScreenIntent = new Intent(DTHBookingActivity.this,FOSScreenActivity.class);
							startActivity(homeScreenIntent);
							overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
							
						}
						else
						{
							DTHBookingActivity.this.finish();
							Intent homeScreenIntent = new Intent(DTHBookingActivity.this,DistributorScreenActivity.class);
							startActivity(homeScreenIntent);
							overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
							
						}
					
				}
			});
	       // The balance is loaded last, after all views and listeners are set, and fills
	       // textuserbalance when its task finishes.
	       showBalance();
    }
    
    /**
     * Fills the mobile and PIN tokens into the balance URL and hands the finished URL to a
     * DownloadBal task.
     */
    private void showBalance() {
		
		final String URL = new String("http://topup-portal.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>");
		String parameter = new String(URL);
		parameter = parameter.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
		parameter = parameter.replaceAll("<mob>",AppUtils.RECHARGE_REQUEST_MOBILENO);
		
		DownloadBal tasknews = new DownloadBal();
		tasknews.execute(parameter);
	}
	/**
	 * Fetches the balance off the UI thread and writes it into textuserbalance in onPostExecute.
	 */
	public class DownloadBal extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			String response = "";
			// With several URLs only the last reply is kept, and a failure on that one leaves "".
			for (String url : urls) {
				try {

					String res = CustomHttpClient.executeHttpGet(url);
					response = res.toString();
					
					System.out.println("bal="+response);
				} catch (Exception e) {
					response = "";
					e.printStackTrace();
				}
			}
		     return response;
		}


		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {  

			// An empty or failed reply leaves the shown balance unchanged.
			if(result == null || result.equals("")){
     			return;
     		}
			
			  // The reply is wrapped in brackets so a single JSON object parses as a one-element
			  // array. If several objects come back, the loop keeps the last one's Status and
			  // Data.
			  result="["+result+"]";
			  
			  try {
			  
				  			String Status="";
				  			String Data="";
				  			String Balance="";		
							JSONArray ja = new JSONArray(result);
							

							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo = ja.getJSONObject(i);
								
								  Status=jo.getString("Status").trim();
							      Data = jo.getString("Data").trim();
								  
								}
							
							// Data is parsed the same way, and the Balance is shown only when
							// Status is "True" in any case. Any parse error is swallowed, so the
							// balance text keeps its old value.
							if(Status.equalsIgnoreCase("True"))
							{
								Data="["+Data+"]";
								   JSONArray ja1 = new JSONArray(Data);
									
									for (int i = 0; i < ja1.length(); i++) {
										JSONObject jo1 = ja1.getJSONObject(i);
										
										  Balance=jo1.getString("Balance").trim();
										 
										  
										}
									 textuserbalance.setText(""+Balance);
							  
							  
							}
							    
			  }
			  catch (Exception e) {
					
				}
			 
			} 
		}
	
	
	/**
	 * Shows the booking reply in a non-cancelable dialog titled "Info". The message view scrolls,
	 * and both buttons just dismiss the dialog.
	 */
	private void getInfoDialog(String message) {
		final Dialog dialog2 = new Dialog(
				DTHBookingActivity.this);
		Window window = dialog2.getWindow();

		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);

		dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		TextView ddText1 = (TextView) dialog2.findViewById(R.id.textViewtitle1);
		ddText1.setText("Info");

		final TextView textmsg = (TextView) dialog2
				.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);
		textmsg.setMovementMethod(new ScrollingMovementMethod());

		dialog2.setCancelable(false);

		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				dialog2.dismiss();

			}
		});

		Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				dialog2.dismiss();
			}
		});

		dialog2.show();
	}
	
	/**
	 * Opens a full-screen contact picker and writes the chosen number into edt when a row is
	 * tapped. The tap happens after this returns, so the returned value is whatever cnumberc
	 * already held, "" or the previous pick.
	 */
	public String FetchFromContact(final EditText edt)
	{
		 final Dialog viewDialog1123 = new Dialog(
					DTHBookingActivity.this);
			viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater layoutInflater1123 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dialogView1123 = layoutInflater1123.inflate(R.layout.contactsearchh,null);
			viewDialog1123.setContentView(dialogView1123);
			viewDialog1123.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			viewDialog1123.show();
			
			final ListView listView = (ListView) dialogView1123.findViewById(R.id.ListView01);
			
			// Both lists are cleared so reopening the picker does not repeat rows from the last
			// opening.
			listc.clear();
			nameListc.clear();
			// The query reads every phone row with no selection or sort, so a contact with several
			// numbers gives several rows.
			Cursor cursor = getContentResolver().query(
	     			
	                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
	                null, null);

	         // Each row's display name and number go into listc and into a two-line text row in
	         // nameListc.
	         while (cursor.moveToNext()) {
	              String displayName = cursor
	                      .getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
	              String phoneData = cursor
	                      .getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

	              ContactBean contact = new ContactBean();
	              contact.setName(displayName);
	              contact.setPhoneNo(phoneData);
	              listc.add(contact);
						 	nameListc.add(displayName + "\n" + phoneData);	

	          }
	          cursor.close();
	          adapterc = new ArrayAdapter<String>(this, R.layout.contactrow,
	                  nameListc);
	          listView.setAdapter(adapterc);

	          listView.setTextFilterEnabled(true);
	          listView.setOnItemClickListener(new OnItemClickListener() {

	              @Override
	              public void onItemClick(AdapterView<?> parent, final View view,
	                      int position, long id) {
	            	  
	            	  // The number is taken from the tapped row's own text, so the order of listc
	            	  // does not matter after nameListc is sorted. "Ann\n+91 98765-43210" becomes
	            	  // "\n+91 98765-43210", then "919876543210" after trim and digit stripping,
	            	  // then "9876543210".
	            	  cnumberc = ((TextView) view).getText().toString();
		    			cnumberc= cnumberc.substring(cnumberc
						   .indexOf("\n"));
		    			fetchednumberc=cnumberc;
		    			
		    			fetchednumberc=fetchednumberc.trim();
		    			fetchednumberc = 
		    					SplRemoverInt(fetchednumberc);
		    			viewDialog1123.dismiss();
		    			// keep only the last 10 digits (drops country prefix)
		    			if (fetchednumberc.length()>10)
		    			{
		    				fetchednumberc=fetchednumberc.substring(fetchednumberc.length()-10);
		    			}
		    			edt.setText(fetchednumberc, BufferType.EDITABLE);
		    			fetchednumberc="";
	              }
	          });

	          EditText inputSearch = (EditText) dialogView1123.findViewById(R.id.EditText01);
	          inputSearch.addTextChangedListener(new TextWatcher() {

	              @Override
	              public void onTextChanged(CharSequence cs, int arg1, int arg2,
	                      int arg3) {
	                  // When user changed the Text
	                  adapterc.getFilter().filter(cs);
	              }

	              @Override
	              public void beforeTextChanged(CharSequence arg0, int arg1,
	                      int arg2, int arg3) {

	              }

	              @Override
	              public void afterTextChanged(Editable arg0) {
	              }
	          });
	           
	         
	          
	          // Sorting happens after the adapter is set, so notifyDataSetChanged is needed to
	          // redraw the rows in sorted order.
	          if (listc != null && listc.size() != 0) {
	        	  Collections.sort(nameListc);
	        	  adapterc.notifyDataSetChanged();
	              
	          }
	          
			return cnumberc;
	}
	
	/**
	 * Drops every non-digit character; for example "+91 (98) 765" gives "9198765".
	 */
	public String SplRemoverInt(String strpass)
    {
	      return strpass.replaceAll("[^\\d]", "");
    }
	
	/**
	 * Takes the same route as the back arrow, finishing this screen and opening the home screen
	 * for the stored user type.
	 */
	@Override
	public void onBackPressed() 
	{
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(DTHBookingActivity.this);
		String usertype=sharedPrefs.getString("ut_type","");
		
		if(usertype.toLowerCase().equalsIgnoreCase("dealer") ||
				usertype.toLowerCase().equalsIgnoreCase("user")){
			DTHBookingActivity.this.finish();
			Intent homeScreenIntent = new Intent(DTHBookingActivity.this,HomeScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			
		}
		else if(usertype.toLowerCase().equalsIgnoreCase("fos"))
		{
			DTHBookingActivity.this.finish();
			Intent homeScreenIntent = new Intent(DTHBookingActivity.this,FOSScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			
		}
		else
		{
			DTHBookingActivity.this.finish();
			Intent homeScreenIntent = new Intent(DTHBookingActivity.this,DistributorScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			
		}
		
	}
}
