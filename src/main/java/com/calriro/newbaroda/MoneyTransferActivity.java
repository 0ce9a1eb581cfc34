/*
 * Runs a money-transfer screen with three forms, IMPS, NEFT and IMPS-MMID, by switching the title
 * text and showing one of two LinearLayout panels. onCreate copies the stored username and PIN
 * into AppUtils static fields, then shows the IMPS form. Each form method wires its buttons so
 * that proceed validates the fields, builds a space-separated command and passes it to doRequest.
 * doRequest shows a progress dialog, sends an HTTP GET on a worker thread, then shows the reply
 * through getInfoDialog. FetchFromContact fills a field from a picked phone contact, and back
 * navigation picks the target screen by the stored user type.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MoneyTransferActivity extends Activity 
{
	private ImageView imageViewback;
	private TextView textmoneytitle;
	private LinearLayout linlayneftimps,linlaymmid;
	/**
	 * Holds one ContactBean per phone row read in FetchFromContact, in query order; cleared at
	 * each opening of the picker.
	 */
	private List<ContactBean> listc = new ArrayList<ContactBean>();
	/**
	 * Display strings "name\nnumber" backing the picker's adapter; sorted after loading, so its
	 * order can differ from listc.
	 */
	private List<String> nameListc = new ArrayList<String>();
	private ArrayAdapter<String> adapterc;
	/**
	 * Scratch value for the digits of the picked number; reset to empty after it is written into
	 * the target field.
	 */
	private String fetchednumberc = "";
	/**
	 * Raw text of the last picked row from its newline onward; FetchFromContact returns this
	 * value.
	 */
	private String cnumberc = "";

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moneytransfermannual);
		
		// Turns off every StrictMode thread check above Gingerbread, so blocking work on the main
		// thread, such as the contacts query in FetchFromContact, is not flagged.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) 
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		imageViewback = (ImageView)findViewById(R.id.imageViewback);
		ImageView imageimps = (ImageView)findViewById(R.id.imageimps);
		ImageView imageneft = (ImageView)findViewById(R.id.imageneft);
		ImageView imagemmid = (ImageView)findViewById(R.id.imagemmid);
		textmoneytitle = (TextView)findViewById(R.id.textmoneytitle);
		linlayneftimps = (LinearLayout)findViewById(R.id.linlayneftimps);	
		linlaymmid = (LinearLayout)findViewById(R.id.linlaymmid);
		
		// These two values must be loaded before any proceed button is pressed, because doRequest
		// puts the username in the URL and every command string carries the PIN.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MoneyTransferActivity.this);
		AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin", "");
		
		// IMPS is the form shown first; the other forms appear only when their image is tapped.
		methodIMPS();
		
		imageimps.setOnClickListener(new View.OnClickListener() 
	    {
			public void onClick(View v) 
			{ 
				methodIMPS();				
			}
		});
		
		imageneft.setOnClickListener(new View.OnClickListener() 
	    {
			public void onClick(View v) 
			{ 
				methodNEFT();				
			}
		});
		
		imagemmid.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{ 
				methodMMID();				
			}
		});
		
		// Same routing as onBackPressed: "dealer" and "user" return to HomeScreenActivity, "fos"
		// to FOSScreenActivity, and any other value, including an empty string when nothing is
		// stored, to DistributorScreenActivity.
		imageViewback.setOnClickListener(new View.OnClickListener() 
	    {
			public void onClick(View v) 
			{ 
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(MoneyTransferActivity.this);
				String ut_type = sp.getString("ut_type", "");
				
				if(ut_type.toLowerCase().equalsIgnoreCase("dealer"))
				{
					finish();
					Intent k = new Intent(MoneyTransferActivity.this,HomeScreenActivity.class);
					startActivity(k);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
				else if(ut_type.toLowerCase().equalsIgnoreCase("user"))
				{
					finish();
					Intent k = new Intent(MoneyTransferActivity.this,HomeScreenActivity.class);
					startActivity(k);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
				else if(ut_type.toLowerCase().equalsIgnoreCase("fos"))
				{
					finish();
					Intent k = new Intent(MoneyTransferActivity.this,FOSScreenActivity.class);
					startActivity(k);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}	
				else
				{
					finish();
					Intent k = new Intent(MoneyTransferActivity.this,DistributorScreenActivity.class);
					startActivity(k);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}			
			}
		});

	}

	/**
	 * Shows the MMID panel and rebinds its buttons. setOnClickListener replaces any earlier
	 * listener, so repeated taps on the MMID image do not stack handlers, and text already typed
	 * in the fields stays.
	 */
	protected void methodMMID() 
	{
		textmoneytitle.setText("IMPS-MMID");
		linlayneftimps.setVisibility(View.GONE);
		linlaymmid.setVisibility(View.VISIBLE);
		
		final EditText mmmidedtsendermob = (EditText)findViewById(R.id.mmmidedtsendermob);
		Button mmidbtnsenderbook = (Button)findViewById(R.id.mmidbtnsenderbook);
		final EditText mmidedtaccname = (EditText)findViewById(R.id.mmidedtaccname);		
		// The account-number field of this panel carries the MMID, as the error message for it
		// shows.
		final EditText mmidedtaccno = (EditText)findViewById(R.id.mmidedtaccno);
		final EditText mmidedtreceivermob = (EditText)findViewById(R.id.mmidedtreceivermob);
		Button mmidbtnreceiverbook = (Button)findViewById(R.id.mmidbtnreceiverbook);
		final EditText mmidedtamnt = (EditText)findViewById(R.id.mmidedtamnt);
		final EditText mmidedtremark = (EditText)findViewById(R.id.mmidedtremark);
		Button mmidbtnproceed = (Button)findViewById(R.id.mmidbtnproceed);
		Button mmidbtncancel = (Button)findViewById(R.id.mmidbtncancel);
		
		// for sender mobile no contact
		
		mmidbtnsenderbook.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				FetchFromContact(mmmidedtsendermob);
			}
		});
		
		// for receiver mobile no contact
		
		mmidbtnreceiverbook.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				FetchFromContact(mmidedtreceivermob);
			}
		});
		
		// for proceed button
		
		mmidbtnproceed.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				String strsmob = mmmidedtsendermob.getText().toString().trim();
				String straccnm = mmidedtaccname.getText().toString().trim();
				String straccno = mmidedtaccno.getText().toString().trim();
				String strrmob = mmidedtreceivermob.getText().toString().trim();
				String stramnt = mmidedtamnt.getText().toString().trim();
				String strrmk = mmidedtremark.getText().toString().trim();
				
				// Checks run in order and only the first failure is reported. Both mobile numbers
				// must be exactly 10 characters after trimming, but their digits are not checked;
				// the other required fields need only be non-empty.
				if (!(strsmob.length()==10))
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid Sender Mobile No", Toast.LENGTH_LONG).show();
				}
				else if (!(straccnm.length()>0))
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid Account Name", Toast.LENGTH_LONG).show();
				}
				else if (!(straccno.length()>0))
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid MMID", Toast.LENGTH_LONG).show();
				}
				else if (!(strrmob.length()==10))
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid Receiver Mobile No", Toast.LENGTH_LONG).show();
				}
				else if (!(stramnt.length()>0))
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid Amount", Toast.LENGTH_LONG).show();
				}
				else
				{
					// An empty remark becomes "NA", so the command always ends with a remark
					// token.
					if (!(strrmk.length()>0))
					{
						strrmk = "NA";
					}
					// Spaces in name and remark become underscores so each stays one token. For
					// example, sender 9876543210, name "A B", MMID 1234567, receiver 9123456780,
					// amount 500 and no remark give "BP IMPS-MMID
					// 9876543210-A_B-1234567-9123456780 500 <pin> NA".
					String command = "BP IMPS-MMID "+strsmob+"-"+straccnm.replace(" ", "_")+"-"+straccno+"-"+strrmob+" "+stramnt+" "+AppUtils.RECHARGE_REQUEST_PIN+" "+strrmk.replace(" ", "_");
					try 
					{
						// doRequest catches network errors itself on its worker thread, so this
						// catch only sees failures while the progress dialog is being built and
						// shown.
						doRequest(command);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
						Toast.makeText(MoneyTransferActivity.this,"Error in sending request.",Toast.LENGTH_LONG).show();  
					}
				}
			}
		});
		
		// for cancel button
		
		mmidbtncancel.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				mmmidedtsendermob.setText("");
				mmidedtaccname.setText("");
				mmidedtaccno.setText("");
				mmidedtreceivermob.setText("");
				mmidedtamnt.setText("");
				mmidedtremark.setText("");
			}
		});
		
	}

	/**
	 * NEFT and IMPS use the same mt* views and buttons. Whichever of methodNEFT and methodIMPS ran
	 * last owns the proceed listener, and that decides whether the command is sent as NEFT or
	 * IMPS. Typed values carry over when switching between them.
	 */
	protected void methodNEFT() 
	{
		textmoneytitle.setText("NEFT");
		linlayneftimps.setVisibility(View.VISIBLE);
		linlaymmid.setVisibility(View.GONE);
		
		final EditText mtedtsendermob = (EditText)findViewById(R.id.mtedtsendermob);
		Button mtbtnsenderbook = (Button)findViewById(R.id.mtbtnsenderbook);
		final EditText mtedtaccname = (EditText)findViewById(R.id.mtedtaccname);		
		final EditText mtedtaccno = (EditText)findViewById(R.id.mtedtaccno);
		final EditText mtedtifsc = (EditText)findViewById(R.id.mtedtifsc);
		final EditText mtedtreceivermob = (EditText)findViewById(R.id.mtedtreceivermob);
		Button mtbtnreceiverbook = (Button)findViewById(R.id.mtbtnreceiverbook);
		final EditText mtedtamnt = (EditText)findViewById(R.id.mtedtamnt);
		final EditText mtedtremark = (EditText)findViewById(R.id.mtedtremark);
		Button mtbtnproceed = (Button)findViewById(R.id.mtbtnproceed);
		Button mtbtncancel = (Button)findViewById(R.id.mtbtncancel);
		
		// for sender mobile no contact
		
		mtbtnsenderbook.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				FetchFromContact(mtedtsendermob);
			}
		});
		
		// for receiver mobile no contact
		
		mtbtnreceiverbook.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				FetchFromContact(mtedtreceivermob);
			}
		});
		
		// for proceed button
		
		mtbtnproceed.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				String strsmob = mtedtsendermob.getText().toString().trim();
				String straccnm = mtedtaccname.getText().toString().trim();
				String straccno = mtedtaccno.getText().toString().trim();
				String strifsc = mtedtifsc.getText().toString().trim();
				String strrmob = mtedtreceivermob.getText().toString().trim();
				String stramnt = mtedtamnt.getText().toString().trim();
				String strrmk = mtedtremark.getText().toString().trim();
				
				if (!(strsmob.length()==10))
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid Sender Mobile No", Toast.LENGTH_LONG).show();
				}
				else if (!(straccnm.length()>0))
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid Account Name", Toast.LENGTH_LONG).show();
				}
				else if (!(straccno.length()>0))
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid Account Number", Toast.LENGTH_LONG).show();
				}
				else if (!(strifsc.length()>0))
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid IFSC Code", Toast.LENGTH_LONG).show();
				}
				else if (!(strrmob.length()==10))
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid Receiver Mobile No", Toast.LENGTH_LONG).show();
				}
				else if (!(stramnt.length()>0))
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid Amount", Toast.LENGTH_LONG).show();
				}
				else
				{
					if (!(strrmk.length()>0))
					{
						strrmk = "NA";
					}
					// Same layout as the IMPS command, with the IFSC code added as a fifth
					// hyphen-separated part, e.g. "BP NEFT
					// 9876543210-A_B-12345-ABCD0001234-9123456780 500 <pin> NA".
					String command = "BP NEFT "+strsmob+"-"+straccnm.replace(" ", "_")+"-"+straccno+"-"+strifsc+"-"+strrmob+" "+stramnt+" "+AppUtils.RECHARGE_REQUEST_PIN+" "+strrmk.replace(" ", "_");
					try 
					{
						doRequest(command);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
						Toast.makeText(MoneyTransferActivity.this,"Error in sending request.",Toast.LENGTH_LONG).show();  
					}
				}
			}
		});
		
		// for cancel button
		
		mtbtncancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				mtedtsendermob.setText("");
				mtedtaccname.setText("");
				mtedtaccno.setText("");
				mtedtifsc.setText("");
				mtedtreceivermob.setText("");
				mtedtamnt.setText("");
				mtedtremark.setText("");
			}
		});
		
	}

	/**
	 * Called from onCreate and from the IMPS image. It rebinds the shared mt* buttons so that
	 * proceed sends an IMPS command, replacing any NEFT listeners.
	 */
	private void methodIMPS() 
	{
		textmoneytitle.setText("IMPS");
		linlayneftimps.setVisibility(View.VISIBLE);
		linlaymmid.setVisibility(View.GONE);
		
		final EditText mtedtsendermob = (EditText)findViewById(R.id.mtedtsendermob);
		Button mtbtnsenderbook = (Button)findViewById(R.id.mtbtnsenderbook);
		final EditText mtedtaccname = (EditText)findViewById(R.id.mtedtaccname);		
		final EditText mtedtaccno = (EditText)findViewById(R.id.mtedtaccno);
		final EditText mtedtifsc = (EditText)findViewById(R.id.mtedtifsc);
		final EditText mtedtreceivermob = (EditText)findViewById(R.id.mtedtreceivermob);
		Button mtbtnreceiverbook = (Button)findViewById(R.id.mtbtnreceiverbook);
		final EditText mtedtamnt = (EditText)findViewById(R.id.mtedtamnt);
		final EditText mtedtremark = (EditText)findViewById(R.id.mtedtremark);
		Button mtbtnproceed = (Button)findViewById(R.id.mtbtnproceed);
		Button mtbtncancel = (Button)findViewById(R.id.mtbtncancel);
		
		// for sender mobile no contact
		
		mtbtnsenderbook.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				FetchFromContact(mtedtsendermob);
			}
		});
		
		// for receiver mobile no contact
		
		mtbtnreceiverbook.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				FetchFromContact(mtedtreceivermob);
			}
		});
		
		// for proceed button
		
		mtbtnproceed.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				String strsmob = mtedtsendermob.getText().toString().trim();
				String straccnm = mtedtaccname.getText().toString().trim();
				String straccno = mtedtaccno.getText().toString().trim();
				String strifsc = mtedtifsc.getText().toString().trim();
				String strrmob = mtedtreceivermob.getText().toString().trim();
				String stramnt = mtedtamnt.getText().toString().trim();
				String strrmk = mtedtremark.getText().toString().trim();
				
				if (!(strsmob.length()==10))
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid Sender Mobile No", Toast.LENGTH_LONG).show();
				}
				else if (!(straccnm.length()>0))
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid Account Name", Toast.LENGTH_LONG).show();
				}
				else if (!(straccno.length()>0))
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid Account Number", Toast.LENGTH_LONG).show();
				}
				else if (!(strifsc.length()>0))
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid IFSC Code", Toast.LENGTH_LONG).show();
				}
				else if (!(strrmob.length()==10))
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid Receiver Mobile No", Toast.LENGTH_LONG).show();
				}
				else if (!(stramnt.length()>0))
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid Amount", Toast.LENGTH_LONG).show();
				}
				else
				{
					if (!(strrmk.length()>0))
					{
						strrmk = "NA";
					}
					// Only the "IMPS" keyword differs from the NEFT command built from the same
					// fields.
					String command = "BP IMPS "+strsmob+"-"+straccnm.replace(" ", "_")+"-"+straccno+"-"+strifsc+"-"+strrmob+" "+stramnt+" "+AppUtils.RECHARGE_REQUEST_PIN+" "+strrmk.replace(" ", "_");
					try 
					{
						doRequest(command);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
						Toast.makeText(MoneyTransferActivity.this,"Error in sending request.",Toast.LENGTH_LONG).show();  
					}
				}
			}
		});
		
		// for cancel button
		
		mtbtncancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				mtedtsendermob.setText("");
				mtedtaccname.setText("");
				mtedtaccno.setText("");
				mtedtifsc.setText("");
				mtedtreceivermob.setText("");
				mtedtamnt.setText("");
				mtedtremark.setText("");
			}
		});
		
	}
	
	/**
	 * Must be called on the UI thread: it builds and shows the dialog directly, and the Handler
	 * below binds to the looper of the thread that constructs the Thread object.
	 */
	private void doRequest(final String message) throws Exception 
	{			
		LayoutInflater inflater;
		View layout;
		// The dialog cannot be cancelled, so the user is held on it until the Handler dismisses it
		// after a reply or an error.
		final Dialog progressDialog = new Dialog(MoneyTransferActivity.this,R.style.TransparentProgressDialogWithPngImage);
		inflater = LayoutInflater.from(MoneyTransferActivity.this);
		layout = inflater.inflate(R.layout.remove_border_pdialog,null);
		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(layout);
		WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
		int height = this.getResources().getDisplayMetrics().heightPixels;
		// Shifts the dialog by a quarter of the screen height, e.g. 480 px on a 1920 px display.
		lp.y = height/4;
		progressDialog.getWindow().setAttributes(lp);
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		Thread t = new Thread() {
			// Written on the worker thread before the message is sent, then read and rewritten in
			// handleMessage on the UI thread.
			String res = "";
			public void run() 
			{
				try 
				{
				
					String URL = new String("http://rechargeportal.example/ReCharge/APIs.aspx?");
					String parameter = new String("Mob=<mobile_number>&message=<message>&source=ANDROID");
					// URLEncoder output contains no '$' or '\', which replaceAll would otherwise
					// read as replacement syntax. The spaces that separate command tokens become
					// '+'.
					parameter = parameter.replaceAll("<message>", URLEncoder.encode(message));
					parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
					res = CustomHttpClient.executeHttpGet(URL+parameter);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					// Any failure in building the URL or in the GET is shown to the user as this
					// fixed text instead of a server reply.
					res = "Error in sending request.";
				}

				// The handler acts only on what == 2; the reply itself travels through res, not
				// through the Bundle.
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				Bundle b = new Bundle();
				String grptext = "done";
				b.putString("text", grptext);
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);

			}

			// Built as a field initializer while the anonymous Thread is constructed on the
			// calling thread, so handleMessage runs on that thread's looper, where the dialogs may
			// be touched.
			private Handler grpmessageHandler2 = new Handler() {

				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {
					case 2:
						System.out.println(res);
						progressDialog.dismiss();
						String spli="\n------------------------\n";
						// Turns each "</br>" in the reply into a dashed separator line, e.g.
						// "OK</br>Ref 7" shows as two lines with dashes between them.
						res = res.replace("</br>", spli);
						getInfoDialog(res);
						break;
					}
				}
			};
		};
		t.start();	
	}
	
	/**
	 * Shows text under an "Info" title in a full-width, non-cancelable dialog. Both buttons only
	 * dismiss it, and the scrolling movement method lets long replies scroll inside the text view.
	 */
	private void getInfoDialog(String msg) 
    {
        final Dialog dialog = new Dialog(MoneyTransferActivity.this);
                
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        
        TextView title = (TextView) dialog.findViewById(R.id.textViewtitle1);
        title.setText("Info");
        TextView text = (TextView) dialog.findViewById(R.id.textViewmsg1);
        text.setText(msg);
        text.setMovementMethod(new ScrollingMovementMethod());
        dialog.setCancelable(false);
        
        Button ok=(Button) dialog.findViewById(R.id.BTN_OK1);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
        Button cancel=(Button) dialog.findViewById(R.id.BTN_CANCEL1);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    
    /**
     * Opens a full-screen picker listing every phone row from the contacts provider. The query
     * runs on the calling thread before the list appears. The chosen number reaches the caller
     * only through edt, because selection happens later in the click listener. The returned
     * cnumberc is whatever the previous pick left, or empty on the first use.
     */
    public String FetchFromContact(final EditText edt)
    {
    	final Dialog viewDialog = new Dialog(MoneyTransferActivity.this);
		viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialoglayout = inflater.inflate(R.layout.contactsearchh, null);
		viewDialog.setContentView(dialoglayout);
		viewDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		viewDialog.show();
		
		final ListView listView = (ListView) dialoglayout.findViewById(R.id.ListView01);
		// Cleared so each opening reloads contacts instead of appending duplicates to the last
		// list.
		listc.clear();
		nameListc.clear();
		
		Cursor phones = getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
				null, null);
		// Each phone number is its own row, so a contact with two numbers appears twice.
		while (phones.moveToNext()) 
		{
			String fetchednamec = phones
					.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			
			String fetchednumbercn = phones
					.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			
			ContactBean contactBean = new ContactBean();
			contactBean.setName(fetchednamec);
			contactBean.setPhoneNo(fetchednumbercn);
			
			listc.add(contactBean);
			nameListc.add(fetchednamec + "\n" + fetchednumbercn);
		}
		phones.close();
		
		// The adapter wraps nameListc directly, so the sort below reorders the visible rows after
		// notifyDataSetChanged.
		adapterc = new ArrayAdapter<String>(this,
				R.layout.contactrow, nameListc);

		listView.setAdapter(adapterc);
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// Reads the clicked row's own text rather than listc by position, because the sort
				// has reordered nameListc but not listc.
				cnumberc = ((TextView) view).getText().toString();
				// Keeps the text from the newline onward; the trim below removes that newline, and
				// SplRemoverInt then leaves only digits.
				cnumberc = cnumberc
						.substring(cnumberc.indexOf("\n"));

				fetchednumberc = cnumberc;

				fetchednumberc = fetchednumberc.trim();

				fetchednumberc = SplRemoverInt(fetchednumberc);
				
				viewDialog.dismiss();
				// Keeps the last 10 digits, e.g. "+91 98765-43210" gives "919876543210" and then
				// "9876543210". Shorter numbers are written as they are, and the proceed check
				// later rejects them.
				if(fetchednumberc.length()>10)
				{
					fetchednumberc = fetchednumberc.substring(fetchednumberc.length()-10);
				}
				edt.setText(fetchednumberc,BufferType.EDITABLE);
				fetchednumberc="";
			}
		});
		
		EditText inputSearch = (EditText) dialoglayout.findViewById(R.id.EditText01);
		
		inputSearch.addTextChangedListener(new TextWatcher() 
		{
					
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) 
			{ 
				// Narrows the visible rows with ArrayAdapter's built-in filter as the search text
				// changes.
				adapterc.getFilter().filter(cs);
			}
					
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
					
			public void afterTextChanged(Editable e) 	{ }
		});
		
		// Sorting is skipped when no contacts were found; listc is always non-null here because it
		// is initialised at construction.
		if ((listc != null && listc.size() != 0)) 
		{
			Collections.sort(nameListc);
			adapterc.notifyDataSetChanged();
		}
		
		return cnumberc;
    }
    
    /**
     * Removes every character that is not a digit, e.g. "(012) 345-6" gives "0123456"; an input
     * with no digits gives an empty string.
     */
    public String SplRemoverInt(String st)
	{
		return st.replaceAll("[^\\d]", "");
	}
    
	/**
	 * Replaces the default back behaviour: the activity is always finished and a screen chosen by
	 * the stored "ut_type" is started with a slide animation. The routing matches the back image
	 * in onCreate.
	 */
	@Override
	public void onBackPressed() 
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MoneyTransferActivity.this);
		String ut_type = sp.getString("ut_type", "");		
		
		if(ut_type.toLowerCase().equalsIgnoreCase("dealer"))
		{
			finish();
			Intent k = new Intent(MoneyTransferActivity.this, HomeScreenActivity.class);
			startActivity(k);
			overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
		}
		else if(ut_type.toLowerCase().equalsIgnoreCase("user"))
		{
			finish();
			Intent k = new Intent(MoneyTransferActivity.this, HomeScreenActivity.class);
			startActivity(k);
			overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
		}
		else if(ut_type.toLowerCase().equalsIgnoreCase("fos"))
		{
			finish();
			Intent k = new Intent(MoneyTransferActivity.this, FOSScreenActivity.class);
			startActivity(k);
			overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
		}	
		else
		{
			finish();
			Intent k = new Intent(MoneyTransferActivity.this, DistributorScreenActivity.class);
			startActivity(k);
			overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
		}          
    }
	
}
