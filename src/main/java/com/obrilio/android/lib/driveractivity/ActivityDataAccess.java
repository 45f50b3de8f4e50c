package com.obrilio.android.lib.driveractivity;

import android.content.ContentResolver;
import android.database.Cursor;

/**
 * Reads driver activity records from the driver activities provider.
 */
public final class ActivityDataAccess {

	/**
	 * @return the current activity, or null when there is none or the provider is absent.
	 */
	public static ActivityData getCurrent(ContentResolver resolver) {
		ActivityData result = null;
		Cursor cursor = resolver.query(DriverActivityContract.CURRENTS_URI, null, null, null, null);
		if (cursor != null) {
			try {
				// ActivityData throws on an empty cursor, so only a row is mapped.
				if (cursor.getCount() > 0) {
					result = new ActivityData(cursor);
				}
			} finally {
				cursor.close();
			}
		}
		return result;
	}
}
