package com.obrilio.android.host;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/** An activity start (from an activity or any other context) is recorded with a copy of its intent, as Android does. */
@Implements(Instrumentation.class)
public class HostInstrumentationShadow extends ShadowInstrumentation {

	@Implementation
	@Override
	protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
			Intent intent, int requestCode, Bundle options) {
		return super.execStartActivity(who, contextThread, token, target, new Intent(intent), requestCode, options);
	}
}
