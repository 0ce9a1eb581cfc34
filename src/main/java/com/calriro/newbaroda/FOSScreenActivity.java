/*
 * Runs the dashboard shown after login: a ten-item icon grid, the user's type and name, a
 * scrolling news line and the wallet balance. onCreate first copies the saved mobile number and
 * PIN from the default preferences into static AppUtils fields, and every request built later
 * reads them from there. Most grid items finish this screen and open another activity; Balance
 * Enquiry and Child List instead call the server and answer in dialogs. Each reply is wrapped in
 * square brackets, parsed as a JSON array, and its contents are used only when Status equals
 * "True" ignoring case. Child lists open in a searchable dialog whose rows can drill one level
 * down the downline tree through doRequestChildTree.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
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

public class FOSScreenActivity extends Activity {
	private GridView gridView1;
	private TextView usertypetext;
	private TextView usernametext;
	private TextView balancetext;
	private Button btnbalrefresh;
    private TextView textnews;
    	
	 /**
	  * Icons for the grid, paired by index with the labels in defaultMenuItemsGPRSusr. Both arrays
	  * hold ten entries and must keep the same length and order, since the adapter gets both and
	  * the click handler looks labels up by position.
	  */
	 private final Integer[] mThumbIds2usr = {	
				
	     R.drawable.paymenttransfer, R.drawable.paymentrevart, R.drawable.moneytrfr,
			R.drawable.crdlist,R.drawable.dblist,R.drawable.ic_list,R.drawable.ic_express,R.drawable.ic_add,R.drawable.changepin,R.drawable.balanceinquiry}; 
			/**
			 * The click handler dispatches on these exact texts, compared ignoring case, so
			 * renaming a label here without changing the matching branch leaves that tile doing
			 * nothing when tapped.
			 */
			private final String[] defaultMenuItemsGPRSusr = {"Payment Transfer",
			 "Payment Revert",  "Money Transfer","Credit List","Debit List","Child List","My Profile","Create Downline","Change PIN","Balance Enquiry"};
	 
	 
	    
		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.fragmentdashboardfos);
	        // On API levels above 9 the thread policy is set to permit everything, so StrictMode
	        // raises no violation for disk or network access made on the main thread.
	        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
	               StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	               StrictMode.setThreadPolicy(policy);
	           }
	        gridView1 = (GridView) findViewById(R.id.gridmenu);
	        usertypetext = (TextView) findViewById(R.id.usertypetext);
	        usernametext = (TextView) findViewById(R.id.usernametext);
	        balancetext = (TextView) findViewById(R.id.balancetext);
	        btnbalrefresh=(Button) findViewById(R.id.btnbalrefresh);
	        textnews = (TextView) findViewById(R.id.textnews);
	        
		    TextView textdashboard = (TextView) findViewById(R.id.textdashboard);
			final TextView textbalcode = (TextView) findViewById(R.id.textbalcode);
			TextView textaboutu = (TextView) findViewById(R.id.textaboutu);
			TextView textlogout = (TextView) findViewById(R.id.textlogout);
					
		      // The adapter is given labels and icons in matching order, so grid position n
		      // corresponds to defaultMenuItemsGPRSusr[n].
		      MenuArrayAdapter adapter = new MenuArrayAdapter(this, defaultMenuItemsGPRSusr,
		      mThumbIds2usr); 
		        gridView1.setAdapter(adapter);
		      adapter.notifyDataSetChanged();
		      
		      
		      SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(FOSScreenActivity.this);
			  // Missing keys fall back to "", so a user with no saved credentials produces request
			  // URLs with empty MobileNo and PinNo values. These static fields must be filled
			  // before updatenews and balanceMethod below, because both build their URLs from
			  // them.
			  AppUtils.RECHARGE_REQUEST_MOBILENO  = sharedPrefsdd.getString("username", "");
			  AppUtils.RECHARGE_REQUEST_PIN  = sharedPrefsdd.getString("pin", "");
			  String utyp=sharedPrefsdd.getString("ut_type", "");
			  String unm=sharedPrefsdd.getString("un_name", "");
			  
			  usertypetext.setText(""+utyp);
			  usernametext.setText(""+unm);
			  // Both calls start asynchronous requests and return at once. The news line and
			  // balance fill in later on the UI thread; on failure the news line is blanked and
			  // the balance text is left as it was.
			  updatenews();  balanceMethod();
			  
		      textdashboard.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Each navigation tap finishes this activity before starting the next one, so
					// the dashboard is not kept on the back stack; the backslide animations are
					// applied to that transition.
					finish();
					Intent homeScreenIntent = new Intent(FOSScreenActivity.this, FOSstatementsActivity.class);
					FOSScreenActivity.this.startActivity(homeScreenIntent);
		        	overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
					
				}
			});
		      
		      textbalcode.setOnClickListener(new View.OnClickListener() {
		 		
		 		@Override
		 		public void onClick(View v) {
		 			
		 			finish();
		 			Intent homeScreenIntent = new Intent(FOSScreenActivity.this, OffersActivity.class);
		 			FOSScreenActivity.this.startActivity(homeScreenIntent);
		         	overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		 			
		 		}
		 	});
		      
		      textaboutu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
		 			finish();
		 			Intent homeScreenIntent = new Intent(FOSScreenActivity.this, AboutusActivity.class);
		 			FOSScreenActivity.this.startActivity(homeScreenIntent);
		         	overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
					
				}
			});
		      
		      
		      textlogout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(FOSScreenActivity.this);
		                SharedPreferences.Editor editor = sharedPrefs.edit();
		                // Only the "rememberme" flag is cleared; the stored username, PIN and user
		                // details stay in preferences. commit writes synchronously, so the flag is
		                // saved before this activity finishes.
		                editor.putBoolean("rememberme", false);
		                editor.commit();
										
			 			finish();
			 			Intent homeScreenIntent = new Intent(FOSScreenActivity.this, LoginActivity.class);
			 			FOSScreenActivity.this.startActivity(homeScreenIntent);
			         	overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
					}
				});
		      
		    
		      
		      btnbalrefresh.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					   
					   // Re-fetches the balance. An AsyncTask instance can be executed only once,
					   // which is why balanceMethod creates a new DownloadBal on every call.
					   balanceMethod();
					}
				});
			  		    
		      gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        	@Override
		        	public void onItemClick(AdapterView<?> parent, final View view,
		        			int position, long id) {
		        		
		        		// The position indexes the label array instead of asking the adapter for
		        		// the item, so grid order and defaultMenuItemsGPRSusr order must match.
		        		// Each of the ten labels has a branch; only Balance Enquiry and Child List
		        		// keep this screen open.
		        		String item = defaultMenuItemsGPRSusr[position];
		        		if ((item.equalsIgnoreCase("Payment Transfer"))) {
		        			
		        			finish();
		        			Intent homeScreenIntent = new Intent(FOSScreenActivity.this, PaytransferActivity.class);
		        			FOSScreenActivity.this.startActivity(homeScreenIntent);
		        	        overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

		            	}
			
		        		else if ((item.equalsIgnoreCase("Payment Revert"))) 
		        			{
			        			finish();
			        			Intent homeScreenIntent = new Intent(FOSScreenActivity.this, PayrevertActivity.class);
			        			FOSScreenActivity.this.startActivity(homeScreenIntent);
			        	        overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		    
		        			}

		        		else if ((item.equalsIgnoreCase("Money Transfer")))
		        			{
			        			finish();
			        			Intent homeScreenIntent = new Intent(FOSScreenActivity.this, MoneyTransferActivity.class);
			        			FOSScreenActivity.this.startActivity(homeScreenIntent);
			        	        overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

		        			}
		        		
		        		
		        		else if ((item.equalsIgnoreCase("Credit List")))
			        			  {
				        			finish();
				        			Intent homeScreenIntent = new Intent(FOSScreenActivity.this, CreditTransActivity.class);
				        			FOSScreenActivity.this.startActivity(homeScreenIntent);
				        	        overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				        	        
			        			 }
		        		
		        		else if((item.equalsIgnoreCase("My Profile"))){
		        			
							finish();
							Intent homeScreenIntent = new Intent(FOSScreenActivity.this, MyProfile.class);
							FOSScreenActivity.this.startActivity(homeScreenIntent);
				        	overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		            	}
		        		
		        		else if ((item.equalsIgnoreCase("Debit List")))
			        			  {   
				    	   
				        			finish();
				        			Intent homeScreenIntent = new Intent(FOSScreenActivity.this, DebitTransActivity.class);
				        			FOSScreenActivity.this.startActivity(homeScreenIntent);
				        	        overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		            	
		            }
		        		
		        		else if ((item.equalsIgnoreCase("Create Downline")))
		    			  {     			    	   
		        			 
		        			finish();
		        			Intent homeScreenIntent = new Intent(FOSScreenActivity.this, CreateDownlineActivity.class);
		        			FOSScreenActivity.this.startActivity(homeScreenIntent);
		        	        overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    		        			
        		      }
		        		
		        		else if ((item.equalsIgnoreCase("Change PIN")))
		    			  {     			    	   
		        			 
		        			finish();
		        			Intent homeScreenIntent = new Intent(FOSScreenActivity.this, ChangepinActivity.class);
		        			FOSScreenActivity.this.startActivity(homeScreenIntent);
		        	        overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    		        			
        		      }
		        		
		        		
		        		   else if ((item.equalsIgnoreCase("Balance Enquiry")))
		    			    	  {   
									
		    			    	   // doRequest declares Exception; anything it throws while
		    			    	   // building or showing the progress dialog is discarded here and
		    			    	   // nothing is shown to the user.
		    			    	   try{
		    			    		  
		    			    		  doRequest();
											
								      }catch(Exception e){
								    	  
								      }
		    			    	   
		    	            }
		        		
		         else if ((item.equalsIgnoreCase("Child List")))
	    			  {     			    	   
	        			
			    			// Child List does not navigate. DealerListMethod picks a level from
			    			// the stored user type and opens the downline dialog on top of this
			    			// screen.
			    			DealerListMethod();
	        			
	      		      }
		        		
		         
		        	}
		        	});
		  
	    }
	    
	    
	    /**
	     * Configures the marquee ticker, then sends the "news" command for the logged-in number
	     * and loads the answer into textnews asynchronously.
	     */
	    private void updatenews() {
	  		
	  		// A marquee scrolls only while the TextView is selected, single-line and horizontally
	  		// scrolling; a repeat limit of -1 makes it repeat indefinitely.
	  		textnews.setSelected(true);
		  	textnews.setSingleLine(true);
		  	textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		  	textnews.setMarqueeRepeatLimit(-1);
		  	textnews.setHorizontallyScrolling(true);
		  	textnews.setFocusableInTouchMode(true);
		  	
		  	// Cleared first so earlier text is gone while the request is in flight.
		  	textnews.setText("");
		  					    
		       // The command is the word "news" followed by the PIN. With PIN 1234, URLEncoder
		       // turns it into news+1234, the space becoming a plus sign.
		       String message = "news "+AppUtils.RECHARGE_REQUEST_PIN;
		       
			  
			  String url1 = new String(
						"http://topup-service.example/ReCharge/APIs.aspx?");  

			  String url2 = new String("Mob=<mobile_number>&message=<message>&source=ANDROID");
			  url2 = url2.replaceAll("<message>", URLEncoder.encode(message));
			  // The mobile number is inserted as is. replaceAll treats its second argument as a
			  // replacement pattern in which '$' and '\' are special, while plain digits are
			  // copied unchanged.
			  url2 = url2.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
			  String url = url1+url2;
			  DownloadNews obj = new DownloadNews();
			  obj.execute(url);
	          
			  }
	      /**
	       * Fetches the news text off the main thread and shows it in the ticker on completion.
	       * updatenews creates one instance per call because an AsyncTask can run only once.
	       */
	      public class DownloadNews extends AsyncTask<String, Void, String> {

				
				protected String doInBackground(String... urls) {
					String response = "";

					// Each given URL is fetched in turn and response is overwritten each time, so
					// only the last URL's result is returned; updatenews passes exactly one. A
					// failed fetch yields "".
					for (String url : urls) {

						try {

					    	   String res ="";

					    	   res = CustomHttpClient.executeHttpGet(url);
							   response = res.toString();
							   System.out.println("news="+response);

							   
						} catch (Exception e) {
							response = "";
							e.printStackTrace();
						}
					}
					return response;

				}

				protected void onPostExecute(String result) {
					try {
						
						if(result != null && !result.equals("")){
							
							// The trimmed reply is placed three times in one string, with runs of
							// spaces between the copies, and the whole string goes through
							// Html.fromHtml, so HTML tags in the reply are rendered as formatting.
							// A reply of " Offer " shows Offer three times.
							textnews.setText(Html.fromHtml(result.trim()+"                           "+result.trim()+"                                  "+result.trim()));
						}
						else{
							textnews.setText("");
						}

					} catch (Exception e) {
						e.printStackTrace();
						// If formatting throws, the ticker is emptied instead of keeping stale
						// text.
						textnews.setText("");
					}
				}
			}
	    /**
	     * Builds the Balance request from the static mobile number and PIN and runs it through a
	     * new DownloadBal; the result only ever updates balancetext.
	     */
	    private void balanceMethod() {
	    	String url = new String("http://topup-service.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>");
			url = url.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
			url = url.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
  		    DownloadBal obj = new DownloadBal();
  		    obj.execute(url);
  		
  	}
      /**
       * Uses the same fetch loop as DownloadNews. Its onPostExecute parses the two-level reply and
       * writes the balance into balancetext on the UI thread.
       */
      public class DownloadBal extends AsyncTask<String, Void, String> {
			

  			protected String doInBackground(String... urls) {
  				String response = "";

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

  			protected void onPostExecute(String result) {

              if(result != null && !result.equals("")){
                  // the server answers with a single object; wrap it so it parses as an array
                  result = "["+result+"]";

  				try {
  					String Status="";
  					String Data="";
  					String Balance="";
  				
  					// After wrapping, the array holds one object. The loop keeps the Status and
  					// Data of the last element, which here is that single object.
  					JSONArray ja = new JSONArray(result);
  		            JSONObject jo = null;
  		 
  		          
  		            for (int i = 0; i < ja.length(); i++) {
  		                jo = ja.getJSONObject(i);
  		                // getString throws if Status or Data is missing; the catch below then
  		                // drops the reply, and the balance text keeps its previous value.
  		                Status = jo.getString("Status").trim();
  		                Data = jo.getString("Data").trim();
  		           }
  		            // Any status other than "True" (case ignored), such as "False", leaves
  		            // balancetext untouched.
  		            if(Status.equalsIgnoreCase("True"))
  		            	
  		            {
  		            	// Data is read as the text of one nested object and wrapped the same way.
  		            	// Example: {"Status":"True","Data":{"Balance":" 250.50 "}} ends with
  		            	// balancetext showing 250.50 after trimming.
  		            	Data= "["+Data+"]";
  		            	ja = new JSONArray(Data);
    		            jo = null;		            	
  		            	
  		            	for (int i = 0; i < ja.length(); i++) {
    		                jo = ja.getJSONObject(i);
    		                Balance = jo.getString("Balance").trim();
    		             
    		           }
  		             
  		            	balancetext.setText(""+Balance);
  		              		            	
  		            	
  		            }

  				} catch (Exception e) {
  				    
  				}
                  }
              }
  		}
      
	/**
	 * Handles Balance Enquiry. It shows a non-cancelable progress dialog and fetches the same
	 * Balance endpoint as balanceMethod on a plain thread. Control then returns to the UI thread,
	 * where the reply's Message field, not its balance, is shown in an info dialog when Status is
	 * "True".
	 */
	private void doRequest() throws Exception{

        final Dialog progressDialog = new Dialog(FOSScreenActivity.this, R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater li = LayoutInflater.from(FOSScreenActivity.this);
	    final View dialogView =  li.inflate(R.layout.remove_border_pdialog, null);
	    progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);  
	  	progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);			    
	  	progressDialog.setContentView(dialogView);
	  	WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		
		// Offsets the dialog vertically by a quarter of the screen height; on a 1920-pixel-tall
		// display y becomes 480.
		wmlp.y = FOSScreenActivity.this.getResources().getDisplayMetrics().heightPixels / 4;
		progressDialog.getWindow().setAttributes(wmlp);
	  	// Not cancelable, so back presses cannot remove it. Only the handler's dismiss call closes
	  	// it, and that call runs whether or not the request succeeded.
	  	progressDialog.setCancelable(false);
		progressDialog.show();
		
	  	// The anonymous Thread's field initializers, including messageHandler, run when the Thread
	  	// object is constructed here on the UI thread. The no-argument Handler therefore binds to
	  	// the main looper, and handleMessage runs where views can be touched. res is written in
	  	// run and read only after the message arrives.
	  	new Thread(){
			String res = "";

			public void run(){
								
					try {
						
  					String url = new String("http://topup-service.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>");
					url = url.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
					url = url.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);

									
						// On failure res keeps its initial "", which the handler treats as no
						// reply: it only dismisses the progress dialog.
						res = CustomHttpClient.executeHttpGet(url);				
				
						} catch (Exception e) {
					      e.printStackTrace();
					}
					
					// what 2 is the only code the handler reacts to; the "text" bundle entry is
					// carried along, but the handler never reads it.
					Message msg = Message.obtain();
					msg.what = 2;	
					String stuff = "done";
			        Bundle data = new Bundle();
			        data.putString("text", stuff);
			        msg.setData(data);
			        messageHandler.sendMessage(msg);
					
								
			}
			private Handler messageHandler = new Handler(){
				
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch(msg.what){
					
						case 2: 
							
							progressDialog.dismiss();
							
							if(res != null && !res.equals("")){
								// The reply is wrapped in brackets so it parses as a one-element
								// array, as in DownloadBal.
								res = "["+res+"]";
								String Status="";
								String Message1="";
								
								try {
									JSONArray ja = new JSONArray(res);
						            JSONObject jo = null;	 
						          
						            for (int i = 0; i < ja.length(); i++) {
						                jo = ja.getJSONObject(i);						                
						             	Status = jo.getString("Status").trim();
						                // Unlike the balance path, this reads Message. A reply
						                // without Message makes getString throw, the catch
						                // swallows it, and no dialog appears.
						                Message1 = jo.getString("Message").trim();
						            }
						 
						            // A non-"True" status shows nothing; the user sees only the
						            // progress dialog disappear.
						            if(Status.equalsIgnoreCase("True"))
						            	
					            {
						            	getInfoDialog(Message1);
						   						            	
					            }
					  
								} catch (Exception e) {
								
								}
							}
							
							break;
							
					}	
	        	
	        }
	    };			
		}.start();
	
	
}
    
    /**
     * Shows msg in the customdialog layout under the title "Info". The dialog is not cancelable,
     * so it closes only through OK or Cancel, and both simply dismiss it.
     */
    private void getInfoDialog(String msg){
	 	
	    final Dialog dialog2 = new Dialog(FOSScreenActivity.this);
	   
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
				    
		dialog2.setContentView(R.layout.customdialog);		
		dialog2.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		TextView textViewtitle1 = (TextView)dialog2.findViewById(R.id.textViewtitle1);
		textViewtitle1.setText("Info");
		
		TextView textViewmsg1 = (TextView)dialog2.findViewById(R.id.textViewmsg1);
		textViewmsg1.setText(msg);
		// ScrollingMovementMethod lets a message longer than the view be scrolled inside
		// textViewmsg1.
		textViewmsg1.setMovementMethod(new ScrollingMovementMethod());
	    dialog2.setCancelable(false);
		Button BTN_OK1 = (Button)dialog2.findViewById(R.id.BTN_OK1);
		BTN_OK1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
				
			}
		});
		
		Button BTN_CANCEL1 = (Button)dialog2.findViewById(R.id.BTN_CANCEL1);
		BTN_CANCEL1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog2.dismiss();
				
			}
				
		});
		
	    dialog2.show();
	
}
    
    
    @Override
    public void onBackPressed() 
    {
    	// Back does not call the superclass. The activity finishes, and moveTaskToBack(true) sends
    	// the whole task to the background even when this is not the root activity.
    	finish();
    	
    	moveTaskToBack(true);
    	overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    	
    } 
    
    /**
     * Requests the logged-in user's own children and maps the stored user type to a level that
     * controls drilling: admin 4, masterdistributor 3, distributor 2, dealer 1, and anything else,
     * including an empty type, 0.
     */
    protected void DealerListMethod() 
	{
		// UserId and UserMobileNo are sent empty here; doRequestChildTree fills them to ask for a
		// chosen child's subtree instead.
		String url = new String("http://topup-service.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=&UserMobileNo=");
		url = url.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
		url = url.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
		
		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(FOSScreenActivity.this);
		String utyp=sharedPrefsdd.getString("ut_type", "");
		
		String unm=sharedPrefsdd.getString("un_name", "");
	  
		// The type is compared ignoring case, so "Admin" and "ADMIN" both select level 4.
		// Exceptions from doRequestChild are discarded in every branch.
		if(utyp.toLowerCase().equalsIgnoreCase("admin"))
		{
		   try{
			   
			   // The resulting dialog's title uses the logged-in mobile number and the stored
			   // display name.
			   doRequestChild(url,4,AppUtils.RECHARGE_REQUEST_MOBILENO,unm);
				
		      }catch(Exception e){}
		}
		
		else if(utyp.toLowerCase().equalsIgnoreCase("masterdistributor"))
		{
		   try{
			   
		   doRequestChild(url,3,AppUtils.RECHARGE_REQUEST_MOBILENO,unm);
			
		      }catch(Exception e){}
		}
		
		else if(utyp.toLowerCase().equalsIgnoreCase("distributor"))
		{
		   try{
			   
		   doRequestChild(url,2,AppUtils.RECHARGE_REQUEST_MOBILENO,unm);
			
		      }catch(Exception e){}
		}
		
		else if(utyp.toLowerCase().equalsIgnoreCase("dealer"))
		{
		   try{
			   
		   doRequestChild(url,1,AppUtils.RECHARGE_REQUEST_MOBILENO,unm);
			
		    }catch(Exception e){}
		}
		
		else
		{
		   try{
			   
		   doRequestChild(url,0,AppUtils.RECHARGE_REQUEST_MOBILENO,unm);
			
		     }catch(Exception e){}
		}
	
		
	}
    
    /**
     * Fetches the child list at url, then builds ChildBean rows on the UI thread. It opens a
     * full-screen searchable list dialog, or the "Child not available." info dialog when nothing
     * usable came back. usertyp is passed to ChildAdapter to decide which rows may drill down.
     */
    private void doRequestChild(String url,final int usertyp,final String mobileNo,final String userName) throws Exception{

		final String url2 = url;
		
		final Dialog progressDialog = new Dialog(FOSScreenActivity.this, R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater li = LayoutInflater.from(FOSScreenActivity.this);
	    final View dialogView =  li.inflate(R.layout.remove_border_pdialog, null);
	    progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);  
	  	progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);			    
	  	progressDialog.setContentView(dialogView);
	  	WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		
		wmlp.y = FOSScreenActivity.this.getResources().getDisplayMetrics().heightPixels / 4;

		progressDialog.getWindow().setAttributes(wmlp);

	  
	  progressDialog.setCancelable(false);
		progressDialog.show();
		
	  	new Thread(){
			String res = "";

			public void run(){
								
				try {
					res = CustomHttpClient.executeHttpGet(url2);				
	
				} catch (Exception e) {
					// Resetting res to "" on failure sends the handler down the empty-reply
					// branch.
					res = "";
				  e.printStackTrace();
				}
				
				Message msg = Message.obtain();
				msg.what = 2;	
				String stuff = "done";
		        Bundle data = new Bundle();
		        data.putString("text", stuff);
		        msg.setData(data);
		        messageHandler.sendMessage(msg);
							
			}
			private Handler messageHandler = new Handler(){
				
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch(msg.what){
					
						case 2: 
							
							progressDialog.dismiss();																
							 String Status="";
							 String Data="";
							
							// The list starts empty and is filled only on a "True" reply, and
							// every failure path clears it, so its size alone decides between the
							// list dialog and the info dialog.
							List<ChildBean> detaillist = new ArrayList<ChildBean>();
							
							if(res != null && !res.equals("")){
							
								try {
					   			
									res = "["+res+"]";
								 				
					                JSONArray ja = new JSONArray(res);
					                JSONObject jo = null;
					                for (int i = 0; i < ja.length(); i++) {
					                    jo = ja.getJSONObject(i);
					                    
					                    Status = jo.getString("Status").trim();
					                    Data = jo.getString("Data").trim();
					                }
						          
					                 if(Status.equalsIgnoreCase("True"))
					                 {
					                	
					                	detaillist.clear();
					                	
					                	// Data must itself be a JSON array of child objects;
					                	// unlike the outer reply, it is parsed without extra
					                	// brackets.
					                	JSONArray ja2 = new JSONArray( Data );
					                	
					                	
						                for (int i = 0; i < ja2.length(); i++) {
						                
						                	ChildBean detail = new ChildBean();
						                	jo = ja2.getJSONObject(i);
						                
						                	// UserId, UserName, FirstName, LastName and MobileNo
						                	// are required. If any row lacks one, getString
						                	// throws, the outer catch clears the whole list, and
						                	// the user gets "Child not available." even if other
						                	// rows were complete.
						                	detail.setUserId(jo.getString("UserId").trim());
						                	detail.setUserName(jo.getString("UserName").trim());
							                detail.setFirstName(jo.getString("FirstName").trim());
							                detail.setLastName(jo.getString("LastName").trim());
							                detail.setMobileNo(jo.getString("MobileNo").trim());
							                // Balance alone is optional; a missing value is shown
							                // as "0" and the row is kept.
							                try{
							                	detail.setBalance(jo.getString("Balance").trim());
							                }
							                catch(Exception e)
							                {
							                	detail.setBalance("0");
							                }
							               
							                
							                detaillist.add(detail);
						                }
						          
					                 }
					               else{
					            		
					            		detaillist.clear();
					            	}
					                
								}
								  catch(Exception e){
									  detaillist.clear(); 
								  }								  
													
							 }
							else{
								
								detaillist.clear();
							}
							
							if(detaillist.size() > 0)
							{
								final Dialog viewDialog = new Dialog(FOSScreenActivity.this);
																
								// FLAG_DIM_BEHIND darkens the screen behind the list dialog.
								viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);	
								
								// requestWindowFeature must come before setContentView on the same
								// window, otherwise the platform throws.
								viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

								LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				                
				                View dialogView = inflater.inflate(R.layout.contactsearchh, null);
				                
				                viewDialog.setContentView(dialogView);
				                viewDialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				               				               
				                viewDialog.show();
															
								 
				                final TextView texttitle110 = (TextView) dialogView.findViewById(R.id.texttitle110);
								 	                
				                final EditText EditText01 = (EditText) dialogView.findViewById(R.id.EditText01);	  		                
				                final Button rechbtnhghtariff = (Button) dialogView.findViewById(R.id.rechbtnhghtariff);
				                
				                final ListView ListView01 = (ListView) dialogView.findViewById(R.id.ListView01);
				                
				                
				                EditText01.setText("");
				                
				                 
				                texttitle110.setText(mobileNo+" - "+userName);
				                
				                // The same list instance is passed as both the displayed items and
				                // the full source. Filtering replaces only the adapter's displayed
				                // reference, so the full list stays intact and a blank search
				                // restores it.
				                final ChildAdapter adapterChild = new ChildAdapter(FOSScreenActivity.this,detaillist,detaillist,viewDialog,usertyp);
				                ListView01.setAdapter(adapterChild);
				                adapterChild.notifyDataSetChanged();
				                							 		
								rechbtnhghtariff.setOnClickListener(new View.OnClickListener() {
							 			
							 			@Override
							 			public void onClick(View v) {
							 				
							 				// The search text is trimmed, so input made only of
							 				// spaces counts as empty.
							 				String fil = EditText01.getText().toString().trim();
						 							
							 				// "-" stands for "no filter", showing every child again
							 				if(fil.length() <= 0)
							 				{
							 					adapterChild.getFilter().filter("-");
							 				}
							 				else
							 				{
							 					adapterChild.getFilter().filter(fil);						 					
							 				}
							 			}
							 	});
					
							}else{
								
								// Reached on an empty reply, a non-"True" status, a parse failure,
								// or a "True" reply whose Data array is empty.
								getInfoDialog("Child not available.");
							}
                                                                   							                             			
							break;
							
					}	
	        	
	        }
	    };			
		}.start();
	
}
    
    /**
     * Follows the same flow as doRequestChild, but the URL is built inside the worker thread with
     * the selected child's UserId and mobile number, so the server returns that child's subtree.
     * usertyp arrives already reduced by one by the tapped row.
     */
    private void doRequestChildTree(final int usertyp,String userId,final String mobileNo,final String userName) throws Exception{

  		
  		final String userid = userId;
  		
  		final Dialog progressDialog = new Dialog(FOSScreenActivity.this, R.style.TransparentProgressDialogWithPngImage);
  		LayoutInflater li = LayoutInflater.from(FOSScreenActivity.this);
  	    final View dialogView =  li.inflate(R.layout.remove_border_pdialog, null);
  	    progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);  
  	  	progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);			    
  	  	progressDialog.setContentView(dialogView);
  	  	WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
  		
  		wmlp.y = FOSScreenActivity.this.getResources().getDisplayMetrics().heightPixels / 4;

  		progressDialog.getWindow().setAttributes(wmlp);

  	  
  	  progressDialog.setCancelable(false);
  		progressDialog.show();
  		
  	  	new Thread(){
  			String res = "";

  			public void run(){
  								
  				try {
  					
  					// MobileNo and PinNo still carry the logged-in user's values; UserId and
  					// UserMobileNo name the child being expanded.
  					String url = new String("http://topup-service.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=<uid>&UserMobileNo=<umob>");
  					url = url.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
  					url = url.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
  					url = url.replaceAll("<uid>", userid);
  					url = url.replaceAll("<umob>", mobileNo);
  					
  					res = CustomHttpClient.executeHttpGet(url);				
  	
  				} catch (Exception e) {
  					res = "";
  				  e.printStackTrace();
  				}
  				
  				Message msg = Message.obtain();
  				msg.what = 2;	
  				String stuff = "done";
  		        Bundle data = new Bundle();
  		        data.putString("text", stuff);
  		        msg.setData(data);
  		        messageHandler.sendMessage(msg);
  							
  			}
  			private Handler messageHandler = new Handler(){
  				
  				public void handleMessage(Message msg) {
  					super.handleMessage(msg);
  					switch(msg.what){
  					
  						case 2: 
  							
  							progressDialog.dismiss();																
  							 String Status="";
  							 String Data="";
  							
  							List<ChildBean> detaillist = new ArrayList<ChildBean>();
  							
  							if(res != null && !res.equals("")){
  							
  								try {
  					   			
  									res = "["+res+"]";
  								 				
  					                JSONArray ja = new JSONArray(res);
  					                JSONObject jo = null;
  					                for (int i = 0; i < ja.length(); i++) {
  					                    jo = ja.getJSONObject(i);
  					                    
  					                    Status = jo.getString("Status").trim();
  					                    Data = jo.getString("Data").trim();
  					                }
  						          
  					                 if(Status.equalsIgnoreCase("True"))
  					                 {
  					                	
  					                	detaillist.clear();
  					                	
  					                	JSONArray ja2 = new JSONArray( Data );
  					                	
  					                	
  						                for (int i = 0; i < ja2.length(); i++) {
  						                
  						                	ChildBean detail = new ChildBean();
  						                	jo = ja2.getJSONObject(i);
  						                
  						                	detail.setUserId(jo.getString("UserId").trim());
  						                	detail.setUserName(jo.getString("UserName").trim());
  							                detail.setFirstName(jo.getString("FirstName").trim());
  							                detail.setLastName(jo.getString("LastName").trim());
  							                detail.setMobileNo(jo.getString("MobileNo").trim());
  							                
  							                try
  							                {
  							                	detail.setBalance(jo.getString("Balance").trim());
  							                }
  							                catch(Exception e)
  							                {
  							                	detail.setBalance("0");
  							                }
  							                							                
  							                detaillist.add(detail);
  						                }
  						          
  					                 }
  					               else{
  					            		
  					            		detaillist.clear();
  					            	}
  					                
  								}
  								  catch(Exception e){
  									  detaillist.clear(); 
  								  }								  
  													
  							 }
  							else{
  								
  								detaillist.clear();
  							}
  							
  							if(detaillist.size() > 0)
  							{
  								final Dialog viewDialog = new Dialog(FOSScreenActivity.this);
  																
  								viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);	
  								
  								viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

  								LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  				                
  				                View dialogView = inflater.inflate(R.layout.contactsearchh, null);
  				                
  				                viewDialog.setContentView(dialogView);
  				                viewDialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
  				               				               
  				                viewDialog.show();
  															
  								 
  				                final TextView texttitle110 = (TextView) dialogView.findViewById(R.id.texttitle110);
  								 	                
  				                final EditText EditText01 = (EditText) dialogView.findViewById(R.id.EditText01);	  		                
  				                final Button rechbtnhghtariff = (Button) dialogView.findViewById(R.id.rechbtnhghtariff);
  				                
  				                final ListView ListView01 = (ListView) dialogView.findViewById(R.id.ListView01);
  				                
  				                
  				                EditText01.setText("");
  				                
  				                 
  				                // The title names the expanded child rather than the logged-in
  				                // user.
  				                texttitle110.setText(mobileNo+" - "+userName);
  				                
  				                // The new adapter receives the reduced level, which decides
  				                // whether this deeper list still offers drill-down buttons.
  				                final ChildAdapter adapterChild = new ChildAdapter(FOSScreenActivity.this,detaillist,detaillist,viewDialog,usertyp);
  				                ListView01.setAdapter(adapterChild);
  				                adapterChild.notifyDataSetChanged();
  				                							 		
  								rechbtnhghtariff.setOnClickListener(new View.OnClickListener() {
  							 			
  							 			@Override
  							 			public void onClick(View v) {
  							 				
  							 				String fil = EditText01.getText().toString().trim();
  						 							
  							 				if(fil.length() <= 0)
  							 				{
  							 					adapterChild.getFilter().filter("-");
  							 				}
  							 				else
  							 				{
  							 					adapterChild.getFilter().filter(fil);						 					
  							 				}
  							 			}
  							 	});
  					
  							}else{
  							
  								getInfoDialog("Child not available.");
  							}
                                                                     							                             			
  							break;
  							
  					}	
  	        	
  	        }
  	    };			
  		}.start();
  	
  }
    
    /**
     * Row adapter for the child dialog. Rows show a child's name, mobile number and balance and
     * may open the next level of the tree, and the list can be narrowed by RecordFilter.
     */
    public class ChildAdapter extends BaseAdapter {

		
		private Activity activity;
		/**
		 * Rows currently displayed; RecordFilter swaps this reference for its result list.
		 */
		private List<ChildBean> items; 
		/**
		 * Created lazily by getFilter and reused for every search on this adapter.
		 */
		private Filter fRecords;
		/**
		 * Dismissed when a row drills down, so only one child dialog stays open.
		 */
		private Dialog viewDialog;
		private LayoutInflater inflater; 
		/**
		 * Unfiltered source that every search starts from.
		 */
		private List<ChildBean> allItems; 
		/**
		 * Level of the list's owner; rows offer drill-down only while it is above 1.
		 */
		private int usertyp;
		
		
	    public ChildAdapter(Activity a, List<ChildBean> detaillist,List<ChildBean> alllist,Dialog vdilog,final int usertp) {
	        activity = a;
	        items = detaillist;
	        usertyp = usertp;
	        allItems = alllist;
	        viewDialog =  vdilog;
	        inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);   
	    }
	 
		public int getCount() {
			return items.size();
		}
	 
		public Object getItem(int position) {
			return null;
		}
	 
		public long getItemId(int position) {
			return 0;
		}
		
		public Filter getFilter() {
        	
            if (fRecords == null) {
				fRecords = new RecordFilter();
			}
            return fRecords;
        }
		
		/**
		 * Recycles convertView when given one and inflates childtreelistrow otherwise. View
		 * lookups, text and the click listener are reset on every call, so a recycled row never
		 * keeps the previous child's click target.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
	 
	        View vi = convertView;
	        if (convertView == null)
	            vi = inflater.inflate(R.layout.childtreelistrow, null);			
		
	     final TextView txtvw1 = (TextView) vi.findViewById(R.id.spinnerTarget1);		 
		 final  Button btntransfer = (Button) vi.findViewById(R.id.btntransfer);
		 final  Button btnchild = (Button) vi.findViewById(R.id.btnchild);
		
	        final ChildBean item = items.get(position);
	        
		 
		 String res = item.getUserName()+" ("+item.getFirstName()+" "+item.getLastName()+")";
		 
		
		 // The text has three lines. For UserName R01, FirstName Ram, LastName Das, MobileNo
		 // 5550001 and Balance 0, it reads "R01 (Ram Das)", then 5550001, then 0.
		 txtvw1.setText(res+"\n"+item.getMobileNo()+"\n"+item.getBalance());
								 		   					      		    
		    // only levels above dealer can open their own children
		    if(usertyp > 1)
		    { 
		    	// btntransfer is hidden in both branches; only btnchild's visibility depends on
		    	// the level.
		    	btnchild.setVisibility(View.VISIBLE);		    	
			    btntransfer.setVisibility(View.GONE);
		    }
		    else
		    {
		    	btnchild.setVisibility(View.GONE);		    	
			    btntransfer.setVisibility(View.GONE);
		    }
		  
		    btnchild.setOnClickListener(new View.OnClickListener() {
									
				@Override
				public void onClick(View view) {					
											
					// Lowers the adapter's own level before requesting the subtree. Starting from
					// admin, level 4 becomes 3 for the next list, whose rows still drill because 3
					// > 1. The next step gives 2, which still drills, and the one after gives 1,
					// where the buttons disappear. A distributor at level 2 therefore drills
					// exactly one level.
					usertyp=usertyp-1;
					
					String userId = item.getUserId();			
					String mobileNo = item.getMobileNo();	
                    String userName =item.getUserName();
			        	
					// The current dialog closes first. doRequestChildTree then shows its own
					// progress dialog and, on success, a new list dialog.
					viewDialog.dismiss();	
					
					try{
				    
					     doRequestChildTree(usertyp,userId,mobileNo,userName);
						
					   }catch(Exception e){
						  
					   }
					
				}
			});
	        return vi;
			
		} 
		
		/**
		 * Case-insensitive substring search over the full child list; "-" or null restores every
		 * child.
		 */
		private class RecordFilter extends Filter {

            /**
             * Filter runs this method on a worker thread. It only reads allItems and builds a new
             * list, leaving the shared source list untouched.
             */
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A search for a literal "-" also returns the full list, since that text doubles
                // as the reset marker.
                if (constraint != null && !constraint.equals("-")) {
                    List<ChildBean> fRecords = new ArrayList<ChildBean>();
                    for (ChildBean s : allItems) {
                       
                    	// A child matches if the query occurs in UserName, FirstName, LastName or
                    	// MobileNo. For "AM", both a first name "Ram" and a user name "SAM1"
                    	// match.
                    	if (s.getUserName().toUpperCase().contains(constraint.toString().toUpperCase())
                    			
                    		||  s.getFirstName().toUpperCase().contains(constraint.toString().toUpperCase())
                    		|| s.getLastName().toUpperCase().contains(constraint.toString().toUpperCase())
                    		|| s.getMobileNo().toUpperCase().contains(constraint.toString().toUpperCase())
                    			
                    			) {
                    		fRecords.add(s);
                        }
                    }
                    results.values = fRecords;
                    results.count = fRecords.size();
                } else {
                    // The unfiltered branch returns allItems itself rather than a copy, so items
                    // and allItems become the same list again.
                    List<ChildBean> fRecords = allItems;
                    results.values = fRecords;
                    results.count = fRecords.size();
                }
                return results;

            }

            /**
             * publishResults runs on the UI thread. Both branches assign the result list and
             * refresh, so zero matches shows an empty list rather than keeping the previous rows.
             */
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.count == 0) 
                {
                	items = (List<ChildBean>) results.values;
                    notifyDataSetChanged();
                } else 
                {
                	items = (List<ChildBean>) results.values;
                    notifyDataSetChanged();
                }
            }

        }
		
	}
}
