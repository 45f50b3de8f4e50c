package com.obrilio.android.messaging.services;

import android.app.IntentService;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

/** Service that switches Bluetooth on, started by AlarmRebootReceiver after a reboot. */
public class BTAdapterService extends IntentService
{
	public BTAdapterService()
	{
		super("BTAdapterService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null && !adapter.isEnabled())
		{
			adapter.enable();
		}
	}
}
