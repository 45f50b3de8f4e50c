/*
 * An integer item of a device block and the base of FixedIntPreference. It is read with a logged
 * fallback, sent as decimal text, and parsed back from a request, where a missing or unparsable
 * value gives the default.
 */
package com.obrilio.android.lib.messaging.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.obrilio.android.lib.messaging.providers.DeviceBlock;

/**
 * Defines a preference that holds an integer values.
 */
public class IntPreference extends Preference<Integer> {

	public IntPreference(String key, int fallBack, int order) {
		super(key, fallBack, order);
	}

	public Integer readValue(ItemState reader) {
		return readValueOrDefault(reader, getDefaultValue());
	}

	/**
	 * A failing state is logged and answered with fBack; readValue passes the default value as
	 * fBack.
	 */
	public Integer readValueOrDefault(ItemState reader, Integer fBack) {
		try {
			return reader.getIntValue(this);
		} catch(Throwable t) {
			Log.e("IntPreference", "Could not retrieve preference value for key: " + getKey(), t);
			return fBack;
		}
	}

	public String toParameterString(ItemState reader) {
		Integer value = readValue(reader);
		return String.valueOf(value);
	}

	@Override
	public void loadFromRequest(PreferenceEditor modifyBlock, SettingIntentHelper helper, int blockID, Context ctx) {
		// Example: the value "42" at this item's order stores 42, while "4x" or a missing value
		// stores the default.
		int intValue = helper.getIntValueOrDefault(blockID, getOrder(), getDefaultValue());
		modifyBlock.putInt(getKey(), intValue);
	}

	@Override
	public void addToBlock(DeviceBlock block, ItemState reader, Context ctx) {
		block.addParameter(toParameterString(reader));
	}

	/**
	 * A null value is stored as 0, not as the default value.
	 */
	public void writeValue(PreferenceEditor modifyBlock, Integer value) {
		if (value == null) {
			modifyBlock.putInt(getKey(), 0);
		} else {
			modifyBlock.putInt(getKey(), value);
		}
	}

	@Override
	public void readFromCursor(PreferenceEditor modifyValues, Cursor cursor, int blockIndex) {
		int myInt = cursor.getInt(cursor.getColumnIndex(getKey()));
		modifyValues.putInt(getIndexedKey(blockIndex), myInt);
	}

	@Override
	public void storeToValues(ItemState reader, ContentValues target) {
		target.put(getKey(), readValue(reader));
	}

}
