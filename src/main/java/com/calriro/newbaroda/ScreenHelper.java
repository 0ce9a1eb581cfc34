/*
 * Static UI helpers shared by the screens, each taking the calling Activity. showProgress shows a
 * progress dialog that cannot be cancelled, so the caller must dismiss it. getInfoDialog shows a
 * dialog that either of its buttons closes. The navigation helpers close the current screen and
 * start the dashboard for the stored user type. The private constructor stops the class from being
 * instantiated.
 */
package com.calriro.newbaroda;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

// What the added screens share: the transparent progress dialog, the customdialog Info dialog
// and the way back to the dashboard by the user's type.
final class ScreenHelper {

	private ScreenHelper() {
	}

	static Dialog showProgress(Activity a) {
		// The dialog is returned already shown, and the caller owns it; setCancelable(false) below
		// blocks the back key, so only the caller's dismiss() closes it.
		final Dialog progressDialog = new Dialog(a, R.style.TransparentProgressDialogWithPngImage);
		final View mn = LayoutInflater.from(a).inflate(R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		// Android requires window features to be requested before setContentView, so this order
		// must stay.
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(mn);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		// Moves the dialog down from its gravity position by a quarter of the screen height; on a
		// 1920-pixel-high screen, y = 480.
		wmlp.y = a.getResources().getDisplayMetrics().heightPixels / 4;
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);
		progressDialog.show();
		return progressDialog;
	}

	static void getInfoDialog(Activity a, String title, String message) {
		final Dialog dialog2 = new Dialog(a);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		((TextView) dialog2.findViewById(R.id.textViewtitle1)).setText(title);
		final TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);
		textmsg.setMovementMethod(new ScrollingMovementMethod());

		dialog2.setCancelable(false);
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		};
		// Both buttons only dismiss, and neither tells the caller which one was pressed.
		dialog2.findViewById(R.id.BTN_OK1).setOnClickListener(close);
		dialog2.findViewById(R.id.BTN_CANCEL1).setOnClickListener(close);
		dialog2.show();
	}

	// Closes the screen and opens the dashboard: dealer/user → HomeScreenActivity, fos → FOSScreenActivity, else DistributorScreenActivity.
	static void openDashboard(Activity a, String usertype) {
		Intent homeScreenIntent;
		// equalsIgnoreCase lets "Dealer" and "DEALER" match. Any other type, including the empty
		// string, falls through to the distributor dashboard.
		if (usertype.equalsIgnoreCase("dealer") || usertype.equalsIgnoreCase("user"))
			homeScreenIntent = new Intent(a, HomeScreenActivity.class);
		else if (usertype.equalsIgnoreCase("fos"))
			homeScreenIntent = new Intent(a, FOSScreenActivity.class);
		else
			homeScreenIntent = new Intent(a, DistributorScreenActivity.class);
		// finish() only marks this screen to close, so the start that follows still runs from it;
		// overridePendingTransition must come after startActivity to apply to that transition.
		a.finish();
		a.startActivity(homeScreenIntent);
		a.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
	}

	// The back arrow and the back key: the dashboard of the logged-in user's type.
	static void backToDashboard(Activity a) {
		// When the preference is unset, the "" default sends the user to the distributor
		// dashboard.
		openDashboard(a, PreferenceManager.getDefaultSharedPreferences(a).getString(AppUtils.UT_PREFERENCE, ""));
	}
}
