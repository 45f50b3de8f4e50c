package com.obrilio.android.host;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

/** Each receiver of a broadcast gets its own copy of the intent, as on Android. */
@Implements(BroadcastReceiver.class)
public class HostReceiverShadow extends ShadowBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
		super.onReceive(context, new Intent(intent), abort);
	}
}
