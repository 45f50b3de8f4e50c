/*
 * Builds a clickable preference row that, when clicked, starts an activity described by an
 * ActivityTarget. The row id, a fixed "not new" flag and a parent value are passed as extras. The
 * constructor registers the object as its own click listener, so it works once it is added to a
 * screen.
 */
package com.obrilio.android.lib.settings.providers;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.preference.Preference;
import com.obrilio.android.util.CharterSupport;

public class ActivityLinkPreference extends Preference implements
		Preference.OnPreferenceClickListener {
	private final ActivityTarget target;
	private final int preferenceId;
	private final int extraValue;

	public ActivityLinkPreference(Context context, int preferenceId, String title, String summary,
			ActivityTarget target, int layoutResource, int extraValue) {
		super(context);
		this.preferenceId = preferenceId;
		this.setTitle(title);
		this.extraValue = extraValue;
		this.setSummary(summary);
		this.target = target;
		this.setLayoutResource(layoutResource);
		this.setOnPreferenceClickListener(this);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return super.onGetDefaultValue(a, index);
	}
	
	public int getPreferenceId() {
		return preferenceId;
	}
	
	@Override
	public boolean onPreferenceClick(Preference arg0) {
		Intent intent = new Intent();
		// The target's package name goes through CharterSupport.resolvePackageName with the
		// current context before it is joined with the target's class name.
		intent.setClassName(CharterSupport.resolvePackageName(getContext(), target.getPackageName()),
				target.getClassName());
		intent.putExtra(target.getRowIdExtra(), preferenceId);
		intent.putExtra(target.getIsNewExtra(), false);
		intent.putExtra(target.getParentRowIdExtra(), extraValue);
		getContext().startActivity(intent);
		// Returning false tells the framework this listener did not consume the click, so the
		// preference's default click handling still runs.
		return false;
	}
}
