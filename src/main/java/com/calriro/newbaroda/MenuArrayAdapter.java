package com.calriro.newbaroda;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

// The dashboards' grid cells: the icon above its label.
public class MenuArrayAdapter extends ArrayAdapter<String> {
	private Integer[] icons;

	public MenuArrayAdapter(Context context, String[] labels, Integer[] icons) {
		super(context, android.R.layout.simple_list_item_1, labels);
		this.icons = icons;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) super.getView(position, convertView, parent);
		cell.setGravity(Gravity.CENTER);
		cell.setLines(3); // labels run to three lines; equal cells keep each grid row's labels off the next row
		cell.setCompoundDrawablesWithIntrinsicBounds(0, icons[position], 0, 0);
		return cell;
	}
}
