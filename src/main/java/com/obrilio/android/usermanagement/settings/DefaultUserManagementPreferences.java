/*
 * Lazily created singleton over the same preferences whose change callback does nothing, so
 * reading through it never forwards changes or sends broadcasts.
 */
package com.obrilio.android.usermanagement.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class DefaultUserManagementPreferences extends BaseUserManagementPreferences {
    private static DefaultUserManagementPreferences instance = null;
    
    protected DefaultUserManagementPreferences(Context context) {
        super(context);
    }

    public static DefaultUserManagementPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new DefaultUserManagementPreferences(context);
        }

        return instance;
    }
    
	/**
	 * The base constructor registers this listener, so changes still arrive here and are dropped.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}
}
