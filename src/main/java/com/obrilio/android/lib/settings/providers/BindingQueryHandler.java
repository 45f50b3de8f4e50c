/*
 * Handles the asynchronous results started by ContentBinding. A token 1 query restores the first
 * column of the first row into the preference passed as cookie. A token 2 update that changed at
 * least one row tells the binding's change listener which column changed.
 */
package com.obrilio.android.lib.settings.providers;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

class BindingQueryHandler extends AsyncQueryHandler {
	final ContentBinding binding;

	public BindingQueryHandler(ContentBinding binding, ContentResolver cursor) {
		super(cursor);
		this.binding = binding;
	}

	protected void onQueryComplete(int token, Object cookie, Cursor c) {
		try {
			if (token == 1 && cookie instanceof DbBindablePreference && c != null) {
				// An empty cursor still restores a value, the empty string, so the preference is
				// re-enabled rather than left waiting.
				String restoredValue = "";
				if (c.moveToFirst()) {
					restoredValue = c.getString(0);
				} 
				((DbBindablePreference) cookie).restoreValue(restoredValue);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	@Override
	protected void onUpdateComplete(int token, Object cookie, int result) {
		if (binding.changeListener != null) {
			if (token == 2 && result > 0) {
				binding.changeListener.onValueChanged(binding.column); 
			}
		}
	}
}
