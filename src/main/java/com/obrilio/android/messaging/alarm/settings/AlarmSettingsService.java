/*
 * Settings service that exposes three blocks. The trigger and preference blocks are registered in
 * the static initializer, and the status block is built on demand from AlarmStatusRecord.
 * readBlock serves the status id "70110000" itself and passes any other id to the base class.
 * getAllSettings returns triggers, preferences and status, in that order.
 */
package com.obrilio.android.messaging.alarm.settings;

import android.content.Context;

import com.obrilio.android.lib.messaging.settings.BaseSettingsService;
import com.obrilio.android.lib.messaging.settings.DefaultItemCollection;
import com.obrilio.android.lib.messaging.settings.Preference;
import com.obrilio.android.lib.messaging.settings.ProviderBlockDefinition;
import com.obrilio.android.lib.messaging.providers.DeviceBlock;
import com.obrilio.android.lib.messaging.providers.DeviceBlockMessage;
import com.obrilio.android.lib.messaging.providers.SettingMessage;
import com.obrilio.android.messaging.alarm.services.AlarmStatusRecord;

import java.util.ArrayList;
import java.util.List;

public class AlarmSettingsService extends BaseSettingsService
{
	
	/**
	 * Static and set in the constructor, so getAlarmManager works only after an instance has been
	 * constructed.
	 */
	private static Context serviceContext;

	@Override
	public DeviceBlockMessage[] readAllBlocks(boolean extMemory)
	{
		// extMemory is passed on as the ignoreForceUpdate flag.
		return getAllSettings(extMemory);
	}

	public AlarmSettingsService()
	{
		super("AlarmSettingsService");
		serviceContext = this;
	}

	@Override
	public DeviceBlockMessage readBlock(final String blockId, int[] params, final boolean ignoreForceUpdate)
	{
		if("70110000".equals(blockId))
		{
			return getAlarmManager();
		}
		
		return super.readBlock(blockId, params, ignoreForceUpdate);
	}
	
	
	
	public SettingMessage[] getAllSettings(final boolean ignoreForceUpdate)
	{
		final List<DeviceBlockMessage> list = new ArrayList<DeviceBlockMessage>();

		// Triggers
		list.add(super.readBlock("70110002", null, ignoreForceUpdate));

		// Preferences
		list.add(super.readBlock("70110003", null, ignoreForceUpdate));
		
		// Status manager
		list.add(getAlarmManager());

		return list.toArray(new SettingMessage[list.size()]);
	}


	
	private static SettingMessage getAlarmManager()
	{
		final AlarmStatusRecord record = AlarmStatusRecord.load(serviceContext.getContentResolver());
		SettingMessage msg = new SettingMessage("70110000");
		
		final DeviceBlock block  = new DeviceBlock(0);
		// Only the current status is sent, as parameter 0; the next timeout and the start time are
		// left out.
		block.addParameter(0, record.getCurrentStatus());
		
		msg.addDeviceBlock(block);
		
		return msg;
	}

	// Triggers
	private static final Preference<?>[]	actionSettings	= new Preference<?>[] { AlarmPreferences.actionKey
																				};

	// Preferences
	private static final Preference<?>[]	preferenceSettings	= new Preference<?>[] { AlarmPreferences.smsNumber,
																					 AlarmPreferences.udpFrequency, 
																					 AlarmPreferences.phase1Timeout,
																					 AlarmPreferences.alarmTimeout
																				};

	/**
	 * Runs when the class loads, so both blocks are registered before any call to super.readBlock.
	 * The trigger block pairs the action key with an AlarmPhaseTrigger.
	 */
	static
	{
		// Preferences
		registerBlock("70110003", new ProviderBlockDefinition(preferenceSettings,
																					"alarm_preferences"));

		// Triggers
		registerBlock("70110002", new DefaultItemCollection(actionSettings, new AlarmPhaseTrigger()));
	}
}
