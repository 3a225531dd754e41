package com.teldazo.numier.adapters;

import android.app.Activity;
import android.widget.ArrayAdapter;

/**
 * Grid of preset messages, one text per cell. The position is the index in the array.
 */
public class AdapterGridDialogMessage extends ArrayAdapter<String> {

	public AdapterGridDialogMessage(Activity context, String[] messages) {
		super(context, android.R.layout.simple_list_item_1, messages);
	}

}
