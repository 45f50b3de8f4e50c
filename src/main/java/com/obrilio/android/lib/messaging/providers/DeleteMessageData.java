package com.obrilio.android.lib.messaging.providers;

import android.database.Cursor;

public class DeleteMessageData {
    /**
     * A Long, so null can stand for a record with no database id yet.
     */
    private Long mDataId = null;
    private final String mExtRefId;
    
    /**
     * The cursor must be on a row with DMID and delete_externalId columns.
     */
    public DeleteMessageData (final Cursor cursor)
    {                        
    	this.mDataId = cursor.getLong(cursor.getColumnIndex("DMID"));
    	this.mExtRefId = cursor.getString(cursor.getColumnIndex("delete_externalId"));
    }
    
    public DeleteMessageData (Long id,
    		final String extRefId)
    {
    	 
    	mDataId = id;
    	mExtRefId = extRefId;
    }

    public String getExtRef()
    {
    	return this.mExtRefId;
    }
    
    public Long getDataId()
    {
    	return this.mDataId;
    }
    
    public void setDataId(Long id)
    {
    	this.mDataId = id;
    }
    
    public String toString()
    {
    	return "[" +
    			"DBID: " + this.mDataId + " , " +
    			"EXTREFID: " + this.mExtRefId + 
    			"]";
    	    	    	
    }
}
