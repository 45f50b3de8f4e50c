/*
 * A text item of a device block. It is taken from a request as the raw parameter string and copied
 * from cursor rows under the indexed key.
 */
package com.obrilio.android.lib.messaging.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obrilio.android.lib.messaging.providers.DeviceBlock;

public class StringPreference extends Preference<String> {

	public StringPreference(String key, String fallBack, int order) {
		super(key, fallBack, order);
	}

	// TODO Write Reader class for string
	public String readValue(ItemState reader) {
		return "";
	}

	@Override
	public void loadFromRequest(PreferenceEditor modifyBlock, SettingIntentHelper helper, int blockID, Context ctx) {
		// No default applies here: a missing parameter, or an order outside the sent values,
		// stores null.
		String value = helper.getValue(blockID, getOrder());
		modifyBlock.putString(getKey(), value);
	}

	public String toParameterString(ItemState reader) {
		String value = readValue(reader);
		return value;
	}

	@Override
	public void addToBlock(DeviceBlock block, ItemState reader, Context ctx) {
		block.addParameter(toParameterString(reader));
	}

	@Override
	public void readFromCursor(PreferenceEditor modifyValues, Cursor cursor, int blockIndex) {
		// Rows are copied under the indexed key, such as "name_0" for index 0.
		String myString = cursor.getString(cursor.getColumnIndex(getKey()));
		modifyValues.putString(getIndexedKey(blockIndex), myString);
	}

	@Override
	public void storeToValues(ItemState reader, ContentValues target) {
		target.put(getKey(), readValue(reader));
	}
}
