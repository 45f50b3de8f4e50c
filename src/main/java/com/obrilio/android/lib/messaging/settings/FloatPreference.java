/*
 * A float item of a device block. It is read from the state with a logged fallback, sent as
 * String.valueOf text such as "1.5", and parsed back with Float.parseFloat, where unparsable text
 * keeps the default.
 */
package com.obrilio.android.lib.messaging.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.obrilio.android.lib.messaging.providers.DeviceBlock;

public class FloatPreference extends Preference<Float> {

	public FloatPreference(String key, Float fallBack, int order) {
		super(key, fallBack, order);
	}

	public Float readValue(ItemState reader) {
		return readValueOrDefault(reader, getDefaultValue());
	}

	/**
	 * Catches every Throwable, so a failing state yields the fallback instead of stopping the
	 * block read.
	 */
	public Float readValueOrDefault(ItemState reader, Float fBack) {
		try {
			return reader.getFloatValue(this);
		} catch(Throwable t) {
			Log.e("FloatPreference", "Could not retrieve preference value for key: " + getKey(), t);
			return fBack;
		}
	}

	@Override
	public void loadFromRequest(PreferenceEditor modifyBlock, SettingIntentHelper helper, int blockID, Context ctx) {
		float floatValue = helper.getFloatValue(blockID, getOrder(), getDefaultValue());
		modifyBlock.putFloat(getKey(), floatValue);
	}

	public String toParameterString(ItemState reader) {
		Float value = readValue(reader);
		return String.valueOf(value);
	}

	@Override
	public void addToBlock(DeviceBlock block, ItemState reader, Context ctx) {
		block.addParameter(toParameterString(reader));
	}

	@Override
	public void readFromCursor(PreferenceEditor modifyValues, Cursor cursor, int blockIndex) {
		// Rows go under the indexed key: key "level" with index 2 becomes "level_2".
		float myFloat = cursor.getFloat(cursor.getColumnIndex(getKey()));
		modifyValues.putFloat(getIndexedKey(blockIndex), myFloat);
	}

	@Override
	public void storeToValues(ItemState reader, ContentValues target) {
		target.put(getKey(), readValue(reader));
	}
}
