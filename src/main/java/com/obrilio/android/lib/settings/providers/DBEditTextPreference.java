/*
 * An edit-text preference bound to a content-provider column when the XML has a uri attribute,
 * with optional inclusive min/max checks on numeric input. Reloading goes through setText, which
 * disables the field and starts an asynchronous query; restoreValue later fills in the text and
 * re-enables it. Accepted edits are saved through the binding unless suppressed and are shown at
 * once. applyLayout then switches between the base and empty layouts depending on whether text is
 * present.
 */
package com.obrilio.android.lib.settings.providers;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.widget.Toast;
import com.obrilio.android.lib.settings.SettingsStrings;

public class DBEditTextPreference extends EditTextPreference implements Preference.OnPreferenceChangeListener, DbBindablePreference {
	private final boolean hasUri;
	private ContentBinding binding;
	private String rowKey;
	private boolean suppressed;
	private int emptyLayout;
	private final int baseLayoutResource;
	private final int minValue;
	private final int maxValue;
	
	public DBEditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPersistent(false);
		String uriString = attrs.getAttributeValue(null, "uri");
		// Without a uri attribute no binding is created and setText does nothing at all.
		hasUri = uriString != null;
		// A value of -1 on either bound turns range checking off in isValidValue.
		minValue = attrs.getAttributeIntValue(null, "min", -1);
		maxValue = attrs.getAttributeIntValue(null, "max", -1);
		if (hasUri) {
			String column = attrs.getAttributeValue(null, "column");
			Uri uri = Uri.parse(uriString);
			binding = new ContentBinding(context, uri, column);
		}
		baseLayoutResource = getLayoutResource();
		setOnPreferenceChangeListener(this);		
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
			// The empty argument matters only when there is no row key; with a key, setText starts
			// a query instead.
			setText("");
		}
	}

	/**
	 * Three cases. When not suppressed and a row key is set, the field is disabled and the column
	 * is queried until restoreValue runs. When not suppressed and there is no row key, the text is
	 * set directly. When suppressed, the field is only re-enabled.
	 */
	@Override
	public void setText(String text) {
		if (hasUri) {
			if (! suppressed && rowKey != null) {
				setEnabled(false);
				binding.query(rowKey, this);
			} else if (! suppressed && rowKey == null) {
				super.setText(text);
			} else {
				setEnabled(true);
			}
		}
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object objValue) {
		if (!isValidValue(objValue)){
			Toast.makeText(getContext(), 
						   getContext().getResources().getString(SettingsStrings.toast_invalid_range_preference),
						   Toast.LENGTH_SHORT).show();
			
		} else {			
			if (!suppressed) {
				binding.save((String) objValue, rowKey);
			}
			// super.setText is used because this class's setText would start a query instead of
			// showing the new value.
			super.setText((String) objValue);
			// Re-setting the summary to itself makes the view refresh with the newly composed
			// text.
			preference.setSummary(preference.getSummary());
			applyLayout();
		}
		// Returning false keeps the framework from calling setText again; valid input is already
		// applied above, and invalid input changes nothing after the toast.
		return false;
	}

	/**
	 * Both bounds are inclusive and input is parsed as a double. For example, with min 1 and max
	 * 10, "10" and "1.5" pass but "10.1" fails. Non-numeric or empty text fails.
	 */
	public boolean isValidValue(Object objValue) {
		
		if (this.maxValue != -1 && this.minValue != -1) {
			
			try {
				return  Double.valueOf((String)objValue) >= this.minValue 
						&& Double.valueOf((String)objValue) <= this.maxValue;
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void restoreValue(Object newValue) {
		super.setText((String) newValue);
		setEnabled(true);
	}

	@Override
	public boolean applyLayout() {
		boolean enabled = false;
		// The summary is cleared in both branches so that getSummary shows only the composed
		// "label: value" line. The return value reports whether text is present.
		if (getText() != null && !"".equals(getText())) {
			enabled = true;
			setLayoutResource(baseLayoutResource);
			setSummary("");
		} else {
			// An empty-layout id of 0 means none has been set, so the current layout is kept.
			if (emptyLayout != 0) {
				setLayoutResource(emptyLayout);
			}
			setSummary("");
		}
		return enabled;
	}

	@Override
	public ContentValues toContentValues() {
		return binding.toContentValues(getText());
	}

	@Override
	public CharSequence getSummary() {
		return GCEditTextPreference.formatSummary(getContext().getResources(), super.getSummary(), getText());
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
