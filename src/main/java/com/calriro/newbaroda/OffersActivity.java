/*
 * Loads the signed-in account's offer catalogue and lets the user book an item from it. In
 * onCreate, a background thread sends a GET request with the stored mobile number and PIN. A
 * Handler on the UI thread parses the JSON reply into offerList and binds a TansAdapter55 to the
 * list. Each row shows an image taken from a local folder on external storage, or else handed to
 * DownloadImageTask. Rows open a details dialog or a booking dialog, and booking posts an
 * OFFERBOOK command on another background thread, then shows the raw reply in getInfoDialog. The
 * mobile number and PIN are copied into AppUtils statics in onCreate and read later by every
 * booking post. The back arrow and the system back key both pick a home screen from the stored
 * "ut_type".
 */
package com.calriro.newbaroda;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class OffersActivity extends Activity {
	/**
	 * Set to this activity in onCreate; the adapter keeps its own Context field, which shadows
	 * this one inside TansAdapter55.
	 */
	Context context;
	private ListView lvoffer;
	private ImageView imageViewback;
	/**
	 * Shared by reference: the UI-thread handler refills this list and then passes the same
	 * instance to TansAdapter55, so the adapter reads whatever the last fetch left here.
	 */
	List<OfferBean> offerList = new ArrayList<OfferBean>();

	/**
	 * Order matters here: the credentials are stored before the URL is built, the progress dialog
	 * is shown before the fetch thread starts, and only the handler dismisses it.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offers);
		context = OffersActivity.this;

        // GINGERBREAD is API 9, so from API 10 up every StrictMode thread check is lifted; getView
        // relies on this when it lists files and decodes bitmaps on the UI thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        imageViewback=(ImageView)findViewById(R.id.imageViewback);
        lvoffer=(ListView)findViewById(R.id.lvoffer);

        // Both values default to "" when absent; they are written to AppUtils so the booking
        // threads started from the adapter can read them later without a Context.
        SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(OffersActivity.this);
        AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString("pin", "");

        // The list starts empty so that nothing shows until the first reply is parsed.
        offerList.clear();
        String parameter = new String("http://topup-service.example/ReCharge/AndroidApi.asmx/OfferList?MobileNo=<mob>&PinNo=<pin>");
        // URLEncoder escapes every character other than letters, digits, ".-*_" and space (sent as
        // "+"), so the encoded value holds no "$" or "\" that replaceAll would treat as a group
        // reference; for example, "12 34" becomes "12+34".
        parameter = parameter.replaceAll("<mob>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO));
        parameter = parameter.replaceAll("<pin>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));

        // The back arrow runs the same routing as onBackPressed: it finishes this screen and opens
        // the home screen that matches the stored user type.
        imageViewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When "ut_type" is missing this is "", which matches neither test below and so
                // falls through to the distributor screen.
                String usertype = PreferenceManager.getDefaultSharedPreferences(OffersActivity.this).getString("ut_type", "");

                // The comparison ignores case, so "Dealer" or "USER" both lead to
                // HomeScreenActivity.
                if(usertype.toLowerCase().equalsIgnoreCase("dealer")||usertype.toLowerCase().equalsIgnoreCase("user"))
                {
                    finish();
                    Intent homeScreenIntent = new Intent(OffersActivity.this, HomeScreenActivity.class);
                    startActivity(homeScreenIntent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                }
                else
                if(usertype.toLowerCase().equalsIgnoreCase("fos"))
                {
                    // Only the exact value "fos" (any case) reaches FOSScreenActivity.
                    finish();
                    Intent homeScreenIntent = new Intent(OffersActivity.this, FOSScreenActivity.class);
                    startActivity(homeScreenIntent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                }
                else
                {
                    // Any other value, including an empty one, opens DistributorScreenActivity.
                    finish();
                    Intent homeScreenIntent = new Intent(OffersActivity.this, DistributorScreenActivity.class);
                    startActivity(homeScreenIntent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                }
            }
        });

        // The value is copied to a final local so that the anonymous Thread can capture it.
        final String parameter22 = parameter;
        // The progress dialog is transparent and has no title; it is not cancelable, so it stays
        // until the handler dismisses it in case 2.
        final Dialog progressDialog = new Dialog(OffersActivity.this,R.style.TransparentProgressDialogWithPngImage);
        final View mn = LayoutInflater.from(OffersActivity.this).inflate(R.layout.remove_border_pdialog, null);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(mn);
        WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
        int height = getResources().getDisplayMetrics().heightPixels;
        // This shifts the dialog by a quarter of the display height; a 1920 px high screen gives y
        // = 480.
        wmlp.y = height / 4;
        progressDialog.getWindow().setAttributes(wmlp);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The Handler is a field initializer of this Thread subclass, so it is built while the
        // Thread object is constructed here on the UI thread; it binds to the main looper, so
        // handleMessage runs on the UI thread even though run() does not.
        Thread grpnetThread2 = new Thread() {
                   // This field is written only inside run(), on the worker thread; the handler
                   // reads the text from the message bundle instead.
                   String grptext = "";
                   //declare a handler on main UI thread which receives messages from secondary thread
                   //and update the UI
                   private Handler grpmessageHandler2 = new Handler()
                   {
                       public void handleMessage(Message grpmsg2)
                       {
                           super.handleMessage(grpmsg2);
                           //this is where the data from the GET request will be received once
                           //the request finishes
                           switch (grpmsg2.what)
                           {
                               // run() always sets what to 2, so this is the only case that is
                               // handled, and the progress dialog is dismissed only in this
                               // branch.
                               case 2:
                               {
                           //here .getData().getString("text") receives the data froms server
                           String grpsms = grpmsg2.getData().getString("text").trim();

                                   try
                                   {
                                       if (grpsms!=null&&!grpsms.equals(""))
                                       {
                                           //We have gotten the response, we can display it
                                           String result1 = "";
                                           String msg1 = "";
                                           String data1 = "";

                                           // The reply is one JSON object, and wrapping it in
                                           // brackets lets it be parsed as a one-element array;
                                           // for example, {"Status":"True",...} becomes
                                           // [{"Status":"True",...}].
                                           grpsms = "[" + grpsms + "]";

                                           JSONArray ja = new JSONArray(grpsms);

                                           // If the array ever held more than one object, only the
                                           // last one's Status, Message and Data would be kept,
                                           // because each pass overwrites them.
                                           for (int index = 0; index < ja.length(); index++) {
                                               JSONObject jo = ja.getJSONObject(index);
                                               result1 = jo.getString("Status").trim();
                                               msg1 = jo.getString("Message").trim();
                                               // Data is read as text and parsed again as an array
                                               // below, so it must hold a JSON array; otherwise the
                                               // JSONException goes to the catch block.
                                               data1 = jo.getString("Data").trim();
                                           }
                                           // Any Status other than "True" (ignoring case) shows
                                           // the server's Message as a toast and leaves the list
                                           // empty.
                                           if (result1.equalsIgnoreCase("True")) {

                                               // The list is cleared again so that a repeated reply
                                               // cannot add to entries from an earlier parse.
                                               offerList.clear();

                                               JSONArray ja1 = new JSONArray(data1);
                                               for (int i = 0; i < ja1.length(); i++)
                                               {
                                                   JSONObject jo = (JSONObject) ja1.get(i);
                                                   OfferBean fb = new OfferBean();
                                                    // Every key here must be present with the right
                                                    // type; a missing key or a non-integer Id throws,
                                                    // and the catch block then drops every offer,
                                                    // including those already added.
                                                    fb.setId(jo.getInt("Id"));
                                                   fb.setItemName(jo.getString("ItemName"));
                                                   fb.setItemDescription(jo.getString("ItemDescription"));
                                                   fb.setItemUrl(jo.getString("ItemUrl"));
                                                    fb.setItemImage(jo.getString("ItemImage"));

                                                   fb.setPrice(jo.getString("Price"));
                                                   fb.setMinQty(jo.getString("MinQty"));
                                                   // IsActive is stored but has no effect on whether
                                                   // the offer is listed.
                                                   fb.setIsActive(jo.getBoolean("IsActive"));

                                                   offerList.add(fb);
                                               }

                                           }
                                           else
                                           {
                                               offerList.clear();
                                               Toast.makeText(OffersActivity.this, "" + msg1, Toast.LENGTH_LONG).show();
                                           }
                                       }
                                       else
                                       {	   	offerList.clear();
                                           Toast.makeText(OffersActivity.this, "No Offer Available.", Toast.LENGTH_LONG).show();
                                       }
                                   }
                                   catch (Exception e)
                                   {	   	offerList.clear();
                                       // Any parse or lookup failure ends here, so malformed JSON
                                       // is reported as a connection error.
                                       Toast.makeText(OffersActivity.this, "Error to connect server.", Toast.LENGTH_LONG).show();
                                   }
                                   // The adapter is rebuilt on every outcome, so an empty list
                                   // clears the ListView after an error.
                                   TansAdapter55 adapter = new TansAdapter55(OffersActivity.this, offerList);
                                   lvoffer.setAdapter(adapter);
                                   adapter.notifyDataSetChanged();

                                   // This runs after every success or failure path above, so the
                                   // blocking dialog never outlives the reply.
                                   progressDialog.dismiss();
                               }
                               break;

                           }
                       }
                   };
                   // Runs on the worker thread: the network call happens here and its text is
                   // handed back through the handler.
                   public void run()
                   {
                       //SENDING REQUEST TO SERVER WHICH PERFORMS A TASK THAT DEPENDS ON INTERNET
                       //AND RETURN DATA
                       //CREATE A MESSAGE WHICH CAN BE SEND TO MAINTHREAD CONTAINING THE DATA
                       //WHICH CAME FROM INTERNET DATA
                       Message grpresp = Message.obtain();
                       // The value 2 must match the case in handleMessage; any other value would
                       // leave the progress dialog showing.
                       grpresp.what = 2;
                       try
                       {
                           //performing a get request
                           grptext = CustomHttpClient.executeHttpGet(parameter22);

                           // On success, the raw reply text is passed through unchanged, and all
                           // parsing happens on the UI thread.
                           Bundle b = new Bundle();
                           b.putString("text", grptext);
                           grpresp.setData(b);
                       }
                       catch (Exception ex)
                       {
                           // On failure, "" is sent, so the handler shows "No Offer Available."
                           // rather than the connection-error toast.
                           grptext = "";
                           ex.printStackTrace();
                           Bundle b = new Bundle();
                           b.putString("text", grptext);
                           grpresp.setData(b);
                       }
                       //final response from the server is posted back to the main thread
                       grpmessageHandler2.sendMessage(grpresp);
                   }
               };
               // The thread is started only after the dialog is shown, so the dismiss in the
               // handler always finds it on screen.
               grpnetThread2.start();
	}//onCreate


	/**
	 * This shows a server reply in a modal dialog; the booking handlers call it with the trimmed
	 * POST response, or with "Error" when the request threw.
	 */
	private void getInfoDialog( String msg)
	{
		final Dialog dialog2 = new Dialog(OffersActivity.this);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		// The dialog fills the screen width, and its height fits the message.
		dialog2.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		((TextView) dialog2.findViewById(R.id.textViewtitle1)).setText("Info");
		TextView textmsg=(TextView) dialog2.findViewById(R.id.textViewmsg1);

		textmsg.setText(msg);
		// The scrolling movement method lets a long server reply scroll inside the TextView
		// instead of being cut off.
		textmsg.setMovementMethod(new ScrollingMovementMethod());
		// The dialog is not cancelable, so the back key does not close it and only OK or Cancel
		// can.
		dialog2.setCancelable(false);
		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog2.dismiss();
			}
		});
		// Cancel does the same as OK: it only dismisses the dialog.
		Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog2.dismiss();

			}
		});
		dialog2.show();
	}



	/**
	 * This reports whether a file with exactly this name (case-sensitive) is in
	 * TopupApp/DownloadImages on external storage. It returns a list of zero or one names, because
	 * names in one folder are unique, and an empty list when storage is not mounted.
	 */
	private List<String> listValidFiles(final String filename) {
		final List<String> filelis = new ArrayList<>();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			String extStorageDirectoryMain = Environment.getExternalStorageDirectory().toString();
			File mainNewFolder = new File(extStorageDirectoryMain + "/TopupApp");
			// mkdir creates only one level, so the parent folder has to be made before the child;
			// both calls do nothing if the folder already exists.
			mainNewFolder.mkdir();

			String extStorageDirectory = Environment.getExternalStorageDirectory().toString()+ "/TopupApp";
			File myNewFolder = new File(extStorageDirectory + "/DownloadImages");
			myNewFolder.mkdir();

			File dir = new File(Environment.getExternalStorageDirectory().toString()+ "/TopupApp/DownloadImages");
			// collects matching names while listing; the listing result itself is not used
			FilenameFilter filter = new FilenameFilter() {

				public boolean accept(File dir, String name) {
					if (name.equals(filename))
						filelis.add(name);
					// Returning false keeps every name out of the array that list() returns; the
					// match is recorded only through filelis.
					return false;
				}
			};
			// If list() fails and returns null, the filter never runs and the result stays empty,
			// so the caller falls back to downloading.
			dir.list(filter);

		}
		return filelis;

	}

	/**
	 * Binds offers to offer_raw rows. It wires the image and btn00 to a details dialog whose book
	 * button opens the booking form, and wires btn11 to open the booking form directly.
	 */
	public class TansAdapter55 extends BaseAdapter {

		private Context context;
		private List<OfferBean> translst11;
		private LayoutInflater inflater;
		/**
		 * The adapter keeps the caller's list rather than a copy, so getCount tracks later changes
		 * to offerList.
		 */
		public TansAdapter55(Context context, List<OfferBean> translst)
		{
			this.context = context;
			translst11 = translst;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return translst11.size();
		}

		/**
		 * This returns the position itself, not the OfferBean; getView reads the bean straight
		 * from translst11.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Caches the six child views of one row so that a recycled row skips findViewById.
		 */
		public class ViewHolder {
			public TextView row00, row11, row22;
			public Button btn00,btn11;
			public ImageView img00;

		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			ViewHolder holder;
			// A null convertView means a new row is inflated and tagged with its holder; otherwise
			// the holder is recovered from the recycled row's tag.
			if (convertView == null) {

				vi = inflater.inflate(R.layout.offer_raw, parent, false);

				holder = new ViewHolder();
				/****** View Holder Object to contain offer_raw.xml file elements ******/

				holder.row00 = (TextView) vi.findViewById(R.id.textname);

				holder.row11 = (TextView) vi.findViewById(R.id.textdisc);

				holder.row22 = (TextView)vi.findViewById(R.id.textprice);

				holder.btn00 = (Button) vi.findViewById(R.id.btnweb);

				holder.btn11 = (Button) vi.findViewById(R.id.btnbook);

				holder.img00 = (ImageView) vi.findViewById(R.id.imageitem);

				vi.setTag(holder);
			} else {

				holder = (ViewHolder) vi.getTag();
			}

			// The bean is final so that every click listener below can capture it; each bind sets
			// new listeners, which replace those of the bean that last used a recycled row.
			final OfferBean fbb = translst11.get(position);

			holder.row00.setText(fbb.getItemName());

			holder.row11.setText(fbb.getItemDescription());
			// For example, a Price of "49.5" is shown as "Rs. 49.5".
			holder.row22.setText("Rs. "+fbb.getPrice());

			// drop the leading character of the server image path
			final String imgurl=fbb.getItemImage().substring(1);
			// lastIndexOf returns -1 when there is no "/", and -1 + 1 = 0 keeps the whole string;
			// here the file name is "offer1.png".
			final String imgnm= imgurl.substring(imgurl.lastIndexOf("/")+1).trim();

			// The folder is checked on every bind, so a scrolled row can switch from the download
			// path to the cached file once the file appears.
			final List<String> listimgnm=listValidFiles(imgnm);
			if(listimgnm.size()>0)
			{
				// The cached file is decoded straight into the row on the UI thread.
				Bitmap bmp = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString()
						+ "/TopupApp/DownloadImages/"+imgnm);
				holder.img00.setImageBitmap(bmp);

			}
			else
			{
				// The relative path is appended to the server base, so "/img/offer1.png" becomes
				// base + "/Recharge/img/offer1.png".
				final String parameter0 = new String("http://topup-service.example/Recharge"+imgurl);
				// The URL is stored as the view's tag and the view itself is passed to the task,
				// so the task reads the address from the tag.
				holder.img00.setTag(parameter0);
				DownloadImageTask mTask = new DownloadImageTask();
				mTask.execute(holder.img00);
			}//endelse


			// Tapping the image opens a full-screen details dialog for this offer; btn00 below
			// builds the same dialog.
			holder.img00.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {


					final Dialog viewDialog1123 = new Dialog(context);
					Window window = viewDialog1123.getWindow();
					// FLAG_DIM_BEHIND darkens the list behind the dialog.
					window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
							WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
					LayoutInflater lin1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View dialogView1123 = lin1.inflate(R.layout.offer_details, null);
					viewDialog1123.setContentView(dialogView1123);
					viewDialog1123.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
							WindowManager.LayoutParams.FILL_PARENT);
					viewDialog1123.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
					// The dialog is shown before its views are filled in; findViewById still works
					// because setContentView has already attached the layout.
					viewDialog1123.show();
					TextView textname22= (TextView) dialogView1123.findViewById(R.id.textname22);
					TextView textdisc22=(TextView) dialogView1123.findViewById(R.id.textdisc22);
					TextView textprice22=(TextView) dialogView1123.findViewById(R.id.textprice22);
					Button btnbook22=(Button) dialogView1123.findViewById(R.id.btnbook22);
					ImageView imageitem22 = (ImageView) dialogView1123.findViewById(R.id.imageitem22);

					textname22.setText(fbb.getItemName());
					textdisc22.setText(fbb.getItemDescription());
					textprice22.setText("Rs. "+fbb.getPrice());

					// The image name and cache check are worked out again here, in the same way as
					// for the row, so the dialog gets its own load.
					final String imgurl=fbb.getItemImage().substring(1);
					System.out.println("imgurl="+imgurl);
					final String imgnm= imgurl.substring(imgurl.lastIndexOf("/")+1).trim();
					System.out.println("imgnm="+imgnm);

					final List<String> listimgnm=listValidFiles(imgnm);
					if(listimgnm.size()>0)
					{
						Bitmap bmp = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString()
								+ "/TopupApp/DownloadImages/"+imgnm);
						imageitem22.setImageBitmap(bmp);

					}
					else
					{
						final String parameter0 = new String("http://topup-service.example/Recharge"+imgurl);
						imageitem22.setTag(parameter0);
						DownloadImageTask mTask = new DownloadImageTask();
						mTask.execute(imageitem22);
					}//endelse



					// Book opens the registration form on top of the details dialog; the details
					// dialog stays open underneath.
					btnbook22.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final Dialog viewDialog = new Dialog(context);
							Window window = viewDialog.getWindow();
							window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
									WindowManager.LayoutParams.FLAG_DIM_BEHIND);
							viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							LayoutInflater lin = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View dialogViewr = lin.inflate(R.layout.offer_registration, null);
							viewDialog.setContentView(dialogViewr);
							viewDialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
							viewDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
							viewDialog.show();

							final Button btnBookOrder=(Button) viewDialog.findViewById(R.id.btnBookOrder);
							final TextView txtPrice=(TextView) viewDialog.findViewById(R.id.txtPrice);
							final TextView textqtymin=(TextView) viewDialog.findViewById(R.id.textqtymin);
							final TextView txtTotalPrice=(TextView)viewDialog.findViewById(R.id.txtTotalPrice);
							final EditText edtQty=(EditText) viewDialog.findViewById(R.id.edtQty);
							TextView txtHeaderitem=(TextView) viewDialog.findViewById(R.id.txtHeaderitem);
							txtHeaderitem.setText(""+fbb.getItemName());
							// Price and MinQty are kept as the server's strings and parsed only
							// when they are needed, so a non-numeric value only fails those
							// parses.
							final String price=fbb.getPrice();
							final int prid=fbb.getId();
							final String prqt=fbb.getMinQty();
							final String prnm=fbb.getItemName();
							textqtymin.setText("Min Quantity : "+prqt);
							txtPrice.setText(""+price);
							// The quantity starts at the minimum. The watcher is added after this
							// setText, so it does not fire for it, and the total has to be
							// computed once by hand below.
							edtQty.setText(prqt);

							// For example, price "49.5" and minimum "2" give 2 × 49.5 = 99.0,
							// shown as "Rs. 99.0". If either value does not parse, the total text
							// is left as the layout set it.
							try
							{
								String totalqty = edtQty.getText().toString().trim();
								int totalQtyConv = Integer.parseInt(totalqty);
								double totalPriceConv = Double.parseDouble(price);
								double finalamt = totalQtyConv * totalPriceConv;
								txtTotalPrice.setText("Rs. " + finalamt);

							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							// The total is recomputed on every edit. Text that is empty or not a
							// number throws inside the try, so the previous total stays on screen.
							edtQty.addTextChangedListener(new TextWatcher() {
								@Override
								public void onTextChanged(CharSequence s, int start, int before, int count) {
							try
							{
								String totalqty = edtQty.getText().toString().trim();
								int totalQtyConv = Integer.parseInt(totalqty);
								double totalPriceConv = Double.parseDouble(price);
								double finalamt = totalQtyConv * totalPriceConv;
								txtTotalPrice.setText("Rs. " + finalamt);

							}
							catch (Exception e)
							{
								e.printStackTrace();

							}

								}

								@Override
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {

								}

								@Override
								public void afterTextChanged(Editable s) {

								}
							});
							btnBookOrder.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									// Removing "Rs." turns "Rs. 99.0" back into "99.0"; this
									// displayed total is what gets sent as Amount.
									final	String ttlprice=txtTotalPrice.getText().toString().replace("Rs.","").trim();
									final String prqty=edtQty.getText().toString().trim();
									// MinQty must be an integer string; otherwise this throws
									// before any check runs.
									final int qt=Integer.parseInt(prqt);
									if(prqty.length()<=0)
									{Toast.makeText(OffersActivity.this,"Quantity must be grater or equal Minimum Quantity.",Toast.LENGTH_LONG).show(); }
									else if(ttlprice.length()<=0)
									{Toast.makeText(OffersActivity.this,"Invalid Amount.",Toast.LENGTH_LONG).show(); }
									else
									{   int intqty=0;
										try
										{
											// A quantity that does not parse leaves intqty at 0,
											// which fails the minimum check below whenever the
											// minimum is above 0.
											intqty=Integer.parseInt(prqty);
										}
										catch (Exception e){}

										// For example, with a minimum of 2, typing "1" is rejected
										// and "2" or more goes through.
										if(intqty<qt)
										{Toast.makeText(OffersActivity.this,"Quantity must be grater or equal Minimum Quantity.",Toast.LENGTH_LONG).show(); }
										else
										{
											// The form closes before the request starts, so the
											// reply dialog appears over the details dialog.
											viewDialog.dismiss();
											final Dialog progressDialog = new Dialog(OffersActivity.this,R.style.TransparentProgressDialogWithPngImage);
											final View mn = LayoutInflater.from(OffersActivity.this).inflate(R.layout.remove_border_pdialog, null);
											progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
											progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
											progressDialog.setContentView(mn);
											WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
											int height = getResources().getDisplayMetrics().heightPixels;
											wmlp.y = height / 4;
											progressDialog.getWindow().setAttributes(wmlp);
											progressDialog.setCancelable(false);
											progressDialog.show();

											// This is the same worker and handler pair as the
											// offer fetch; the handler is built here on the UI
											// thread inside onClick, so it posts back to the main
											// looper.
											Thread grpnetThread2 = new Thread()
											{
												//declare a handler on main UI thread which receives messages from secondary thread
												//and update the UI
												private Handler grpmessageHandler2 = new Handler()
												{
													public void handleMessage(Message grpmsg2)
													{

														super.handleMessage(grpmsg2);
														//this is where the data from the request will be received once
														//the request finishes
														switch (grpmsg2.what)
														{
															case 2:
															{
																//here .getData().getString("text") receives the data froms server
																String res = grpmsg2.getData().getString("text").trim();
																// Whatever the server returns is shown as it is, so
																// success and failure messages come from the server
																// text; a thrown request shows "Error".
																getInfoDialog(res);
															}
															// The progress dialog is dismissed after the switch,
															// so it closes for any message value, not only 2.
															break;
														}progressDialog.dismiss();
													}
												};
												public void run()
												{
													//SENDING REQUEST TO SERVER WHICH PERFORMS A TASK THAT DEPENDS ON INTERNET
													//AND RETURN DATA
													//CREATE A MESSAGE WHICH CAN BE SEND TO MAINTHREAD CONTAINING THE DATA
													//WHICH CAME FROM INTERNET DATA
													String grptext="";
													Message grpresp = Message.obtain();
													grpresp.what = 2;
													try
													{   ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
														// The credentials come from the AppUtils statics set
														// in onCreate, not from this dialog.
														nameValuePairs.add(new BasicNameValuePair("Mob", AppUtils.RECHARGE_REQUEST_MOBILENO));
														nameValuePairs.add(new BasicNameValuePair("pin", AppUtils.RECHARGE_REQUEST_PIN));
														nameValuePairs.add(new BasicNameValuePair("Cmd","OFFERBOOK"));
														nameValuePairs.add(new BasicNameValuePair("ItemId", ""+prid));
														nameValuePairs.add(new BasicNameValuePair("ItemName", prnm));
														// ttlprice and prqty are captured as final strings
														// when OK is pressed, so later edits to the closed
														// form cannot change them.
														nameValuePairs.add(new BasicNameValuePair("Amount", ttlprice));
														nameValuePairs.add(new BasicNameValuePair("Qty", prqty));
														nameValuePairs.add(new BasicNameValuePair("source", "ANDROID"));

														//performing a post request
														grptext = CustomHttpClient.executeHttpPost("http://topup-service.example/ReCharge/APIAndroid.aspx",nameValuePairs);
														System.out.println("url----"+grptext);
														Bundle b = new Bundle();
														b.putString("text", grptext);
														grpresp.setData(b);
													}
													catch (Exception ex)
													{
														// This literal is what getInfoDialog shows when the
														// POST throws.
														grptext = "Error";
														Bundle b = new Bundle();
														b.putString("text", grptext);
														grpresp.setData(b);
														ex.printStackTrace();
													}
													//final response from the server is posted back to the main thread
													grpmessageHandler2.sendMessage(grpresp);
												}
											};
											grpnetThread2.start();

									}
								}
								}
							});


						}
					});


				}
			});

			// btn00 builds the same details dialog and booking flow as the image click above,
			// including the same price and minimum-quantity checks.
			holder.btn00.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {


					final Dialog viewDialog1123 = new Dialog(context);
					Window window = viewDialog1123.getWindow();
					window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
							WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
					LayoutInflater lin1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View dialogView1123 = lin1.inflate(R.layout.offer_details, null);
					viewDialog1123.setContentView(dialogView1123);
					viewDialog1123.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
							WindowManager.LayoutParams.FILL_PARENT);
					viewDialog1123.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
					viewDialog1123.show();
					TextView textname22= (TextView) dialogView1123.findViewById(R.id.textname22);
					TextView textdisc22=(TextView) dialogView1123.findViewById(R.id.textdisc22);
					TextView textprice22=(TextView) dialogView1123.findViewById(R.id.textprice22);
					Button btnbook22=(Button) dialogView1123.findViewById(R.id.btnbook22);
					ImageView imageitem22 = (ImageView) dialogView1123.findViewById(R.id.imageitem22);

					textname22.setText(fbb.getItemName());
					textdisc22.setText(fbb.getItemDescription());
					textprice22.setText("Rs. "+fbb.getPrice());

					// The image is resolved the same way as for the row: the first character is
					// dropped, the name is taken after the last "/", and the cache is used or a
					// download is started.
					final String imgurl=fbb.getItemImage().substring(1);
					final String imgnm= imgurl.substring(imgurl.lastIndexOf("/")+1).trim();
					final List<String> listimgnm=listValidFiles(imgnm);
					if(listimgnm.size()>0)
					{
						Bitmap bmp = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString()
								+ "/TopupApp/DownloadImages/"+imgnm);
						imageitem22.setImageBitmap(bmp);

					}
					else
					{
						final String parameter0 = new String("http://topup-service.example/Recharge"+imgurl);
						imageitem22.setTag(parameter0);
						DownloadImageTask mTask = new DownloadImageTask();
						mTask.execute(imageitem22);
					}//endelse



					// This book button behaves the same as the one in the image-click dialog: it
					// shows a registration form that is checked against MinQty before posting.
					btnbook22.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final Dialog viewDialog = new Dialog(context);
							Window window = viewDialog.getWindow();
							window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
									WindowManager.LayoutParams.FLAG_DIM_BEHIND);
							viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							LayoutInflater lin = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View dialogViewr = lin.inflate(R.layout.offer_registration, null);
							viewDialog.setContentView(dialogViewr);
							viewDialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
									WindowManager.LayoutParams.WRAP_CONTENT);
							viewDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
							viewDialog.show();

							final Button btnBookOrder = (Button) viewDialog.findViewById(R.id.btnBookOrder);
							final TextView txtPrice = (TextView) viewDialog.findViewById(R.id.txtPrice);
							final TextView textqtymin=(TextView) viewDialog.findViewById(R.id.textqtymin);
							final TextView txtTotalPrice = (TextView) viewDialog.findViewById(R.id.txtTotalPrice);
							final EditText edtQty = (EditText) viewDialog.findViewById(R.id.edtQty);


							final String price = fbb.getPrice();
							TextView txtHeaderitem = (TextView) viewDialog.findViewById(R.id.txtHeaderitem);
							txtHeaderitem.setText("" + fbb.getItemName());
							final int prid=fbb.getId();
							final String prqt = fbb.getMinQty();
							final String prnm=fbb.getItemName();
							textqtymin.setText("Min Quantity : " + prqt);
							txtPrice.setText("" + price);
							// As above, the watcher is not yet attached at this point, so the try
							// block right after this sets the first total itself.
							edtQty.setText(prqt);

							try {
								String totalqty = edtQty.getText().toString().trim();
								int totalQtyConv = Integer.parseInt(totalqty);
								double totalPriceConv = Double.parseDouble(price);
								double finalamt = totalQtyConv * totalPriceConv;
								txtTotalPrice.setText("Rs. " + finalamt);

							} catch (Exception e) {
								e.printStackTrace();
							}
							edtQty.addTextChangedListener(new TextWatcher() {
								@Override
								public void onTextChanged(CharSequence s, int start, int before, int count) {
									try {
										String totalqty = edtQty.getText().toString().trim();
										int totalQtyConv = Integer.parseInt(totalqty);
										double totalPriceConv = Double.parseDouble(price);
										double finalamt = totalQtyConv * totalPriceConv;
										txtTotalPrice.setText("Rs. " + finalamt);

									} catch (Exception e) {
										e.printStackTrace();

									}

								}

								@Override
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {

								}

								@Override
								public void afterTextChanged(Editable s) {

								}
							});
							// These checks run in the same order as in the other flows: quantity
							// text not empty, total text not empty, then quantity at least the
							// minimum.
							btnBookOrder.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									final String ttlprice = txtTotalPrice.getText().toString().replace("Rs.", "").trim();
									final String prqty = edtQty.getText().toString().trim();
									final int qt=Integer.parseInt(prqt);
									if (prqty.length() <= 0) {
										Toast.makeText(OffersActivity.this, "Quantity must be grater or equal Minimum Quantity.", Toast.LENGTH_LONG).show();
									} else if (ttlprice.length() <= 0) {
										Toast.makeText(OffersActivity.this, "Invalid Amount.", Toast.LENGTH_LONG).show();
									} else {

										int intqty=0;
										try
										{
											intqty=Integer.parseInt(prqty);
										}
										catch (Exception e){}

										if(intqty<qt)
										{Toast.makeText(OffersActivity.this,"Quantity must be grater or equal Minimum Quantity.",Toast.LENGTH_LONG).show(); }
										else
										{
											viewDialog.dismiss();
											final Dialog progressDialog = new Dialog(OffersActivity.this, R.style.TransparentProgressDialogWithPngImage);
											final View mn = LayoutInflater.from(OffersActivity.this).inflate(R.layout.remove_border_pdialog, null);
											progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
											progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
											progressDialog.setContentView(mn);
											WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
											int height = getResources().getDisplayMetrics().heightPixels;
											wmlp.y = height / 4;
											progressDialog.getWindow().setAttributes(wmlp);
											progressDialog.setCancelable(false);
											progressDialog.show();

											// The handler is created on the UI thread when this
											// Thread object is built, so its dismiss and dialog
											// calls run on the main thread.
											Thread grpnetThread2 = new Thread() {
												//declare a handler on main UI thread which receives messages from secondary thread
												//and update the UI
												private Handler grpmessageHandler2 = new Handler() {
													public void handleMessage(Message grpmsg2) {

														super.handleMessage(grpmsg2);
														//this is where the data from the request will be received once
														//the request finishes
														switch (grpmsg2.what) {
															case 2: {
																//here .getData().getString("text") receives the data froms server
																String res = grpmsg2.getData().getString("text").trim();
																getInfoDialog(res);
															}
															break;
														}
														// This call sits outside the switch, so any message
														// closes the progress dialog.
														progressDialog.dismiss();
													}
												};

												public void run() {
													//SENDING REQUEST TO SERVER WHICH PERFORMS A TASK THAT DEPENDS ON INTERNET
													//AND RETURN DATA
													//CREATE A MESSAGE WHICH CAN BE SEND TO MAINTHREAD CONTAINING THE DATA
													//WHICH CAME FROM INTERNET DATA
													String grptext = "";
													Message grpresp = Message.obtain();
													grpresp.what = 2;
													try {
														ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
														nameValuePairs.add(new BasicNameValuePair("Mob", AppUtils.RECHARGE_REQUEST_MOBILENO));
														nameValuePairs.add(new BasicNameValuePair("pin", AppUtils.RECHARGE_REQUEST_PIN));
														nameValuePairs.add(new BasicNameValuePair("Cmd", "OFFERBOOK"));
														nameValuePairs.add(new BasicNameValuePair("ItemId",""+prid));
														nameValuePairs.add(new BasicNameValuePair("ItemName",prnm));
														nameValuePairs.add(new BasicNameValuePair("Amount", ttlprice));
														nameValuePairs.add(new BasicNameValuePair("Qty", prqty));
														nameValuePairs.add(new BasicNameValuePair("source", "ANDROID"));

														//performing a post request
														grptext = CustomHttpClient.executeHttpPost("http://topup-service.example/ReCharge/APIAndroid.aspx", nameValuePairs);
														System.out.println("url----" + grptext);
														Bundle b = new Bundle();
														b.putString("text", grptext);
														grpresp.setData(b);
													} catch (Exception ex) {
														// On failure, "Error" is shown in the info dialog
														// instead of a server reply.
														grptext = "Error";
														Bundle b = new Bundle();
														b.putString("text", grptext);
														grpresp.setData(b);
														ex.printStackTrace();
													}
													//final response from the server is posted back to the main thread
													grpmessageHandler2.sendMessage(grpresp);
												}
											};
											grpnetThread2.start();

										}
									}
								}
							});


						}
					});


				}
			});

			// btn11 skips the details dialog and opens the booking form for this row's offer
			// directly.
			holder.btn11.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Dialog viewDialog = new Dialog(context);
					Window window = viewDialog.getWindow();
					window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
							WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					LayoutInflater lin = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View dialogViewr = lin.inflate(R.layout.offer_registration, null);
					viewDialog.setContentView(dialogViewr);
					viewDialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
							WindowManager.LayoutParams.WRAP_CONTENT);
					viewDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
					viewDialog.show();

					final Button btnBookOrder = (Button) viewDialog.findViewById(R.id.btnBookOrder);
					final TextView txtPrice = (TextView) viewDialog.findViewById(R.id.txtPrice);
					final TextView textqtymin=(TextView) viewDialog.findViewById(R.id.textqtymin);
					final TextView txtTotalPrice = (TextView) viewDialog.findViewById(R.id.txtTotalPrice);
					final EditText edtQty = (EditText) viewDialog.findViewById(R.id.edtQty);
					final String price = fbb.getPrice();
					TextView txtHeaderitem = (TextView) viewDialog.findViewById(R.id.txtHeaderitem);
					txtHeaderitem.setText("" + fbb.getItemName());

					final int prid=fbb.getId();
					final String prqt = fbb.getMinQty();
					final String prnm=fbb.getItemName();
					textqtymin.setText("Min Quantity : " + prqt);
					txtPrice.setText("" + price);
					// This prefill happens before the watcher exists, so the try block below
					// computes the starting total; for example, a minimum of "3" and price "10"
					// give "Rs. 30.0".
					edtQty.setText(prqt);

					try {
						String totalqty = edtQty.getText().toString().trim();
						int totalQtyConv = Integer.parseInt(totalqty);
						double totalPriceConv = Double.parseDouble(price);
						double finalamt = totalQtyConv * totalPriceConv;
						txtTotalPrice.setText("Rs. " + finalamt);

					} catch (Exception e) {
						e.printStackTrace();
					}
					// This recomputes quantity × price on each keystroke; input that does not
					// parse leaves the last good total in place.
					edtQty.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							try {
								String totalqty = edtQty.getText().toString().trim();
								int totalQtyConv = Integer.parseInt(totalqty);
								double totalPriceConv = Double.parseDouble(price);
								double finalamt = totalQtyConv * totalPriceConv;
								txtTotalPrice.setText("Rs. " + finalamt);

							} catch (Exception e) {
								e.printStackTrace();

							}

						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
						}
					});
					// Only this click sends the order; the total is read back from the label
					// rather than recomputed.
					btnBookOrder.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final String ttlprice = txtTotalPrice.getText().toString().replace("Rs.", "").trim();
							final String prqty = edtQty.getText().toString().trim();
							// This throws if MinQty is not an integer, and the click then does
							// nothing visible.
							final int qt=Integer.parseInt(prqt);
							if (prqty.length() <= 0)
							{
								Toast.makeText(OffersActivity.this, "Quantity must be grater or equal Minimum Quantity.", Toast.LENGTH_LONG).show();
							} else if (ttlprice.length() <= 0) {
								Toast.makeText(OffersActivity.this, "Invalid Amount.", Toast.LENGTH_LONG).show();
							} else
							{
								int intqty=0;
								try
								{
									intqty=Integer.parseInt(prqty);
								}
								catch (Exception e){}

								// Quantity text that is not a number counts as 0 and is rejected
								// whenever the minimum is above 0.
								if(intqty<qt)
								{Toast.makeText(OffersActivity.this,"Quantity must be grater or equal Minimum Quantity.",Toast.LENGTH_LONG).show(); }
								else
								{
									// The form is dismissed before the non-cancelable progress
									// dialog appears, so only one of the two is on screen.
									viewDialog.dismiss();
									final Dialog progressDialog = new Dialog(OffersActivity.this, R.style.TransparentProgressDialogWithPngImage);
									final View mn = LayoutInflater.from(OffersActivity.this).inflate(R.layout.remove_border_pdialog, null);
									progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
									progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									progressDialog.setContentView(mn);
									WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
									int height = getResources().getDisplayMetrics().heightPixels;
									wmlp.y = height / 4;
									progressDialog.getWindow().setAttributes(wmlp);
									progressDialog.setCancelable(false);
									progressDialog.show();

									Thread grpnetThread2 = new Thread() {
										//declare a handler on main UI thread which receives messages from secondary thread
										//and update the UI
										private Handler grpmessageHandler2 = new Handler() {
											public void handleMessage(Message grpmsg2) {

												super.handleMessage(grpmsg2);
												//this is where the data from the request will be received once
												//the request finishes
												switch (grpmsg2.what) {
													case 2: {
														//here .getData().getString("text") receives the data froms server
														String res = grpmsg2.getData().getString("text").trim();
														getInfoDialog(res);
													}
													break;
												}
												// Closes the progress dialog after the reply dialog
												// has been opened in the switch.
												progressDialog.dismiss();
											}
										};

										// Builds the same eight-field OFFERBOOK post as the other
										// two booking flows.
										public void run() {
											//SENDING REQUEST TO SERVER WHICH PERFORMS A TASK THAT DEPENDS ON INTERNET
											//AND RETURN DATA
											//CREATE A MESSAGE WHICH CAN BE SEND TO MAINTHREAD CONTAINING THE DATA
											//WHICH CAME FROM INTERNET DATA
											String grptext = "";
											Message grpresp = Message.obtain();
											grpresp.what = 2;
											try {
												ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
												nameValuePairs.add(new BasicNameValuePair("Mob", AppUtils.RECHARGE_REQUEST_MOBILENO));
												nameValuePairs.add(new BasicNameValuePair("pin", AppUtils.RECHARGE_REQUEST_PIN));
												nameValuePairs.add(new BasicNameValuePair("Cmd", "OFFERBOOK"));
												nameValuePairs.add(new BasicNameValuePair("ItemId",""+prid));
												nameValuePairs.add(new BasicNameValuePair("ItemName",prnm));
												nameValuePairs.add(new BasicNameValuePair("Amount", ttlprice));
												nameValuePairs.add(new BasicNameValuePair("Qty", prqty));
												nameValuePairs.add(new BasicNameValuePair("source", "ANDROID"));

												//performing a post request
												grptext = CustomHttpClient.executeHttpPost("http://topup-service.example/ReCharge/APIAndroid.aspx", nameValuePairs);
												System.out.println("url----" + grptext);
												Bundle b = new Bundle();
												b.putString("text", grptext);
												grpresp.setData(b);
											} catch (Exception ex) {
												// Any exception from the post turns into the text
												// "Error" for the info dialog.
												grptext = "Error";
												Bundle b = new Bundle();
												b.putString("text", grptext);
												grpresp.setData(b);
												ex.printStackTrace();
											}
											//final response from the server is posted back to the main thread
											grpmessageHandler2.sendMessage(grpresp);
										}
									};
									grpnetThread2.start();

								}
							}
						}
					});


				}
			});



			// The same view is returned whether it was inflated or recycled, now bound to this
			// position's offer.
			return vi;
		}
	}


	/**
	 * The back key is handled here instead of by the default back behaviour: this screen finishes
	 * and a fresh home screen is started, chosen by "ut_type".
	 */
	@Override
	public void onBackPressed()
	{
		String usertype = PreferenceManager.getDefaultSharedPreferences(OffersActivity.this).getString("ut_type", "");

		// "dealer" or "user", in any case, lead to HomeScreenActivity.
		if(usertype.toLowerCase().equalsIgnoreCase("dealer")||usertype.toLowerCase().equalsIgnoreCase("user"))
		{
			finish();
			Intent homeScreenIntent = new Intent(OffersActivity.this, HomeScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
		else
		if(usertype.toLowerCase().equalsIgnoreCase("fos"))
		{
			// "fos" leads to the FOS screen.
			finish();
			Intent homeScreenIntent = new Intent(OffersActivity.this, FOSScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
		else
		{
			// Every other value, including a missing type, goes to DistributorScreenActivity.
			finish();
			Intent homeScreenIntent = new Intent(OffersActivity.this, DistributorScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
	}
}
