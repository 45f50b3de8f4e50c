/*
 * Wraps one instant held in a UTC calendar, built from epoch millis or parsed from two fixed text
 * formats, and formats it back. Parse errors are logged and yield epoch zero. formatTime renders
 * in the default time zone, while toIsoString and toDateString render in UTC.
 */
package com.obrilio.android.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Class meant for calculation, parsing and formatting of time.
 * 
 */
public class TimeHelper
{

	/**
	 * Always UTC, so toIsoString's literal 'Z' and toDateString show UTC wall-clock time; each
	 * instance owns its own calendar.
	 */
	private final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

	/**
	 * @param time number of millis since 1970
	 */
	public TimeHelper(long time)
	{
		this.calendar.setTimeInMillis(time);
	}

	/**
	 * @param time number of millis since 1970 may be null
	 */
	public TimeHelper(Long time)
	{
		if (time == null)
		{
			Log.e("TimeHelper", "Setting null time");
			// A null time maps to epoch zero, the same fallback as a failed parse.
			this.calendar.setTimeInMillis(0);
		}
		else
		{
			this.calendar.setTimeInMillis(time);
		}
	}

	public String formatTime(String format)
	{
		// Copying into a default-time-zone calendar renders the pattern in local time rather than
		// UTC; for example, 0 millis in a UTC+2 zone formats as 02:00.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(calendar.getTimeInMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
		dateFormat.setCalendar(cal);
		return dateFormat.format(cal.getTime());
	}

	public String toIsoString()
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		dateFormat.setCalendar(calendar);
		return dateFormat.format(calendar.getTime());
	}

	public String toDateString()
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		dateFormat.setCalendar(calendar);
		return dateFormat.format(calendar.getTime());
	}

	public long getTimeInMillis()
	{
		return calendar.getTimeInMillis();
	}

	/**
	 * @param date in ISO format
	 * @return equivalent TimeHelper object
	 */
	public static final TimeHelper parseIsoDate(String date)
	{
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		// Parsing through a UTC calendar reads the text as UTC, matching the literal 'Z' in the
		// pattern.
		format.setCalendar(cal);
		long time = 0;
		try
		{
			time = format.parse(date).getTime();
		}
		catch (ParseException e)
		{
			Log.e("TimeHelper", "Exception", e);
		}
		return new TimeHelper(time);
	}

	/**
	 * @param date in "yyyy-MM-dd HH:mm:ss" format
	 * @return equivalent TimeHelper object
	 */
	public static final TimeHelper parseDate(String date)
	{
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setCalendar(cal);
		long time = 0;
		try
		{
			time = format.parse(date).getTime();
		}
		catch (ParseException e)
		{
			Log.e("TimeHelper", "Exception", e);
		}
		return new TimeHelper(time);
	}

	public static final TimeHelper now()
	{
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		return new TimeHelper(cal.getTimeInMillis());
	}

}
