/*
 * Holds one delete request as a nullable database id plus an external reference id, taken from a
 * cursor row's DMID and delete_externalId columns or given directly. Equality and hashing use both
 * fields, comparing nulls without throwing.
 */
package com.obrilio.android.lib.messaging.providers;

import android.database.Cursor;

import com.obrilio.android.util.HashCodes;

public class DeleteMessageData {
    /**
     * Null only when the two-argument constructor is given null; the cursor constructor always
     * fills it and setDataId can replace it.
     */
    private Long mDataId = null;
    private final String mExtRefId;
    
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
    
    /**
     * Same database id and external reference, so a DeleteMessages compares its references by
     * value.
     */
    @Override
    public boolean equals(Object other)
    {
    	if (!(other instanceof DeleteMessageData)) {
    		return false;
    	}
    	final DeleteMessageData that = (DeleteMessageData) other;
    	return HashCodes.equalsNullSafe(mDataId, that.mDataId)
    			&& HashCodes.equalsNullSafe(mExtRefId, that.mExtRefId);
    }

    @Override
    public int hashCode()
    {
    	// Starts from 23 and folds in the id, then the reference, the same two fields equals
    	// compares, so equal objects give equal hashes.
    	return HashCodes.hashObject(HashCodes.hashObject(23, mDataId), mExtRefId);
    }

    public String toString()
    {
    	return "[" +
    			"DBID: " + this.mDataId + " , " +
    			"EXTREFID: " + this.mExtRefId + 
    			"]";
    	    	    	
    }
}
