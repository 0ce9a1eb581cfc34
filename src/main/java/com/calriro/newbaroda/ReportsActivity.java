/*
 * Shows report rows fetched from the server for the logged-in user, with a kind spinner and a
 * from/to date range. onCreate wires the views, copies the saved login number and PIN into
 * AppUtils's static fields, sets both dates to today and then calls the setupScreen hook. loadList
 * fetches listUrl() on a worker thread. Back on the UI thread, it clears rowlist, lets readList
 * refill it and shows it through RowAdapter. Subclasses change the screen by overriding
 * setupScreen, listUrl, readList and bindRow.
 */
package com.calriro.newbaroda;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// A report by kind and date range; also the list screen that FOSstatementsActivity and the payment request lists extend.
public class ReportsActivity extends Activity {
	protected ImageView imageViewback;
	protected Spinner spinreportkind;
	protected EditText edtfromdate, edttodate;
	protected Button btnsearch;
	protected ListView ListViewreport;

	// One row each: title, amount, status, date, details
	protected List<String[]> rowlist = new ArrayList<String[]>();

	/**
	 * Indexed by spinner position, so the order must match the "Recharge", "Credit", "Debit" items
	 * set below.
	 */
	private final String cmdArray[] = { "RechargeReport", "CreditReport", "DebitReport" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reports_screen);

		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		imageViewback = (ImageView) findViewById(R.id.imageViewback);
		spinreportkind = (Spinner) findViewById(R.id.spinreportkind);
		edtfromdate = (EditText) findViewById(R.id.edtfromdate);
		edttodate = (EditText) findViewById(R.id.edttodate);
		btnsearch = (Button) findViewById(R.id.btnsearch);
		ListViewreport = (ListView) findViewById(R.id.ListViewreport);

		// These are loaded before setupScreen, because a subclass may call loadList from it and
		// every list URL reads these fields.
		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(this);
		AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString("pin", "");

		// Both dates start as today in dd/MM/yyyy and go into URLs as typed, after trimming.
		String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		edtfromdate.setText(today);
		edttodate.setText(today);
		spinreportkind.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner, new String[] { "Recharge", "Credit", "Debit" }));

		btnsearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadList();
			}
		});

		imageViewback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// setupScreen is called last, once the views, login fields and default dates are ready.
		setupScreen();
	}

	// Title and the fields this screen shows; the reports wait for Search.
	protected void setupScreen() {
	}

	/**
	 * Fills the login and date placeholders of a URL template. The date fields are read at call
	 * time, so edits made before Search are used.
	 */
	protected String datesUrl(String url) {
		return url.replaceAll("<mobileno>", AppUtils.RECHARGE_REQUEST_MOBILENO)
				.replaceAll("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN)
				.replaceAll("<startdt>", edtfromdate.getText().toString().trim())
				.replaceAll("<enddt>", edttodate.getText().toString().trim());
	}

	protected String listUrl() {
		// Position 0, 1 or 2 picks RechargeReport, CreditReport or DebitReport for <cmd>.
		return datesUrl(AppUtils.Reports).replaceAll("<cmd>", cmdArray[spinreportkind.getSelectedItemPosition()]);
	}

	// Fields of one '#' record (order as the server's reports give them) → title, amount, status, date, details
	protected String[] readRow(String f[]) {
		// Recharge records need six fields: f1 and f2 form the title and f0 becomes the Txn Id.
		// Credit and debit records need seven: f0 goes in brackets after f1, and the status is the
		// spinner text, such as CREDIT. A shorter record throws, which ends readList's loop at
		// that record.
		if (spinreportkind.getSelectedItemPosition() == 0)
			return new String[] { f[1] + " " + f[2], f[3], f[4], f[5], "Txn Id : " + f[0] };
		return new String[] { f[1] + " (" + f[0] + ")", f[2], spinreportkind.getSelectedItem().toString().toUpperCase(), f[5],
				"Opening-Closing : " + f[3] + " - " + f[4] + "\n" + f[6] };
	}

	// Fills rowlist from the reply; returns the message to show when it lists nothing, else null.
	protected String readList(String res) {
		// A reply without '#' has no records. A null or blank reply gives "No record found.", and
		// any other text is shown as the server's message.
		if (res == null || !res.contains("#"))
			return res == null || res.trim().equals("") ? "No record found." : res.trim();
		try {
			// Records are separated by '#'; the last segment is skipped
			String arr[] = res.split("#");
			// For "r1#r2#tail" the loop reads r1 and r2. The -1 limit keeps empty trailing fields,
			// so "5,a,,,," still yields six fields.
			for (int i = 0; i < arr.length - 1; i++)
				rowlist.add(readRow(arr[i].split(",", -1)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null is returned even after a parse error, so no dialog appears and the rows read so far
		// are shown.
		return null;
	}

	protected void loadList() {
		// The URL is built on the UI thread before the worker starts, so the date fields and
		// spinner are read there, not from the worker.
		final String fnlurl = listUrl();
		final Dialog progressDialog = ScreenHelper.showProgress(this);

		Thread welcomeThread = new Thread() {
			String res = "";

			@Override
			public void run() {
				try {
					res = CustomHttpClient.executeHttpGet(fnlurl);
				} catch (Exception e) {
					// A failed request becomes "", which each readList treats as an empty reply.
					res = "";
					e.printStackTrace();
				}
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				grpmessageHandler2.sendMessage(grpresp);
			}

			// This Handler is created while the Thread object is constructed on the calling UI
			// thread, so handleMessage runs there and may touch views.
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {
					case 2:
						// rowlist is cleared first because readList implementations only append to
						// it.
						rowlist.clear();
						String msg = readList(res);
						// A new adapter on every load makes the list show the refilled rowlist.
						ListViewreport.setAdapter(new RowAdapter(ReportsActivity.this));
						progressDialog.dismiss();
						if (msg != null)
							ScreenHelper.getInfoDialog(ReportsActivity.this, "Info", msg);
						break;
					default:
						break;
					}
				}
			};
		};
		welcomeThread.start();
	}

	// The row's accept/reject buttons; only the child payment request list shows them.
	protected void bindRow(View vi, int position) {
		// The buttons are hidden by default. Overrides must set visibility on every call, because
		// rows are recycled.
		vi.findViewById(R.id.layoutrowbuttons).setVisibility(View.GONE);
	}

	public class RowAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public RowAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return rowlist.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are reached by position in rowlist, so the position itself serves as the item
			// and the id.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view still shows an earlier row, so every text and bindRow are applied
			// again below.
			View vi = convertView != null ? convertView : inflater.inflate(R.layout.reports_row, parent, false);
			String row[] = rowlist.get(position);
			((TextView) vi.findViewById(R.id.textrowtitle)).setText(row[0]);
			((TextView) vi.findViewById(R.id.textrowamount)).setText("Rs " + row[1]);
			((TextView) vi.findViewById(R.id.textrowstatus)).setText(row[2]);
			((TextView) vi.findViewById(R.id.textrowdate)).setText(row[3]);
			((TextView) vi.findViewById(R.id.textrowdetail)).setText(row[4]);
			// bindRow runs after the texts are set, so an override sees a fully filled row.
			bindRow(vi, position);
			return vi;
		}
	}

	@Override
	public void onBackPressed() {
		ScreenHelper.backToDashboard(this);
	}
}
