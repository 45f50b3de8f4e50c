package com.obrilio.android.lib.messaging.providers;

import android.location.Location;

/**
 * A message used to send greentrack specific GPS updates.
 * 
 */
public final class GPSMessage extends Message 
{
	/**
	 * The GPS attachment is built from loc at construction time.
	 */
	public GPSMessage(Location loc) 
	{
		super(4);
		addGPSInfo(new GPSAttachment(loc));
	}
}
