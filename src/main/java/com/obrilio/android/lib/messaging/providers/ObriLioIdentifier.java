/*
 * Holds the fleet id and box id pair that identifies a terminal, compares two such pairs, and
 * reads one from the content provider. getObriLioIdentifierFromProvider queries the identifier
 * table, passes the cursor to getObriLioIdentifierFromCursor and closes it afterwards. The Context
 * overload just takes the context's resolver.
 */
package com.obrilio.android.lib.messaging.providers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

/**
 * Storage class for numbers which uniquely identify a obrilio terminal.<br>
 * <br>
 * A obrilio is identified by a fleet id and a box id.<br>
 * <br>
 * These values correspond to two columns in the ObriLioIdentifier database.
 */
public final class ObriLioIdentifier 
{
	private final static String TAG = "ObriLioIdentifier";
	
	private final int mFleetId;
	private final int mBoxId;
	
	public ObriLioIdentifier(int fleetId, int boxId)
	{
		mFleetId = fleetId;
		mBoxId   = boxId;
	}
	
	/**
	 * For example, fleet 12 and box 345 give "ObriLioIdentifier: 12:345".
	 */
	@Override
	public String toString() 
	{
		final StringBuilder result = new StringBuilder();
		
		result.append(ObriLioIdentifier.class.getSimpleName());
		result.append(": ");
		result.append(mFleetId);
		result.append(":");
		result.append(mBoxId);
		
		return result.toString();
	}
	
	/**
	 * Compares both ids by value; a null argument gives false rather than an exception.
	 */
	public boolean isEqual(ObriLioIdentifier other) 
	{
		boolean result = false;
		
		if(other != null)
		{
			result = mFleetId == other.mFleetId &&
                     mBoxId == other.mBoxId;
		}
		
		return result;
	}
	
	public int getFleetId() {
		return mFleetId;
	}

	public int getBoxId() {
		return mBoxId;
	}

	public static ObriLioIdentifier getObriLioIdentifierFromCursor(Cursor c)
	{
		ObriLioIdentifier result = null;
		
		if(c == null)
		{
			Log.e(TAG, "No cursor supplied to getObriLioIdentifierFromCursor()");
		}
		else if(c.moveToFirst())
		{
			// Only the first row is read. An empty cursor, or one lacking either the fleet_id or
			// the box_id column, yields null.
			int fleet_column = c.getColumnIndex("fleet_id");
			int box_column = c.getColumnIndex("box_id");
			
			if(fleet_column != -1 && box_column != -1)
			{
				int fleet_id = c.getInt(fleet_column);
				int box_id = c.getInt(box_column);
				
				result = new ObriLioIdentifier(fleet_id, box_id);
			}
		}
		
		return result;
	}
	
	public static ObriLioIdentifier getObriLioIdentifierFromProvider(Context c)
	{
		return getObriLioIdentifierFromProvider(c.getContentResolver());
	}
	
	public static ObriLioIdentifier getObriLioIdentifierFromProvider(ContentResolver r)
	{ 
		ObriLioIdentifier result = null;
		// All rows of the identifier table are requested, but getObriLioIdentifierFromCursor uses
		// only the first. A null cursor leaves the result null.
		Cursor gcIdentifierCursor = r.query(
				MessagingProviderInfo.OBRILIO_IDENTIFIER_URI,
				null,
				null,
				null,
				null);
				
			if (gcIdentifierCursor != null)
			{
				try 
				{
					result = getObriLioIdentifierFromCursor(gcIdentifierCursor);
				}
				finally 
				{
					// The cursor is closed even if reading it throws.
					gcIdentifierCursor.close();
				}
			}
		
		return result;
	}
}
