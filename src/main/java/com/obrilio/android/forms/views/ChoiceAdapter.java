/*
 * Serves choice views to the paging grid by returning a new ChoiceView copied from the stored item
 * for every position, ignoring convertView.
 */
package com.obrilio.android.forms.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

class ChoiceAdapter extends ArrayAdapter<ChoiceView> {

	public ChoiceAdapter(Context context) {
		super(context, -1);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ChoiceView src = this.getItem(position);
		ChoiceView tgt = new ChoiceView(src);
		return tgt;
	}

}
