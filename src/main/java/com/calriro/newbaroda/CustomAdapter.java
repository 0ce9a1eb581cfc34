/*
 * Spinner adapter that puts the image at the same position as each label to the left of the
 * label's text view, and uses the same view for the closed spinner and its drop-down.
 */
package com.calriro.newbaroda;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

// Spinner adapter: each label with its image beside it; an image id of 0 means none.
public class CustomAdapter extends ArrayAdapter<String> {
	private Integer[] images;

	public CustomAdapter(Context context, int textViewResourceId, String[] labels, Integer[] images) {
		super(context, textViewResourceId, labels);
		this.images = images;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		// images needs an entry for every label, or this lookup throws.
		row.setCompoundDrawablesWithIntrinsicBounds(images[position], 0, 0, 0);
		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}
}
