/*
 * A list preference bound to a content-provider column through a ContentBinding built from the XML
 * uri and column attributes. bind stores the row key and suppression flag, then reloads. The
 * asynchronous query result arrives in restoreValue, which sets the value and re-enables the list.
 * Picking an entry saves it, shows it at once and updates the layout. The summary shows the
 * selected entry's label rather than its stored value.
 */
package com.obrilio.android.lib.settings.providers;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.AttributeSet;

public class DBListPreference extends ListPreference implements Preference.OnPreferenceChangeListener, DbBindablePreference {
	private String rowKey;
	private final ContentBinding binding;
	private final int baseLayoutResource;
	private int emptyLayout;
	private boolean suppressed;
	
	public DBListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPersistent(false);
		String column = attrs.getAttributeValue(null, "column");
		Uri uri = Uri.parse(attrs.getAttributeValue(null, "uri"));
		baseLayoutResource = getLayoutResource();
		setOnPreferenceChangeListener(this);
		binding = new ContentBinding(context, uri, column);
	}
	
	@Override
	public void bind(String rowKey, boolean suppress, boolean keyInUri) {
		this.rowKey = rowKey;
		suppressed = suppress;
		binding.setKeyInUri(keyInUri);
		reload();
	}
	
	@Override
	public void reload() {
		if (! suppressed) {
			// The list is enabled right after the query starts, so it stays usable while loading,
			// unlike setValue, which disables it until restoreValue runs.
			binding.query(rowKey, this);
			this.setEnabled(true);
		}
	}
	
	/**
	 * Calls from the framework are redirected. When not suppressed and a row key is set, the
	 * column is queried instead. When not suppressed and there is no row key, the value is set
	 * directly. When suppressed, the list is only enabled.
	 */
	@Override
	public void setValue(String value) {
		if (! suppressed && rowKey != null) {
			this.setEnabled(false);
			binding.query(rowKey, this);
		} else if (! suppressed && rowKey == null) {
			super.setValue(value);
		} else {
			this.setEnabled(true);
		}
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object objValue) {
		// This save is not gated on the suppression flag, unlike the reload and setValue paths.
		binding.save((String) objValue, rowKey);
		super.setValue((String) objValue);
		preference.setSummary(preference.getSummary());
		applyLayout();
		// Returning false stops the framework from calling setValue, which would start a query
		// instead of keeping the chosen value.
		return false;
	}

	@Override
	public void restoreValue(Object newValue) {
		super.setValue((String) newValue);
		this.setEnabled(true);
	}
	
	@Override
	public boolean applyLayout() {
		boolean enabled = false;
		if (getValue() != null && !"".equals(getValue())) {
			enabled = true;
			setLayoutResource(baseLayoutResource);
			setSummary("");
		} else {
			if (emptyLayout != 0) {
				setLayoutResource(emptyLayout);
			}
			setSummary("");
		}
		return enabled;
	}
	
	/**
	 * Linear search comparing the string form of each entry value. Returns the matching label, or
	 * "" when nothing matches, which formatSummary then shows as the not-set text.
	 */
	private String findEntryLabel(String value) {
		for (int i=0;i<getEntryValues().length;i++) {
			if (String.valueOf(getEntryValues()[i]).equals(value)) {
				return String.valueOf(getEntries()[i]);
			}
		}
		return "";
	}
	
	@Override
	public ContentValues toContentValues() {
		return binding.toContentValues(getValue());
	}
	
	@Override
	public CharSequence getSummary() {
		String value = "";
		// With entries defined, the matching label is shown; without entries, the raw stored value
		// is shown.
		if (getValue() != null && getValue().length() > 0) {
			if (getEntries() != null && getEntries().length > 0) {
				value = findEntryLabel(getValue());
			} else {
				value = getValue();
			}
		}
		return GCEditTextPreference.formatSummary(getContext().getResources(), super.getSummary(), value);
	}

	@Override
	public void setEmptyLayout(int layoutResource) {
		emptyLayout = layoutResource;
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
