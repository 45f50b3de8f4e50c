/*
 * Preference screen that passes the settings layout, the alarm preference XML, the
 * "alarm_preferences" name and the AlarmPreferences singleton to the base activity's setup.
 */
package com.obrilio.android.messaging.alarm.settings;

import android.os.Bundle;

import com.obrilio.android.lib.settings.pref.BasePrefActivity;
import com.obrilio.android.messaging.MessagingLayouts;
import com.obrilio.android.messaging.MessagingXml;

/**
 * Shows the alarm preferences.
 */
public class AlarmSettingsActivity extends BasePrefActivity
{

	@Override
	protected void onCreate(final Bundle savedInstance)
	{
		super.onCreate(savedInstance);

		setupPreferences(MessagingLayouts.settings, MessagingXml.alarm_preferences, "alarm_preferences", AlarmPreferences.getInstance(this));
	}


}
