/*
 * Item collection that hands out a shared DefaultEditor and a fresh NoOpState for every
 * createState() call.
 */
package com.obrilio.android.lib.messaging.settings;

import android.content.Context;

public class DefaultItemCollection extends ItemCollection {

	private final DefaultEditor editor;

	public DefaultItemCollection(Preference<?>[] RItems, DefaultEditor editor) {
		super(RItems);
		this.editor = editor;
	}
	
	public DefaultItemCollection(Preference<?>[] RItems) {
		super(RItems);
		this.editor = new DefaultEditor();
	}
	
	@Override
	public ItemState createState(Context context, int[] itemIds) {
		return new NoOpState();
	}

	@Override
	public PreferenceEditor createEditor(Context context) {
		// The same editor instance is returned on every call, with its context replaced each time.
		editor.setContext(context);
		return editor;
	}

}
