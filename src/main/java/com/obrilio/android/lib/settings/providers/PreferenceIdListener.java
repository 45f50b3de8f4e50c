/*
 * Callback that receives the id of each link preference as PreferenceQueryLoader's handler creates
 * it.
 */
package com.obrilio.android.lib.settings.providers;

public interface PreferenceIdListener {
	void onPreferenceId(int id);

}
