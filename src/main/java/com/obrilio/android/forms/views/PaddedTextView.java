/*
 * A text view that keeps a reference to its owning LabeledFieldView and reserves two extra slots
 * in its drawable state array.
 */
package com.obrilio.android.forms.views;

import android.content.Context;
import android.widget.TextView;

class PaddedTextView extends TextView {
	final LabeledFieldView outer;
	
	public PaddedTextView(LabeledFieldView outer, Context context) {
		super(context);
		this.outer = outer;
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		return super.onCreateDrawableState(extraSpace + 2);
	}
}
