/*
 * A list preference that stores its selected value as an int in shared preferences. It falls back
 * to string storage when the value is not numeric or the stored type differs. Its summary shows
 * the selected entry's label through the shared formatSummary.
 */
package com.obrilio.android.lib.settings.providers;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.util.Log;

public class GCListPreference extends ListPreference {

	public GCListPreference(Context context) {
		super(context);
	}

	public GCListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected String getPersistedString(String defaultReturnValue) {
		try {
			// With nothing stored this yields "-1", which selects an entry only if the list
			// defines "-1" as a value.
			return String.valueOf(this.getPersistedInt(-1));
		} catch (ClassCastException e) {
			Log.e("GCListPreference",
					"error CCE while getting persist string for key: " + this.getKey());
		} catch (NumberFormatException e) {
			Log.e("GCListPreference",
					"error NFE while setting persist string for key: " + this.getKey());
		}
		return super.getPersistedString(defaultReturnValue);
	}

	@Override
	protected boolean persistString(String value) {
		try {
			// A non-numeric value such as "auto" throws NumberFormatException, is logged, and is
			// then stored as a string.
			return this.persistInt(Integer.valueOf(value));
		} catch (ClassCastException e) {
			Log.e("GCListPreference",
					"error CCE while setting persist string for key: " + this.getKey());
		} catch (NumberFormatException e) {
			Log.e("GCListPreference",
					"error NFE while setting persist string for key: " + this.getKey());
		}
		return super.persistString(value);
	}
	
	@Override
	public CharSequence getSummary() {
		// The cast assumes the summary set on this preference is a String or null.
		String summary = (String) super.getSummary();
		String value = "";
		if (getEntry() != null) {
			value = getEntry().toString();
		}
		return GCEditTextPreference.formatSummary(getContext().getResources(), summary, value);
	}
}
