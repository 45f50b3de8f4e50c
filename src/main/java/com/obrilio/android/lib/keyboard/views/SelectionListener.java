/*
 * Callback that receives the new selection start and end offsets.
 */
package com.obrilio.android.lib.keyboard.views;

public interface SelectionListener {
	public void onSelectionChanged(int selStart, int selEnd);
}
