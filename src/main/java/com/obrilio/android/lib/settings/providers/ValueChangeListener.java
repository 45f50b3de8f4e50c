/*
 * Callback given the bound column name after a save through a ContentBinding updates at least one
 * row.
 */
package com.obrilio.android.lib.settings.providers;

public interface ValueChangeListener {
	void onValueChanged(String column);
	
}
