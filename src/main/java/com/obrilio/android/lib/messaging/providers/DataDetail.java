package com.obrilio.android.lib.messaging.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import com.obrilio.android.lib.messaging.exceptions.MessageFormatException;

/**
 * This class represents a data detail in the database.  The DataDetail will be stored
 * into the database and can be retrieved.
 */

public final class DataDetail extends DeviceBlockMessage 
{
	private static final String TAG = "DataDetail";
	
	public static final class JSON {
		public static final String OBJECT_NAME = "data";
	}
	
	public DataDetail(final String cardSerial)
	{
	    super(12, cardSerial);
	}
	
    /**
     * Constructor that retrieves contents from the database directly
     * 
     * @param cursor - A cursor at a row containing the data to load
     */
	public DataDetail(final Cursor cursor, final ContentResolver contentResolver) throws MessageFormatException
	{
		super(cursor, contentResolver);
	}
	
	public Uri getUri()
	{
		// The URI is built on SETTINGMESSAGE_URI with the detail id appended.
		return ContentUris.withAppendedId(MessagingProviderInfo.SETTINGMESSAGE_URI, getMessageDetailId());
	}
	
	/**
	 * Returns null when there is no cursor or no row. The cursor is closed in every case,
	 * including when the constructor throws MessageFormatException.
	 */
	public static DataDetail get(final ContentResolver contentResolver, long messageDetailId) throws MessageFormatException
	{
		DataDetail retVal = null;
		
		final Cursor c = getCursor(contentResolver, messageDetailId);
		
		if(c != null)
		{
			try
			{
				if(c.moveToFirst())
				{
					retVal = new DataDetail(c, contentResolver);
				}
			}
			finally
			{
				c.close();
			}
		}		
		return retVal;
	}
}
