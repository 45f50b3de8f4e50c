package com.obrilio.android.views;

import android.widget.TextView;

/**
 * Implementations of this interface will have the onTextLayout() method run whenever
 * text in a TextView has been laid out successfully.
 */
public interface TextLayoutListener {
	
	/**
	 * Called when the TextView has been laid out
	 * @param textView - the TextView executing the method
	 * @param currentTextSize - the current text size
	 * @param desiredTextSize - the desired text size
	 */
	public void onTextLayout(TextView textView, float currentTextSize, float desiredTextSize);

}
