/*
 * Builds the main grid's list by probing raw resources nr1, nr2 and onwards.
 */
package com.raldalix.allahuakbarsoundboard;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Main grid: one cell per raw sound nr1..nrN, in that order, so position p plays nr(p+1).
 */
public class CustonGridAdapter extends ArrayAdapter<String> {

	public CustonGridAdapter(Context context) {
		super(context, R.layout.cell);
		// getIdentifier gives 0 for an absent name, so the first gap ends the list: with nr1..nr9
		// present and nr10 absent, nine cells result.
		for (int i = 1; context.getResources().getIdentifier("nr" + i, "raw", context.getPackageName()) != 0; i++) {
			add("nr" + i);
		}
	}
}
