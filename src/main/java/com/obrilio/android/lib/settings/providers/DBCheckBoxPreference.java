/*
 * A checkbox preference whose state lives in a content-provider column rather than shared
 * preferences, read and written through a ContentBinding built from the XML uri and column
 * attributes. bind stores the row key and suppression flag, then reloads. The asynchronous query
 * result arrives later in restoreValue. The column holds "1" for checked and "0" otherwise. While
 * suppressed, no query or save is issued, but the on-screen state still changes.
 */
package com.obrilio.android.lib.settings.providers;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import com.obrilio.android.lib.settings.SettingsStrings;

public class DBCheckBoxPreference extends CheckBoxPreference implements Preference.OnPreferenceChangeListener, DbBindablePreference {
	private boolean suppressed;
	private String rowKey;
	private final ContentBinding binding;
	private final Context context;
	private final int baseLayoutResource;

	public DBCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Persistence is turned off so the bound column is the only store for the value.
		setPersistent(false);
		this.context = context;
		rowKey = "";
		String column = attrs.getAttributeValue(null, "column");
		Uri uri = Uri.parse(attrs.getAttributeValue(null, "uri"));
		setOnPreferenceChangeListener(this);
		baseLayoutResource = getLayoutResource();
		binding = new ContentBinding(context, uri, column);
	}

	@Override
	public void bind(String rowKey, boolean suppress, boolean keyInUri) {
		this.rowKey = rowKey;
		binding.setKeyInUri(keyInUri);
		suppressed = suppress;
		reload();
	}

	@Override
	public void reload() {
		if (!suppressed) {
			binding.query(rowKey, this);
		}
	}

	@Override
	public void setChecked(boolean checked) {
		// Ignored; the checked state is only set from the bound column.
	}

	/**
	 * Null maps to "0", so a missing value is stored as unchecked.
	 */
	private static String toStoredString(Boolean value) {
		if (value == null) {
			return "0";
		}
		return value ? "1" : "0";
	}

	/**
	 * Anything other than exactly "1", including null, "true" or "", reads as unchecked.
	 */
	private static boolean fromStoredString(String value) {
		return "1".equals(value);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String value = String.valueOf(toStoredString((Boolean) newValue));
		if (!suppressed) {
			binding.save(value, rowKey);
		}
		// super.setChecked is needed because this class's own setChecked ignores every call.
		// Returning false then stops the framework from applying the value a second time.
		super.setChecked((Boolean) newValue);
		return false;
	}

	@Override
	public void restoreValue(Object newValue) {
		// The cast assumes the query handler passes a String; the empty string from an empty
		// cursor shows as unchecked.
		super.setChecked(fromStoredString((String) newValue));
		setEnabled(true);
	}

	@Override
	public ContentValues toContentValues() {
		return binding.toContentValues(toStoredString(isChecked()));
	}

	@Override
	public boolean applyLayout() {
		return true;
	}

	@Override
	public CharSequence getSummary() {
		String value;
		if (isChecked()) {
			// The summary shows localized true or false text through the shared formatSummary
			// layout.
			value = context.getString(SettingsStrings.value_true);
		} else {
			value = context.getString(SettingsStrings.value_false);
		}
		return GCEditTextPreference.formatSummary(getContext().getResources(),
				super.getSummary(), value);
	}

	@Override
	public void setEmptyLayout(int layoutResource) {
		// DO NOTHING
	}

	@Override
	public void setSuppressed(boolean suppressed) {
		this.suppressed = suppressed;
	}

	@Override
	public void setChangeListener(ValueChangeListener listener) {
		binding.setChangeListener(listener);
	}
}
