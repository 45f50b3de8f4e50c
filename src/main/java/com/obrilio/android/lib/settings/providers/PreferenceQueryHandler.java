/*
 * Turns the rows of the loader's query into ActivityLinkPreference entries appended to the
 * loader's category in cursor order. Each title is the title prefix, a space and the row id; each
 * summary is the summary prefix followed by the value column. When an enabled column is configured
 * and holds 1, the enabled suffix is added in parentheses. A listener passed as cookie receives
 * each created id.
 */
package com.obrilio.android.lib.settings.providers;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

class PreferenceQueryHandler extends AsyncQueryHandler {
	final PreferenceQueryLoader owner;
	
	public PreferenceQueryHandler(PreferenceQueryLoader owner, ContentResolver cursor) {
		super(cursor);
		this.owner = owner;
	}
	
    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor c) {
   		PreferenceIdListener listener = null;
   		if (cookie instanceof PreferenceIdListener) {
   			listener = ((PreferenceIdListener) cookie);
   		}
    	
    	if (c != null) {
    		try {
    			int idColumnIndex = c.getColumnIndex(owner.idColumn);
    			int valueColumnIndex = c.getColumnIndex(owner.valueColumn);
    			// An empty enabledColumn name means none is configured; the -1 index then skips
    			// the suffix check.
    			int enabledColumnIndex = "".equals(owner.enabledColumn) ? -1 : c.getColumnIndex(owner.enabledColumn);
    			while (c.moveToNext()) {
    				// Example: prefix "Alarm" and id 3 give the title "Alarm 3"; summary prefix
    				// "At " and value "07:00" give "At 07:00", or "At 07:00 (on)" if the suffix is
    				// "on" and the row is enabled.
    				String preferenceTitle = owner.titlePrefix + " " + c.getInt(idColumnIndex);
    				String preferenceSummary = owner.summaryPrefix + c.getString(valueColumnIndex);
    				if (enabledColumnIndex > -1 && c.getInt(enabledColumnIndex) == 1) {
    					preferenceSummary = preferenceSummary + " (" + owner.enabledSuffix + ")";
    				}
    				ActivityLinkPreference pref = new ActivityLinkPreference(owner.context, c.getInt(c.getColumnIndex(owner.idColumn)), 
    						preferenceTitle, preferenceSummary, owner.target, owner.layoutResource, owner.extraValue);
    				if (listener != null) {
    					listener.onPreferenceId(pref.getPreferenceId());
    				}
    				owner.category.addPreference(pref);
    			}
    		} finally {
    			c.close();
    		}
    	}
    }	
}
