/*
 * Binder that gives a client in the same process the service instance; the client casts the
 * IBinder to this class and calls getService.
 */
package com.obrilio.android.messaging.alarm.services;

import android.os.Binder;

public class AlarmServiceBinder extends Binder
{
	final AlarmSendSmsRebootService service;
	
	public AlarmServiceBinder(final AlarmSendSmsRebootService service)
	{
		this.service = service;
	}
	
	public AlarmSendSmsRebootService getService()
	{
		return service;
	}
}
