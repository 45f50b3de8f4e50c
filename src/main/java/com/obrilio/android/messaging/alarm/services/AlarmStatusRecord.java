/*
 * Immutable snapshot of the alarm state: current status, next timeout time and start time. It is
 * kept as a single row behind the alarm content URI. load reads the first row, or builds defaults
 * when the table is empty. save replaces all rows with this record.
 */
package com.obrilio.android.messaging.alarm.services;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;

public final class AlarmStatusRecord
{
	private final int	currentStatus;
	private final long	nextTimeoutTime;
	private final long	startTime;


	public AlarmStatusRecord(final int alarmStatus, final long nextTimeout, final long startTime)
	{
		this.currentStatus = alarmStatus;
		this.nextTimeoutTime = nextTimeout;
		this.startTime = startTime;
	}

	/**
	 * The cursor must already be on a row, as load ensures with moveToFirst.
	 */
	private AlarmStatusRecord(final Cursor c)
	{
		currentStatus = c.getInt(c.getColumnIndex("alarmCurrentStatus"));
		nextTimeoutTime = c.getLong(c.getColumnIndex("alarmNextTimeoutTime"));
		startTime = c.getLong(c.getColumnIndex("alarmStartTime"));
	}

	public int getCurrentStatus()
	{
		return currentStatus;
	}

	public long getNextTimeoutTime()
	{
		return nextTimeoutTime;
	}

	public long getStartTime()
	{
		return startTime;
	}



	/**
	 * Returns null only when the query gives no cursor. With an empty table it returns status 0,
	 * next timeout -1 and start time 0.
	 */
	public static AlarmStatusRecord load(final ContentResolver cr)
	{
		final Cursor c = cr.query(MessagingProviderInfo.ALARM_URI, null, null, null, null);
		AlarmStatusRecord record = null;

		if (c != null)
		{
			try
			{
				if (c.moveToFirst())
				{
					record = new AlarmStatusRecord(c);
				} else
				{
					// It'll use defaults the first time
					record = new AlarmStatusRecord(0, -1, 0);
				}
			} finally
			{
				c.close();
			}
		}

		return record;
	}

	public void save(final ContentResolver cr)
	{
		// Deleting before inserting keeps a single row, so that load's moveToFirst finds this
		// record.
		cr.delete(MessagingProviderInfo.ALARM_URI, null, null);

		final ContentValues cv = new ContentValues();

		cv.put("alarmCurrentStatus", this.currentStatus);
		cv.put("alarmNextTimeoutTime", this.nextTimeoutTime);
		cv.put("alarmStartTime", this.startTime);

		cr.insert(MessagingProviderInfo.ALARM_URI, cv);
	}

}
