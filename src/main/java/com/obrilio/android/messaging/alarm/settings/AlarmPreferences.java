/*
 * Singleton settings provider over the "alarm_preferences" shared preferences. Its static
 * preference definitions are also listed by AlarmSettingsService. Each getter reads its value
 * through a default reader of the preference group. Every change to these shared preferences is
 * forwarded to AlarmSettingsService.
 */
package com.obrilio.android.messaging.alarm.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrilio.android.lib.messaging.settings.IntPreference;
import com.obrilio.android.lib.messaging.settings.ProviderBlockDefinition;
import com.obrilio.android.lib.messaging.settings.StringPreference2;
import com.obrilio.android.lib.settings.providers.BaseSettingsProvider;

public final class AlarmPreferences extends BaseSettingsProvider
{
	public static final StringPreference2 smsNumber					= new StringPreference2("smsNumber", "", 0);

	/**
	 * The default of 60 is multiplied by 1000 by the UDP service to give its poll frequency.
	 */
	public static final IntPreference udpFrequency		= new IntPreference("udpFrequency", 60, 1);

	/**
	 * Default is 2 * 60 * 60 = 7200.
	 */
	public static final IntPreference phase1Timeout		= new IntPreference("phase1Timeout", 2 * 60 * 60, 2);

	/**
	 * Default is 24 * 60 * 60 = 86400.
	 */
	public static final IntPreference alarmTimeout		= new IntPreference("alarmTimeout", 24 * 60 * 60, 3);

	/** Group of the preferences. */
	private static final ProviderBlockDefinition	preferenceGroup	= new ProviderBlockDefinition("alarm_preferences");

	private static volatile AlarmPreferences	instance	= null;

	/** Key of the alarm trigger action. */
	public final static IntPreference	actionKey			= new IntPreference("action", 0, 0);

	/**
	 * Double-checked locking on a volatile field, so at most one instance is built across threads.
	 * Passing the application context keeps a caller's activity from being held by the singleton.
	 */
	public static AlarmPreferences getInstance(final Context ctx)
	{
		if (instance == null)
		{
			synchronized (AlarmPreferences.class)
			{
				if (instance == null)
				{
					instance = new AlarmPreferences(ctx.getApplicationContext());
				}
			}
		}

		return instance;
	}

	private AlarmPreferences(final Context ctx)
	{
		super(ctx);

		preferences = ctx.getSharedPreferences("alarm_preferences", Context.MODE_PRIVATE);
		// The listener is registered on an instance that lives as long as the process, so it stays
		// active for that whole time.
		preferences.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key)
	{
		// Forwards only the changed key; the service reads the value itself.
		AlarmSettingsService.sendPreferenceChanged(getContext(), key, AlarmSettingsService.class);
	}

	@Override
	public boolean isSyncEnabled()
	{
		return true;
	}

	public String getSmsNumber()
	{
		return smsNumber.readValue(preferenceGroup.createDefaultReader(getContext()));
	}

	public int getPhase1Timeout()
	{
		return phase1Timeout.readValue(preferenceGroup.createDefaultReader(getContext()));
	}

	public int getAlarmTimeout()
	{
		return alarmTimeout.readValue(preferenceGroup.createDefaultReader(getContext()));
	}

	public int getUdpFrequency()
	{
		return udpFrequency.readValue(preferenceGroup.createDefaultReader(getContext()));
	}

}
