/*
 * Contract shared by the database-bound preferences: callers bind them to a row, reload, suppress
 * queries, listen for saved changes and export the current value as ContentValues.
 */
package com.obrilio.android.lib.settings.providers;

import android.content.ContentValues;

public interface DbBindablePreference {
	void reload();
	void setEmptyLayout(int dbEmptyLayoutResource);
	void setChangeListener(ValueChangeListener listener);
	void restoreValue(Object newValue);
	void bind(String rowKey, boolean suppressValueQuery, boolean rowKeyInUri);
	void setSuppressed(boolean b);
	ContentValues toContentValues();
	boolean applyLayout();
}
