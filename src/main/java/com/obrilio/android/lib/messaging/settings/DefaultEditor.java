/*
 * Preference editor that keeps only the most recent id-keyed string and discards all key-named
 * puts.
 */
package com.obrilio.android.lib.messaging.settings;

import android.content.Context;

public class DefaultEditor implements PreferenceEditor {
	protected Context context;
	protected int lastId = -1;
	protected String lastString = null;

	@Override
	final public void putStringById(int keyId, String parse) {
		// Each call overwrites the previous pair, so only the last id and string remain.
		lastId = keyId;
		lastString = parse;
	}

	@Override
	public void putInt(String key, int intValue) {
		
	}

	@Override
	public void putString(String key, String stringValue) {
		
	}

	@Override
	public void putFloat(String key, float floatValue) {
		
	}

	@Override
	public void putBoolean(String key, boolean booleanValue) {
		
	}

	@Override
	public boolean commit() {
		// Reports success even though nothing is stored.
		return true;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
