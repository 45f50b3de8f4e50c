package com.obrilio.android.lib.messaging.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import com.obrilio.android.lib.messaging.exceptions.MessageFormatException;

/**
 * Message detail used for events (e.g. EngineStart).
 * 
 */
public final class EventMessage extends DeviceBlockMessage{
	
	private static final String TAG = "EventMessage";
	
	public boolean				  mPriority;
	
	/**
	 * Create a new EventMessage by passing in the event name. 
	 * 
	 * @param eventName
	 */	
	public EventMessage(String eventName) 
	{
		super(6, eventName);
	}

	/**
	 * Reconstruct an EventMessage based on a Cursor.
	 * 
	 * @throws MessageFormatException 
	 */
	public EventMessage(Cursor c, ContentResolver resolver) throws MessageFormatException 
	{
		super(c, resolver);
	}
	
	/**
	 * Builds the Uri from the setting-message row id without first checking that a row has been
	 * stored.
	 */
	@Override
	public Uri getUri() 
	{
		return ContentUris.withAppendedId(MessagingProviderInfo.SETTINGMESSAGE_URI, getSettingsMessageId());
	}
		
	/**
	 * Returns null when no cursor or no row is found; otherwise the first row is used. The cursor
	 * is closed even if the constructor throws MessageFormatException.
	 */
	public static EventMessage get(ContentResolver r, long messageDetailId) throws MessageFormatException
	{ 
		EventMessage result = null;

		Cursor cursor = DeviceBlockMessage.getCursor(r, messageDetailId);
		
		if (cursor != null)
		{
			try 
			{
				if(cursor.moveToFirst())
				{
					result = new EventMessage(cursor, r);
				}
			}
			finally 
			{
				cursor.close();
			}
		}
				
		return result;
	}
	
	/** JSON specific tags. Used to send and receive messages. */
	public static final class JSON 
	{
		public static final String EVENT = "event";
	}
}
