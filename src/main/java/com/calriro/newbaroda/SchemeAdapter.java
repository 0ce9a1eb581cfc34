/*
 * Shows each SchemeBean in a spinner by its scheme name, and uses the same TextView row for the
 * closed spinner and for its drop-down list.
 */
package com.calriro.newbaroda;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

// Spinner adapter for the DTH booking schemes, showing each scheme's name.
public class SchemeAdapter extends ArrayAdapter<SchemeBean> {

	public SchemeAdapter(Context context, int textViewResourceId, List<SchemeBean> data) {
		super(context, textViewResourceId, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass inflates or reuses the layout given to the constructor, so that layout
		// must be a bare TextView for this cast to work; the next line replaces the item's
		// toString text with the scheme name.
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).getSname());
		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}
}
