package com.obrilio.android.views;

import android.content.Context;
import android.widget.TextView;

/**
 * Single-line TextView that reports how wide its text is, so a row of them can be sized to the
 * widest label.
 */
public class AutoResizeTextView extends TextView {

	public AutoResizeTextView(Context context) {
		super(context);
	}

	/**
	 * Sizes a row of buttons from onMeasure, so an unchanged width must not ask for another layout
	 * pass.
	 */
	@Override
	public void setMinWidth(int minPixels) {
		if (minPixels != getMinWidth()) {
			super.setMinWidth(minPixels);
		}
	}

	/**
	 * @return the width in pixels of the text drawn on one line with the current paint, padding
	 * included
	 */
	public float getLineWidth() {
		return getPaint().measureText(getText().toString())
				+ getCompoundPaddingLeft() + getCompoundPaddingRight();
	}
}
