/*
 * Adapts a fixed label array to grid cells inflated from R.layout.cell, one cell per entry, in
 * array order.
 */
package com.raldalix.allahuakbarsoundboard;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Favourites grid: one cell per label, in the style of the main grid's cells.
 */
public class CustomAdapterFavWindow extends ArrayAdapter<String> {

	public CustomAdapterFavWindow(Context context, String[] labels) {
		super(context, R.layout.cell, labels);
	}
}
