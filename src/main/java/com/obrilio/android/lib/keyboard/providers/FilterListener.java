/*
 * Callback through which a filter field reports its new text.
 */
package com.obrilio.android.lib.keyboard.providers;

public interface FilterListener {
	
	public void onFilterChanged(String msg);

}
