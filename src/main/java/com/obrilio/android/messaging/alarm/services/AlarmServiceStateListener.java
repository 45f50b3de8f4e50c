package com.obrilio.android.messaging.alarm.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

/**
 * Once the phone reports being in service, binds AlarmSendSmsRebootService and has it send its
 * SMS.
 */
class AlarmServiceStateListener extends PhoneStateListener
{
	final private Context context;
	
	AlarmSendSmsRebootService rebootService;
	

	private final ServiceConnection rebootConnection = new ServiceConnection(){

		@Override
		public void onServiceDisconnected(final ComponentName name)
		{
			rebootService = null;
		}

		@Override
		public void onServiceConnected(final ComponentName name, final IBinder service)
		{
			// The cast holds only for the in-process AlarmServiceBinder.
			final AlarmServiceBinder binder = (AlarmServiceBinder) service;
			rebootService = binder.getService();

			// The SMS is sent as soon as the binding is made; the unbind lets the stopped service end.
			rebootService.sendSmsAndStop();
			context.unbindService(this);
		}
	};
	
	public AlarmServiceStateListener(Context context)
	{
		this.context = context;
	}

	@Override
	public void onServiceStateChanged(final ServiceState serviceState)
	{
		if (serviceState.getState() == ServiceState.STATE_IN_SERVICE)
		{
			// Phone is in service: bind to the reboot SMS service
			final Intent intent = new Intent(context, AlarmSendSmsRebootService.class);
			// BIND_AUTO_CREATE creates the service if it is not already running.
			context.bindService(intent, rebootConnection, Context.BIND_AUTO_CREATE);

		}

		super.onServiceStateChanged(serviceState);
	}

	

}
