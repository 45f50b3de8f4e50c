/*
 * Never sent, since its order is -1; on a write it stores the block id, so block 3 stores 3 under
 * its key.
 */
package com.obrilio.android.lib.messaging.settings;

import android.content.Context;

public final class FixedIntPreference extends IntPreference {

	public FixedIntPreference(String key, int value) {
		super(key, value, -1);
	}

	@Override
	public void loadFromRequest(PreferenceEditor modifyBlock, SettingIntentHelper helper, int blockID, Context ctx) {
		modifyBlock.putInt(getKey(), blockID);
	}
}
