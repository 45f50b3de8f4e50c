/*
 * Describes the destination detail settings screen as a launch target: the package and class to
 * start, plus the extra keys for the row id, the is-new flag and the parent row id.
 */
package com.obrilio.android.messaging.activities;

import com.obrilio.android.lib.settings.providers.ActivityTarget;

public class DestinationDetailSettings implements ActivityTarget {

	@Override
	public String getPackageName() {

		return "com.obrilio.android.messaging";
	}

	@Override
	public String getClassName() {

		return "com.obrilio.android.messaging.activities.DestinationDetailSettingsActivity";
	}

	@Override
	public String getRowIdExtra() {

		return "destDetailRowID";
	}

	@Override
	public String getIsNewExtra() {

		return "destisNew";
	}

	@Override
	public String getParentRowIdExtra() {

		return "destRowID";
	}

	@Override
	public String getErrorExtra() {

		return "";
	}
	
	
}
