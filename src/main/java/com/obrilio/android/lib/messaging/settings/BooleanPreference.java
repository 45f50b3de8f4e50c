/*
 * Handles a true/false item of a device block in both directions. It goes out as "1" or "0" and
 * comes back from a request by the same rule, so values round-trip.
 */
package com.obrilio.android.lib.messaging.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.obrilio.android.lib.messaging.providers.DeviceBlock;

public class BooleanPreference extends Preference<Boolean> {

	public BooleanPreference(String key, boolean fallBack, int order) {
		super(key, fallBack, order);
	}

	public Boolean readValue(ItemState reader) {
		return readValueOrDefault(reader, getDefaultValue());
	}

	/**
	 * Any failure of the state, unchecked exceptions included, is logged and answered with the
	 * fallback.
	 */
	public Boolean readValueOrDefault(ItemState reader, Boolean fBack) {
		try {
			return reader.isEnabledFor(this);
		} catch(Throwable t) {
			Log.e("BooleanPreference", "Could not retrieve preference value for key: " + getKey(), t);
			return fBack;
		}
	}

	/**
	 * The order doubles as the parameter position. The value goes under the plain key, while
	 * cursor rows go under the indexed key.
	 */
	@Override
	public void loadFromRequest(PreferenceEditor modifyBlock, SettingIntentHelper helper, int blockID, Context ctx) {
		boolean booleanValue = helper.getBooleanValue(blockID, getOrder(), getDefaultValue());
		modifyBlock.putBoolean(getKey(), booleanValue);
	}

	public String toParameterString(ItemState reader) {
		Boolean value = readValue(reader);
		return value ? "1" : "0";
	}

	@Override
	public void addToBlock(DeviceBlock block, ItemState reader, Context ctx) {
		block.addParameter(toParameterString(reader));
	}

	public void writeIndexedValue(PreferenceEditor modifyBlock, Boolean value, int blockIndex) {
		modifyBlock.putBoolean(getIndexedKey(blockIndex), value);
	}

	@Override
	public void readFromCursor(PreferenceEditor modifyValues, Cursor cursor, int blockIndex) {
		// Only a stored 1 counts as true; 0, 2 or any other number reads as false.
		boolean myBool = cursor.getInt(cursor.getColumnIndex(getKey())) == 1;
		modifyValues.putBoolean(getIndexedKey(blockIndex), myBool);

	}

	@Override
	public void storeToValues(ItemState reader, ContentValues target) {
		target.put(getKey(), readValue(reader));
	}
}
