/*
 * Hands the strings to ArrayAdapter with the platform's one-TextView row layout, so each item
 * shows as its text.
 */
package com.norronor;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The list adapter of the Settings dialog: one row of text per string.
 */
public class LazyAdapter extends ArrayAdapter<String> {

	public LazyAdapter(Context context, String[] items) {
		super(context, android.R.layout.simple_list_item_1, items);
	}
}
