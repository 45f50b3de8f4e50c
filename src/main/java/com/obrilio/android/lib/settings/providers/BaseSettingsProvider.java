/*
 * Abstract base for settings providers that listen for shared-preference changes; subclasses get
 * the construction context and must report whether sync is enabled.
 */
package com.obrilio.android.lib.settings.providers;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class BaseSettingsProvider implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	protected SharedPreferences preferences;
	protected Context context;

	public BaseSettingsProvider(Context context) {
		this.context = context;
	}

	public abstract boolean isSyncEnabled();

	protected final Context getContext() {
		return context;
	}
}
