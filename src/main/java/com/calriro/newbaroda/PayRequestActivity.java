/*
 * Collects a payment request and posts it to a remote API, after loading the list of receiving
 * banks from the same API. Selecting an entry in spinprto calls doRequest, which waits on a worker
 * thread, fetches the bank list by GET, and then, on the UI thread, refills listdp and binds it to
 * spinbanknam through DthPayAdapter. The OK button validates the fields and takes the bank name at
 * spinbanknam's position from listdp. It then posts every value from a second worker thread, and
 * getInfoDialog22 shows the reply. Mobile number and pin come from default shared preferences into
 * static AppUtils fields in onCreate, and both requests reuse them.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PayRequestActivity extends Activity {

	private ImageView imageViewback;

	private EditText edtprbank,edtpraccno,edtprutrref,edtpramnt,edtprremark;
	private Button BTN_OK111,BTN_CANCEL111;
	private Spinner spinprto,spinbanknam;
	private Spinner spinprpaytype;
	
	/**
	 * Bank entries from the last bank-list reply. The Handler in doRequest writes it and the OK
	 * handler reads it by spinner position, both on the UI thread.
	 */
	private ArrayList<DthPayBean> listdp = new ArrayList<DthPayBean>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payreqform);
		
		// Relaxes the thread policy so StrictMode does not flag disk or network access on the main
		// thread; it is applied only above API level 9.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
    	{
    		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    		StrictMode.setThreadPolicy(policy);
    	}

		imageViewback = (ImageView)findViewById(R.id.imageViewback); 
		
		spinprto = (Spinner)findViewById(R.id.spinprto);
		spinbanknam = (Spinner)findViewById(R.id.spinbanknam);
		
		edtprbank = (EditText)findViewById(R.id.edtprbank); 
		edtpraccno = (EditText)findViewById(R.id.edtpraccno); 
		edtprutrref = (EditText)findViewById(R.id.edtprutrref); 
		spinprpaytype = (Spinner)findViewById(R.id.spinprpaytype);
		edtpramnt = (EditText)findViewById(R.id.edtpramnt); 
		edtprremark = (EditText)findViewById(R.id.edtprremark); 
		
		BTN_OK111 = (Button)findViewById(R.id.BTN_OK111); 
		BTN_CANCEL111 = (Button)findViewById(R.id.BTN_CANCEL111); 
		
		final SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Both default to "" when not stored. These static fields are read again by both requests,
		// so they must be set before any spinner selection fires.
		AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString("pin", "");
		
		// Spinner selection listeners also fire for the initial selection after layout, so the
		// bank list starts loading as soon as the screen appears.
		spinprto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				String URL = new String("http://payments.example/ReCharge/APIAndroid.aspx");
				String parameter = new String("?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&source=ANDROID");

				// replaceAll treats the replacement as a regex replacement string, so a '$' or '\'
				// in the pin or mobile number is interpreted rather than copied literally.
				parameter = parameter.replaceAll("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN);
				parameter = parameter.replaceAll("<mobileno>", AppUtils.RECHARGE_REQUEST_MOBILENO);

				// Position 0 sends Cmd BNMADMIN and any other position sends BNM. The OK handler
				// makes the same split between PayReqAdmin and PayReq, so the bank list and the
				// request target the same recipient kind.
				if(spinprto.getSelectedItemPosition() == 0)
					parameter = parameter.replaceAll("<comm>", "BNMADMIN");
				else
					parameter = parameter.replaceAll("<comm>", "BNM");

				try
				{
					// doRequest only shows a dialog and starts a thread before returning, so this
					// catch sees failures while building the dialog, not network failures.
					doRequest(URL + parameter);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					Toast.makeText(PayRequestActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
				}  
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});
		
		BTN_CANCEL111.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				edtprbank.setText("");
				edtpraccno.setText("");
				edtprutrref.setText("");
				// Amount resets to "0", not empty, so pressing OK right after Cancel fails the
				// positive-amount check.
				edtpramnt.setText("0");
				edtprremark.setText("");
			}
		});

		BTN_OK111.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				final String bnk=edtprbank.getText().toString().trim();
				final String acno=edtpraccno.getText().toString().trim();
				final String ref=edtprutrref.getText().toString().trim();
				final String amnt=edtpramnt.getText().toString().trim();
				String rem=edtprremark.getText().toString().trim();
				final String ptyp=spinprpaytype.getSelectedItem().toString().trim();

				// Checks run in order, and the first failure shows a toast and stops. The amount
				// must be present, numeric and above zero. Bank name, reference and account number
				// each need at least two characters. For example, "0.00" parses to 0 and is
				// rejected, and a one-letter bank name is rejected.
				if(amnt.length() <= 0)
				{
					Toast.makeText(PayRequestActivity.this, "Please enter valid Amount.", Toast.LENGTH_LONG).show();
					return;
				}
				double amntval;
				try
				{
					amntval = Double.parseDouble(amnt);
				}
				catch(NumberFormatException e)
				{
					Toast.makeText(PayRequestActivity.this, "Please enter valid Amount.", Toast.LENGTH_LONG).show();
					return;
				}
				if(amntval <= 0)
				{
					Toast.makeText(PayRequestActivity.this, "Amount should not be less then 0.", Toast.LENGTH_LONG).show();
					return;
				}
				if(bnk.length() <= 1)
				{
					Toast.makeText(PayRequestActivity.this, "Please enter valid Bank Name.", Toast.LENGTH_LONG).show(); 
					return;
				}
				if(ref.length() <= 1)
				{
					Toast.makeText(PayRequestActivity.this, "Please enter valid UTF/REF No.", Toast.LENGTH_LONG).show();
					return;
				}
				if(acno.length() <= 1)
				{
					Toast.makeText(PayRequestActivity.this, "Please enter valid Account No.", Toast.LENGTH_LONG).show();
					return;
				}
				if(rem.length() <= 0)
					rem = "NA";

				// Empty when the bank list never loaded or its reply failed to parse.
				if(listdp.size() <= 0)
				{
					Toast.makeText(PayRequestActivity.this, "Bank Name not available. Please check Internet connection or contact to your admin.", Toast.LENGTH_LONG).show();
					return;
				}
				
				// The position indexes listdp directly, which matches because the adapter was
				// built on this same list object.
				int poss = spinbanknam.getSelectedItemPosition(); 
				
				final String pbnm=listdp.get(poss).getDpname().trim();
				final String remak=rem;
				
				// The dialog is built the same way as in doRequest: transparent, untitled, and
				// pushed down by a quarter of the screen height (a 1920-pixel-tall display gives y
				// = 480). It is not cancelable, so it stays until the handler dismisses it.
				final Dialog progressDialog = new Dialog(PayRequestActivity.this,R.style.TransparentProgressDialogWithPngImage);
				
				LayoutInflater inflater = LayoutInflater.from(PayRequestActivity.this);
			    View mn = inflater.inflate(R.layout.remove_border_pdialog, null);
			    progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			    
			    
				// The Android framework requires requestWindowFeature to be called before
				// setContentView adds content.
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setContentView(mn);
				
				WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
				int height = getResources().getDisplayMetrics().heightPixels;
				wmlp.y = height/4;  
				progressDialog.getWindow().setAttributes(wmlp); 
				
				progressDialog.setCancelable(false);
				progressDialog.show();
			
				
				Thread thread = new Thread(){
					
					// This Handler is a field of the anonymous Thread, so it is created while the
					// thread object is constructed on the UI thread and binds to the main looper.
					// handleMessage therefore runs on the UI thread although run sends from the
					// worker.
					private Handler grpmessageHandler2 = new Handler(){
						@Override
				        public void handleMessage(Message grpmsg2) {
						
							super.handleMessage(grpmsg2);
			                 switch (grpmsg2.what) {
			                     case 2:
			 						String res = grpmsg2.getData().getString("text").trim();
			 						
			 						getInfoDialog22(res);
			 						
			 			    		break;	
			                 }
			                 // The progress dialog is dismissed for any message, so it closes even
			                 // if a what other than 2 ever arrives.
			                 progressDialog.dismiss();
				        }
					};
				
					@Override
					public void run()
					{
						Message grpresp = Message.obtain();
						grpresp.what = 2;
						String grptext = "" ;
						
						try
						{
							// The capacity of 1 is only a hint; the list grows to eleven pairs.
							ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

							nameValuePairs.add(new BasicNameValuePair("Mob",AppUtils.RECHARGE_REQUEST_MOBILENO));
							nameValuePairs.add(new BasicNameValuePair("pin",AppUtils.RECHARGE_REQUEST_PIN));
							
							if(spinprto.getSelectedItemPosition() == 0)
								nameValuePairs.add(new BasicNameValuePair("Cmd","PayReqAdmin"));
							else
								nameValuePairs.add(new BasicNameValuePair("Cmd","PayReq"));
							
							// The amount is sent as typed, not as the parsed double, so "100.50"
							// goes out unchanged.
							nameValuePairs.add(new BasicNameValuePair("Amount",amnt));
							nameValuePairs.add(new BasicNameValuePair("PBank",pbnm));
							nameValuePairs.add(new BasicNameValuePair("CBank",bnk));
							nameValuePairs.add(new BasicNameValuePair("CAC",acno));
							nameValuePairs.add(new BasicNameValuePair("TID",ref));
							nameValuePairs.add(new BasicNameValuePair("PType",ptyp));
							nameValuePairs.add(new BasicNameValuePair("Remark",remak));
							
							nameValuePairs.add(new BasicNameValuePair("source","ANDROID"));

							grptext =  CustomHttpClient.executeHttpPost("http://payments.example/ReCharge/APIAndroid.aspx", nameValuePairs);
							
							Bundle b = new Bundle();
						    b.putString("text", grptext);
						    grpresp.setData(b);
						   
						}
						catch(Exception ex)
						{
							// On any failure the reply becomes the literal "Error", which the info
							// dialog then shows.
							grptext = "Error";
							
							Bundle b = new Bundle();
						    b.putString("text", grptext); 
						    grpresp.setData(b);   
						    
						    ex.printStackTrace();
						}
						// Sent on both paths, so the progress dialog is always dismissed.
						grpmessageHandler2.sendMessage(grpresp);
					}
					
				};
				
				thread.start();
			}
		});
		
		// Uses the same routing by "ut_type" as onBackPressed.
		imageViewback.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				final SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(PayRequestActivity.this);
				String usertype = sharedPrefsdd.getString("ut_type" , "");
		
				// "dealer" or "user" goes to HomeScreenActivity, "fos" to FOSScreenActivity, and
				// anything else, including an empty value, to DistributorScreenActivity. Each
				// branch finishes this activity before starting the next screen.
				if(usertype.toLowerCase().equalsIgnoreCase("dealer") || usertype.toLowerCase().equalsIgnoreCase("user"))
				{
					finish();
					Intent homeScreenIntent = new Intent(PayRequestActivity.this,HomeScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}
				else 
				{
					if(usertype.toLowerCase().equalsIgnoreCase("fos"))
					{
						finish();
						Intent homeScreenIntent = new Intent(PayRequestActivity.this,FOSScreenActivity.class);
						startActivity(homeScreenIntent);
						overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
					}
					else
					{
						finish();
						Intent homeScreenIntent = new Intent(PayRequestActivity.this,DistributorScreenActivity.class);
						startActivity(homeScreenIntent);
						overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
					}
				}
			}
		});  
		 
	}

	/**
	 * Shows the server reply in the customdialog layout with a scrolling message view. The dialog
	 * is not cancelable, so one of its two buttons, both of which only dismiss it, must close it.
	 */
	private void getInfoDialog22(String message)
	{
		final Dialog dialog2 = new Dialog(PayRequestActivity.this);
		
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		
		dialog2.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2; 

		TextView texttitle1 = (TextView)dialog2.findViewById(R.id.textViewtitle1);
		texttitle1.setText("Info");
		
		TextView textmsg = (TextView)dialog2.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);
		
		textmsg.setMovementMethod(new ScrollingMovementMethod());
		
		dialog2.setCancelable(false);
		
		Button buttonOK = (Button)dialog2.findViewById(R.id.BTN_OK1); 
		buttonOK.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				dialog2.dismiss();
			}
		});
		
		Button buttonCancel = (Button)dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				dialog2.dismiss();
			}
		});
		
		dialog2.show();
	}
	
	/**
	 * Shows the progress dialog on the caller's thread, which must be the UI thread, then starts
	 * the worker that fetches and parses the bank list. The method itself returns before any data
	 * arrives.
	 */
	private void doRequest(final String fnlurl) throws Exception 
	{ 
		final Dialog progressDialog = new Dialog(PayRequestActivity.this,R.style.TransparentProgressDialogWithPngImage);
		
		LayoutInflater inflater = LayoutInflater.from(PayRequestActivity.this);
	    View mn = inflater.inflate(R.layout.remove_border_pdialog, null);
	    progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
	    
	    
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(mn);
		
		WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		int height = getResources().getDisplayMetrics().heightPixels;
		wmlp.y = height/4;  
		progressDialog.getWindow().setAttributes(wmlp); 
		
		progressDialog.setCancelable(false);
		progressDialog.show();
	
		// Waits briefly, loads the bank list in the background, then shows it on the UI thread
		Thread thread = new Thread(){
			
			private Handler grpmessageHandler2 = new Handler(){
				@Override
		        public void handleMessage(Message grpmsg2) {
				
					super.handleMessage(grpmsg2);
	                 switch (grpmsg2.what) {
	                     case 2:
	                             
	                    	 	// Cleared before parsing, so an empty, failed or malformed reply
	                    	 	// leaves the spinner empty and makes OK report that no bank name
	                    	 	// is available.
	                    	 	listdp.clear();
	                    	 	
	                    	 	String res = grpmsg2.getData().getString("text");
	                    	 	
	                    	 	// Response is "id,name" entries separated by '#'; the last segment is skipped
	                    	 	if(res != null && !res.equals("") && res.contains("#"))
	                    	 	{
	                    	 		try
	                    	 		{
			                    	 	String arr[] = res.split("#");
			                    	 	
			                    	 	// split drops trailing empty strings, and the loop then
			                    	 	// skips the last remaining segment. For example,
			                    	 	// "1,A#2,B#OK" gives ["1,A","2,B","OK"] and loads two
			                    	 	// banks, while "1,A#2,B#" gives ["1,A","2,B"] and loads
			                    	 	// only "1,A".
			                    	 	for(int i=0;i<arr.length - 1;i++)
			                    	 	{
			                    	 		// A segment without a comma makes indexOf return -1,
			                    	 		// so substring throws. The catch then clears the whole
			                    	 		// list, not just that entry.
			                    	 		String idd= arr[i].substring(0,arr[i].indexOf(",")).trim(); 
			                    	 		// The name is everything after the first comma, so
			                    	 		// "3,X,Y" yields id "3" and name "X,Y".
			                    	 		String nmm= arr[i].substring(arr[i].indexOf(",")+1,arr[i].length()).trim();
			                    	 		
			                    	 		DthPayBean dpb = new DthPayBean();
			                    	 		
			                    	 		dpb.setDpid(idd);
			                    	 		dpb.setDpname(nmm);
			                    	 		
			                    	 		listdp.add(dpb);
			                    	 	}
	                    	 		}
	                    	 		catch(Exception ex)
	                    	 		{
	                    	 			listdp.clear();
	                    	 		}
	                    	 	}
	                    	 	
	                    	 	progressDialog.dismiss();
	                    	 	
	                    	 	// A new adapter is bound on every load, always over the same
	                    	 	// listdp object.
	                    	 	DthPayAdapter adapter = new DthPayAdapter(PayRequestActivity.this, R.layout.spinner, listdp);
			 					spinbanknam.setAdapter(adapter);
			 						
			 					adapter.notifyDataSetChanged();

	 			    		break;	
	                 }
	                 
		        }
			};
		
			@Override
			public void run()
			{
				// Sleeps in three 100 ms steps. An interrupt ends the wait early, and the request
				// still goes ahead.
				int waited = 0;
				while(waited < 300)
				{
					try
					{
						sleep(100);
						waited+=100;
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
						break;
					}
				}
				
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				String grptext;
				try 
				{
					// Any failure yields "", which the handler treats as no data.
					grptext = CustomHttpClient.executeHttpGet(fnlurl);
					System.out.println(grptext);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					grptext = "";
				}
				
				Bundle b = new Bundle();
			    b.putString("text", grptext);
			    grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);
			}
			
		};
		
		thread.start();
		
	}
		
	/**
	 * Does not call super. It finishes this activity and opens the screen chosen by the stored
	 * "ut_type", routing the same way as the back image.
	 */
	@Override
	public void onBackPressed()
	{
		final SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(PayRequestActivity.this);
		String usertype = sharedPrefsdd.getString("ut_type" , "");

		if(usertype.toLowerCase().equalsIgnoreCase("dealer") || usertype.toLowerCase().equalsIgnoreCase("user"))
		{
			finish();
			Intent homeScreenIntent = new Intent(PayRequestActivity.this,HomeScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
		else 
		{
			if(usertype.toLowerCase().equalsIgnoreCase("fos"))
			{
				finish();
				Intent homeScreenIntent = new Intent(PayRequestActivity.this,FOSScreenActivity.class);
				startActivity(homeScreenIntent);
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			}
			else
			{
				finish();
				Intent homeScreenIntent = new Intent(PayRequestActivity.this,DistributorScreenActivity.class);
				startActivity(homeScreenIntent);
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			}
		}
	}
	
	/**
	 * Closed-spinner views reuse ArrayAdapter's own view, recoloured and relabelled. Dropdown rows
	 * are inflated from spinnerimage with the image hidden. Both show getDpname of the entry at
	 * the given position.
	 */
	public static class DthPayAdapter extends ArrayAdapter<DthPayBean>
	{
	    
		private Context activity;
		private  LayoutInflater inflater;
		private List<DthPayBean> data;
	    
	    public DthPayAdapter(Context context, int textViewResourceId,List<DthPayBean> data) 
	    {
	         super(context, textViewResourceId, data); 
	         activity = context;
	         this.data=data;
	         inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	   
	    }
	    
	    @Override
	    public View getDropDownView(int position, View convertView,ViewGroup parent)
	    {
	         return getCustomView(position, convertView, parent);
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	    	// ArrayAdapter's default view is built from the resource given to the constructor and
	    	// must be a TextView for this cast. Its text, otherwise toString of the item, is
	    	// replaced with the name.
	    	TextView v = (TextView) super.getView(position, convertView, parent);
	    	 
    		v.setPadding(0, 5, 0, 5);
    		v.setTextColor(Color.parseColor("#000000"));
    		
    		DthPayBean dpb = data.get(position);
    		
    		String tempValues = dpb.getDpname(); 
    		
    		v.setText(tempValues);

	         return v;
	    }

	    public View getCustomView(int position, View convertView, ViewGroup parent)
	    {
	        // A fresh row is inflated on every call; convertView is not reused.
	        View row = inflater.inflate(R.layout.spinnerimage, parent, false);
	        
	        DthPayBean dpb = data.get(position);
    		
    		String tempValues = dpb.getDpname(); 
	        
	        TextView label = (TextView) row.findViewById(R.id.spinnerTarget1);
	        ImageView companyLogo = (ImageView) row.findViewById(R.id.imageView11);
	 
	        
	        label.setText(tempValues);
	 
	        // INVISIBLE keeps the image's space in the row, so labels stay aligned.
	        companyLogo.setVisibility(View.INVISIBLE);
	        
	        return row;
	    }
	}
}
