/*
 * Holds the settings for filling a PreferenceCategory with one link preference per row of a
 * content URI. It starts the asynchronous query through a PreferenceQueryHandler, which reads its
 * package-private fields to build each row. The first constructor supports an enabled-column
 * suffix but no selection, sort order or extra value. The second supports a selection, a sort
 * order and an extra value passed to the launched activities, but no enabled column. Each
 * loadPreferences call appends rows again without clearing the category.
 */
package com.obrilio.android.lib.settings.providers;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceCategory;

public class PreferenceQueryLoader {
	final ActivityTarget target;
	private final Uri uri;
	final Context context;
	final PreferenceCategory category;
	final String idColumn;
	final String valueColumn;
	final int layoutResource;
	final String titlePrefix;
	final String summaryPrefix;
	private final String selection;
	private final PreferenceQueryHandler handler;
	final int extraValue;
	final String enabledColumn;
	final String enabledSuffix;
	private final String sortOrder;
	
	public PreferenceQueryLoader(Context context, Uri uri, ActivityTarget target,
			PreferenceCategory category, String idColumn, String valueColumn, int layoutResource,
			String titlePrefix, String summaryPrefix, String enabledColumn, String enabledSuffix) {
		this.target = target;
		this.uri = uri;
		this.context = context;
		this.category = category;
		this.idColumn = idColumn;
		this.valueColumn = valueColumn;
		this.layoutResource = layoutResource;
		this.titlePrefix = titlePrefix;
		this.summaryPrefix = summaryPrefix;
		// A null selection and sort order query every row in the provider's default order.
		this.selection = null;
		this.extraValue = 0;
		this.enabledColumn = enabledColumn;
		this.enabledSuffix = enabledSuffix;
		this.sortOrder = null;
		handler = new PreferenceQueryHandler(this, context.getContentResolver());		
	}
	
	public PreferenceQueryLoader(Context context, Uri uri, ActivityTarget target,
			PreferenceCategory category, String idColumn, String valueColumn, int layoutResource,
			String titlePrefix, String summaryPrefix, String selection, int extraValue, String sortOder) {
		this.target = target;
		this.uri = uri;
		this.context = context;
		this.category = category;
		this.idColumn = idColumn;
		this.valueColumn = valueColumn;
		this.layoutResource = layoutResource;
		this.titlePrefix = titlePrefix;
		this.summaryPrefix = summaryPrefix;
		this.selection = selection;
		this.extraValue = extraValue;
		// An empty enabledColumn tells the handler to skip the enabled suffix.
		this.enabledColumn = "";
		this.enabledSuffix = "";
		this.sortOrder = sortOder;
		handler = new PreferenceQueryHandler(this, context.getContentResolver());		
	}
	
	public void loadPreferences(PreferenceIdListener listener) {
		// The null projection requests all columns, so the id and value columns must be present in
		// the result for the handler to read them.
		handler.startQuery(0, listener, uri, null, selection, null, sortOrder);
	}
}
