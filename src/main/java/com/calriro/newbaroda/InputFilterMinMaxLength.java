package com.calriro.newbaroda;

import android.text.InputFilter;

// Caps the field's length at max characters.
public class InputFilterMinMaxLength extends InputFilter.LengthFilter {

	public InputFilterMinMaxLength(int min, int max) {
		super(max);
	}
}
