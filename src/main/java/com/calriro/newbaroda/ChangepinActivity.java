/*
 * Checks the old PIN against AppUtils.RECHARGE_REQUEST_PIN, requires a non-empty new PIN that
 * matches its confirmation, clears all three fields and hands the inherited confirm dialog the
 * text "CPIN <old> <new>". The new PIN waits in newPin until onReply finds "successfully" in the
 * reply. It is then written to the "pin" preference and to AppUtils, so screens that read either
 * one see the change.
 */
package com.calriro.newbaroda;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

// Change PIN: CPIN <old PIN> <new PIN>; on success the stored PIN follows.
public class ChangepinActivity extends PayBaseActivity {

	private EditText edtoldpin;
	private EditText edtnewpin;
	private EditText edtconfirmpin;
	/**
	 * Holds the new PIN from the click until the reply arrives; the fields are cleared before the
	 * request goes out, so onReply cannot read the PIN from them.
	 */
	private String newPin = "";

	public ChangepinActivity() {
		screenTitle = "Change PIN";
		command = "CPIN";
	}

	@Override
	protected int layoutId() {
		return R.layout.changepin_screen;
	}

	@Override
	protected void initForm() {
		edtoldpin = (EditText)findViewById(R.id.edtoldpin);
		edtnewpin = (EditText)findViewById(R.id.edtnewpin);
		edtconfirmpin = (EditText)findViewById(R.id.edtconfirmpin);
		findViewById(R.id.btnchangepin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPin = edtoldpin.getText().toString().trim();
				String pin = edtnewpin.getText().toString().trim();
				if (!oldPin.equals(AppUtils.RECHARGE_REQUEST_PIN)) {
					Toast.makeText(ChangepinActivity.this, "Invalid Old PIN.", Toast.LENGTH_LONG).show();
				} else if (pin.length()<=0) {
					Toast.makeText(ChangepinActivity.this, "Invalid New PIN.", Toast.LENGTH_LONG).show();
				} else if (!pin.equals(edtconfirmpin.getText().toString().trim())) {
					Toast.makeText(ChangepinActivity.this, "New PIN and Confirm PIN do not match.", Toast.LENGTH_LONG).show();
				} else {
					newPin = pin;
					clearPins();
					createConfirmDialog(command + " " + oldPin + " " + pin);
				}
			}
		});
		findViewById(R.id.btnchangepincancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearPins();
			}
		});
	}

	private void clearPins() {
		edtoldpin.setText("");
		edtnewpin.setText("");
		edtconfirmpin.setText("");
	}

	@Override
	protected void onReply(String res) {
		// Any other reply leaves both the stored and the in-memory PIN unchanged.
		if (res.contains("successfully")) {
			PreferenceManager.getDefaultSharedPreferences(this).edit().putString("pin", newPin).commit();
			AppUtils.RECHARGE_REQUEST_PIN = newPin;
		}
	}
}
