/*
 * Write operations for preference values, finished by commit(), which reports success.
 */
package com.obrilio.android.lib.messaging.settings;

public interface PreferenceEditor {

	void putStringById(int keyId, String parse);

	void putFloat(String key, float floatValue);
	
	void putInt(String key, int intValue);

	void putString(String key, String stringValue);

	void putBoolean(String key, boolean booleanValue);

	boolean commit();

}
