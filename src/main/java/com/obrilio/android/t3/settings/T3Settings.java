/*
 * Process-wide holder of the T3 preferences kept in the "t3_preferences" shared preferences file.
 * The static fields define each preference with a key and default value, and the typed getters
 * read them through preferenceFile's default reader. The single instance listens for changes to
 * that file and forwards each changed key to T3SettingsService, which groups these definitions
 * into message blocks.
 */
package com.obrilio.android.t3.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrilio.android.lib.messaging.settings.BooleanPreference;
import com.obrilio.android.lib.messaging.settings.FloatPreference;
import com.obrilio.android.lib.messaging.settings.IntPreference;
import com.obrilio.android.lib.messaging.settings.ProviderBlockDefinition;
import com.obrilio.android.lib.messaging.settings.StringPreference2;
import com.obrilio.android.lib.settings.providers.BaseSettingsProvider;

public final class T3Settings extends BaseSettingsProvider
{
	public static final IntPreference iconsDensity=new IntPreference("ICONS_DENSITY", 160, 0);

	public static final BooleanPreference showOrderboxTime=new BooleanPreference("SHOW_ORDERBOX_TIME", true, 0);

	public static final BooleanPreference forceOrderboxFirst=new BooleanPreference("FORCE_ORDERBOX_FIRST", false, 1);

	public static final BooleanPreference identifiedMode=new BooleanPreference("IDENTIFIED_MODE", false, 2);
	
	public static final ProviderBlockDefinition preferenceFile=new ProviderBlockDefinition("t3_preferences");
	
	public static final IntPreference actionKey=new IntPreference("action", 0, 0);

	public static final IntPreference commandKey=new IntPreference("command", 0, 0);

	public static final StringPreference2 remarkKey=new StringPreference2("remark", "", 1);

	public static final StringPreference2 titleKey=new StringPreference2("title", "", 0);

	public static final FloatPreference qpVersionKey=new FloatPreference("qpVersion", 0f, 1);

	public static final IntPreference qpActiveKey=new IntPreference("qpActive", 0, 2);

	/**
	 * Created on the first getInstance call and reused afterwards; a context passed on later calls
	 * is ignored.
	 */
	private static T3Settings instance=null;

    private T3Settings(Context context)
    {
        super(context);

        // Points preferences at the t3_preferences file and registers this object for its changes.
        preferences=context.getSharedPreferences("t3_preferences",
        		Context.MODE_PRIVATE);
	    preferences.registerOnSharedPreferenceChangeListener(this);
    }
    
    public static T3Settings getInstance(Context context) {
    	if(instance==null) {
    		instance=new T3Settings(context);
    	}
    	return instance;
    }

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
	    // Only the changed key and the target service class are passed on; the new value is not
	    // read here.
	    T3SettingsService.sendPreferenceChanged(getContext(),key, T3SettingsService.class);
	}

    @Override
    protected void finalize()
        throws Throwable
    {
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.finalize();
    }

    @Override
    public boolean isSyncEnabled()
    {
        return true;
    }
    
    public boolean isShowOrderboxTime() {
        // Each getter builds a fresh reader and reads the stored value on every call; nothing is
        // cached here.
        return showOrderboxTime.readValue(preferenceFile.createDefaultReader(getContext()));
    }
    
    public boolean isForceOrderboxFirst() {
        return forceOrderboxFirst.readValue(preferenceFile.createDefaultReader(getContext()));
    }
    
    public boolean isIdentifiedMode() {
        return identifiedMode.readValue(preferenceFile.createDefaultReader(getContext()));
    }
}
