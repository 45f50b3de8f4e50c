/*
 * Callbacks that SettingIntentHelper.dispatch uses to read, write and store device blocks;
 * BaseSettingsService implements them.
 */
package com.obrilio.android.lib.messaging.settings;

import com.obrilio.android.lib.messaging.providers.DeviceBlockMessage;

public interface SettingsDelegate {
	boolean processSettingsRequest(String blockName, SettingIntentHelper helper);

	DeviceBlockMessage readBlock(String blockName, int[] indexes, boolean isEvent);

	/**
	 * Used for READALL; a null result means nothing is stored.
	 */
	DeviceBlockMessage[] readAllBlocks(boolean isEvent);

	void storeSettingMessages(String reference, int server, DeviceBlockMessage... messages);
	
	void storeWriteConfirmation(String reference, int server);
	
	void writeSettings(String blockName, DeviceBlockMessage... messages);
}
