/*
 * An edit-text preference that stores numeric input as an int or float in shared preferences
 * instead of as a string. It checks edits against optional inclusive min/max attributes and shows
 * its summary as "label: value". The input type is read once from the EditText at construction and
 * chooses the storage path. formatSummary is static and is also used by the other preferences in
 * this package to build their summaries.
 */
package com.obrilio.android.lib.settings.providers;

import android.content.Context;
import android.content.res.Resources;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;
import com.obrilio.android.lib.settings.SettingsStrings;

public class GCEditTextPreference extends EditTextPreference implements Preference.OnPreferenceChangeListener {

	private final int inputType;
	private int minValue = -1;
	private int maxValue = -1;
	
	public GCEditTextPreference(Context context) {
		super(context);
		// This constructor reads no attributes, so no change listener is registered and the range
		// check stays off.
		inputType = this.getEditText().getInputType();
	}

	public GCEditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		inputType = this.getEditText().getInputType();
		readAttributes(attrs);
	}
	
	public GCEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inputType = this.getEditText().getInputType();
		readAttributes(attrs);
	}
	
	public void readAttributes(AttributeSet attrs) {
		this.setOnPreferenceChangeListener(this);
		minValue = attrs.getAttributeIntValue(null, "min", -1);
		maxValue = attrs.getAttributeIntValue(null, "max", -1);
	}
	
	@Override
	protected String getPersistedString(String defaultReturnValue) {
		try {
			// Decimal number fields read a float and other number fields read an int. With nothing
			// stored, the -1 default becomes "-1.0" or "-1".
			if ((inputType & InputType.TYPE_CLASS_NUMBER) == InputType.TYPE_CLASS_NUMBER) {
				if ((inputType & InputType.TYPE_NUMBER_FLAG_DECIMAL) == InputType.TYPE_NUMBER_FLAG_DECIMAL) {
					return String.valueOf(this.getPersistedFloat(-1f));
				} else {
					return String.valueOf(this.getPersistedInt(-1));
				}
			}
		} catch (ClassCastException e) {
			Log.w("GCEditTextPreference",
					"error CCE while getting persist string for key: " + this.getKey());
		} catch (NumberFormatException e) {
			Log.w("GCEditTextPreference",
					"error NFE while setting persist string for key: " + this.getKey());
		}
		return super.getPersistedString(defaultReturnValue);
	}

	@Override
	protected boolean persistString(String value) {
		try {
			if ((inputType & InputType.TYPE_CLASS_NUMBER) == InputType.TYPE_CLASS_NUMBER) {
				if ((inputType & InputType.TYPE_NUMBER_FLAG_DECIMAL) == InputType.TYPE_NUMBER_FLAG_DECIMAL) {
					// Text such as "" or "abc", or "12.5" in an integer field, throws
					// NumberFormatException, and the method then returns false without storing
					// anything.
					return this.persistFloat(Float.valueOf(value));
				} else {
					return this.persistInt(Integer.valueOf(value));
				}
			}
		} catch (ClassCastException e) {
			Log.w("GCEditTextPreference",
					"error CCE while setting persist string for key: " + this.getKey());
		} catch (NumberFormatException e) {
			Log.w("GCEditTextPreference",
					"error NFE while setting persist string for key: " + this.getKey());
			return false;
		}
		return super.persistString(value);
	}

	@Override
	public CharSequence getSummary() {
		return formatSummary(getContext().getResources(), super.getSummary(),
				getText());
	}
	
	/**
	 * Example: summary "Limit" and value "5" give "Limit", a line separator, then the value label
	 * followed by ": 5". A null or empty value is replaced with the not-set string, and an empty
	 * summary leaves just the label line.
	 */
	static CharSequence formatSummary(Resources resources, CharSequence summary, String value) {
		String strValue = value;
		if (strValue == null || "".equals(strValue)) {
			strValue = resources.getString(SettingsStrings.text_not_set);
		}
		String defaultSummary = resources.getString(SettingsStrings.title_settings_value);
		if (summary != null && !summary.equals("")) {
			return String.format("%s%n%s: %s", summary, defaultSummary,
					strValue);
		} else {
			return String.format("%s: %s", defaultSummary, strValue);
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object objValue) {
		boolean toStore = true;
		if (!isValidValue(objValue)) {
			Toast.makeText(
					getContext(),
					getContext().getResources().getString(
							SettingsStrings.toast_invalid_range_preference),
					Toast.LENGTH_SHORT).show();
			// Returning false rejects the edit, so the framework neither stores nor shows the
			// out-of-range text.
			toStore = false;
		}

		return toStore;
	}

	/**
	 * Inclusive bounds with the input parsed as a double: with min 1 and max 10, "1.5" passes and
	 * "10.1" fails. When either bound is -1, every value passes.
	 */
	public boolean isValidValue(Object objValue) {

		if (this.maxValue != -1 && this.minValue != -1) {
			
			try {
				return Double.valueOf((String) objValue) >= this.minValue
						&& Double.valueOf((String) objValue) <= this.maxValue;
			} catch (NumberFormatException e) {
				return false;
			}
		}else{
			return true;
		}
	
	}
}
