/*
 * Edit text for an input method's extract area that reports every selection change to one optional
 * listener after the base class has handled it.
 */
package com.obrilio.android.lib.keyboard.views;

import android.content.Context;
import android.inputmethodservice.ExtractEditText;
import android.util.AttributeSet;

public class GcExtractEditText extends ExtractEditText {
	private SelectionListener listener;
	
	public GcExtractEditText(Context context) {
		super(context);
	}
	
	public GcExtractEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GcExtractEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		// With no listener registered, selection changes are only handled by the base class.
		if(listener != null) {
			listener.onSelectionChanged(selStart, selEnd);
		}
	}
	
	public void setGcExtractedListener(SelectionListener listener) {
		this.listener = listener;
	}
}
