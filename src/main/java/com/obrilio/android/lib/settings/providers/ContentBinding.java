/*
 * Links one column of a content URI to a preference row, reading it with query and writing it with
 * save, both asynchronously through a BindingQueryHandler using token 1 for queries and 2 for
 * updates. setKeyInUri chooses whether the row key is appended to the URI as a path segment or
 * passed as the selection string, and it must be set before query or save to affect them.
 */
package com.obrilio.android.lib.settings.providers;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

public class ContentBinding {
	private boolean keyInUri;
	private final Uri uri;
	final String column;
	private final BindingQueryHandler queryHandler;
	ValueChangeListener changeListener;

	public ContentBinding(Context context, Uri uri, String column) {
		this.uri = uri;
		this.column = column;
		this.queryHandler = new BindingQueryHandler(this, context.getContentResolver());
	}

	/**
	 * Example: with keyInUri true and rowKey "5", the query targets uri/5 with no selection;
	 * otherwise uri is queried with "5" itself as the where clause.
	 */
	public void query(String rowKey, DbBindablePreference preference) {
		if (keyInUri) {
			queryHandler.startQuery(1, preference, Uri.withAppendedPath(uri, rowKey),
					new String[] { column }, null, null, null);
		} else {
			queryHandler.startQuery(1, preference, uri, new String[] { column }, rowKey,
					null, null);
		}	
	}

	public void setKeyInUri(boolean keyInUri) {
		this.keyInUri = keyInUri;
	}

	public void save(String newValue, String rowKey) {
		ContentValues values = new ContentValues();
		values.put(column, newValue);
		if (keyInUri) {
			queryHandler.startUpdate(2, null, Uri.withAppendedPath(uri, rowKey),
					values, null, null);
		} else {
			queryHandler.startUpdate(2, null, uri, values, rowKey, null);
		}
	}

	/**
	 * newValue must be a String or null; any other type throws ClassCastException.
	 */
	public ContentValues toContentValues(Object newValue) {
		ContentValues values = new ContentValues();
		values.put(column, ((String) newValue));
		return values;
	}

	public void setChangeListener(ValueChangeListener listener) {
		this.changeListener = listener;
	}
}
