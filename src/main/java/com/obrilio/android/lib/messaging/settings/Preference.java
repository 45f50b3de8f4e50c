/*
 * Base for one typed item of a device block: a key, a default value and an order. The order is the
 * item's parameter position in requests, and a negative order keeps the item out of outgoing
 * blocks. Subclasses move the value between requests, cursors, outgoing blocks and ContentValues.
 */
package com.obrilio.android.lib.messaging.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obrilio.android.lib.messaging.providers.DeviceBlock;

import java.util.Locale;

/**
 * This class describes a preference.
 */
public abstract class Preference<T> {
	private final String key;
	private final T defaultValue;
	private final int order;

	public Preference(String key, T defaultValue, int order) {
		this.key = key;
		this.defaultValue = defaultValue;
		this.order = order;
	}

	public final T getDefaultValue() {
		return defaultValue;
	}

	public final String getKey() {
		return key;
	}

	/**
	 * Example: key "volume" with index 2 gives "volume_2", and a null index gives the plain key.
	 * Locale.US keeps the digits ASCII whatever the device locale.
	 */
	public final String getIndexedKey(Integer index) {
		if (index == null) {
			return key;
		} else {
			return String.format(Locale.US, "%s_%d", key, index);
		}
	}

	public final int getOrder() {
		return order;
	}

	public abstract void loadFromRequest(PreferenceEditor editor, SettingIntentHelper helper, int blockID, Context ctx);

	public abstract void readFromCursor(PreferenceEditor editor, Cursor cursor, int blockIndex);

	public abstract void addToBlock(DeviceBlock block, ItemState reader, Context ctx);

	
	public abstract void storeToValues(ItemState reader, ContentValues target);
}
