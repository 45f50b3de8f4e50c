/*
 * Asks AlarmPhaseService to run phase 4, which rebuilds the alarm from the stored record, and also
 * starts BTAdapterService when CharterSupport.isCharterApp is false and the device has a Bluetooth
 * adapter.
 */
package com.obrilio.android.messaging.alarm.services;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrilio.android.messaging.services.BTAdapterService;
import com.obrilio.android.util.CharterSupport;

public class AlarmRebootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Intent serviceIntent = new Intent(context, AlarmPhaseService.class);
		serviceIntent.putExtras(intent);

		serviceIntent.putExtra("extra_alarm_phase",
				4);
		context.startService(serviceIntent);

		if (CharterSupport.isCharterApp(context) == false)
			if (BluetoothAdapter.getDefaultAdapter() != null) {
				context.startService(new Intent(context,
						BTAdapterService.class));
			}

	}
}
