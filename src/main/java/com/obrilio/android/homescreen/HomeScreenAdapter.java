/*
 * Supplies HomeScreenItem objects to the paged grid, with each item building its own tile view,
 * and forwards badge refreshes to every item in order.
 */
package com.obrilio.android.homescreen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public class HomeScreenAdapter extends ArrayAdapter<HomeScreenItem> {
	
	public HomeScreenAdapter(Context context) {
		// The -1 layout id is never inflated because getView is overridden.
		super(context, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeScreenItem item = getItem(position);
		// convertView is ignored, so each call inflates a fresh tile.
		View v = item.createView(getContext());
		return v;
	}
	
	public void updateNumbers(Context context) {
		for (int i = 0; i < getCount(); i++) {
			getItem(i).updateNumber(context);
		}
	}
}
