/*
 * Describes the destination settings screen as a launch target and starts it. launch builds an
 * explicit intent for the resolved package and this class name. It puts the row id, an is-new flag
 * of false and the error text under this target's extra keys, then starts the screen in a new
 * task, so a non-activity context can also launch it.
 */
package com.obrilio.android.messaging.activities;

import android.content.Context;
import android.content.Intent;

import com.obrilio.android.lib.settings.providers.ActivityTarget;
import com.obrilio.android.util.CharterSupport;

public class DestinationSettings implements ActivityTarget {


	public void launch(final Context context, int id, final String destError) {
		
		final Intent intent = new Intent();
		
		intent.setClassName(CharterSupport.resolvePackageName(context, getPackageName()), getClassName());
		
		intent.putExtra(getRowIdExtra(), id);
		intent.putExtra(getIsNewExtra(), false);
		intent.putExtra(getErrorExtra(), destError);
	
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		context.startActivity(intent);
	}

	@Override
	public String getPackageName() {

		return "com.obrilio.android.messaging";
	}

	@Override
	public String getClassName() {

		return "com.obrilio.android.messaging.activities.DestinationSettingsActivity";
	}

	@Override
	public String getRowIdExtra() {

		return "destRowID";
	}

	@Override
	public String getIsNewExtra() {

		return "destisNew";
	}

	@Override
	public String getParentRowIdExtra() {

		return "";
	}

	@Override
	public String getErrorExtra() {

		return "destError";
	}
	
	
	
}
