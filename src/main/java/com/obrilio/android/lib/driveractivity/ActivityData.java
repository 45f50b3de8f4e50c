/*
 * Builds one activity record from the first row of a database cursor, reading each column by name.
 * A null or empty cursor is rejected with IllegalArgumentException. endTime is never assigned and
 * stays 0, and participations starts as an empty list. equals, hashCode and toString cover every
 * field, so records read from identical rows compare equal.
 */
package com.obrilio.android.lib.driveractivity;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ActivityData {
	protected String description;
	private long endTime;
	protected long startTime;
	private final int justMessageId;
	private long maxDuration;
	private final Integer recordId;
	protected String uuid;
	private final List<Participation> participations;
	/**
	 * Starts as NEW and is replaced by the row's comm_state code.
	 */
	protected CommState commState;
	private final boolean endOnMove;
	private final boolean noDuration;

	public ActivityData(Cursor cursor){
		maxDuration = 0;
		
		commState = CommState.NEW;
		
		// maxDuration and commState are set before this check, but a throw here means no object is
		// produced at all.
		if(null==cursor){
			throw new IllegalArgumentException("no cursor given");
		}
		
		// only the first entry will be mapped
		if(cursor.moveToFirst()){
			startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
			
			description = cursor.getString(cursor.getColumnIndex("description"));
			
			recordId = new Integer( cursor.getInt( cursor.getColumnIndex( "record_id" ) ) );
			
			justMessageId = cursor.getInt( cursor.getColumnIndex( "just_message_id" ) );
			
			maxDuration = cursor.getLong( cursor.getColumnIndex( "max_duration" ) );
			
			uuid = cursor.getString(cursor.getColumnIndex("uuid"));
			
			// CommState.fromCode looks the code up in a SparseArray, so any code other than 0, 1
			// or 2 yields null. equals and hashCode allow for that null.
			commState = CommState.fromCode(cursor.getInt(cursor.getColumnIndex("comm_state")));
			
			// Only the stored value 1 counts as true; 0, 2 or -1 all read as false. The same rule
			// applies to no_duration.
			endOnMove = cursor.getInt( cursor.getColumnIndex( "end_on_move" ) ) == 1;
			
			noDuration = cursor.getInt( cursor.getColumnIndex( "no_duration" ) ) == 1;
		}
		else{
			throw new IllegalArgumentException("Empty cursor");
		}
		
		participations = new ArrayList<Participation>();
	}

	public final boolean isNoDuration() {
		return noDuration;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((commState == null) ? 0 : commState.hashCode());
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode returns for true and false.
		result = prime * result + (endOnMove ? 1231 : 1237);
		// Folds the 64-bit value into an int by XOR-ing its high and low halves, as Long.hashCode
		// does. For example, 2^32 + 5 gives 1 ^ 5 = 4.
		result = prime * result + (int) (endTime ^ (endTime >>> 32));
		result = prime * result + justMessageId;
		result = prime * result + (int) (maxDuration ^ (maxDuration >>> 32));
		result = prime * result + (noDuration ? 1231 : 1237);
		result = prime * result + ((recordId == null) ? 0 : recordId.hashCode());
		result = prime * result + (int) (startTime ^ (startTime >>> 32));
		result = prime * result + ((participations == null) ? 0 : participations.hashCode());
		result = prime * result + ((uuid == null) ? 0 : uuid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof ActivityData))
			return false;
		ActivityData other = (ActivityData) obj;
		// Identity comparison is enough for enum constants and also treats two null states as
		// equal.
		if (commState != other.commState)
			return false;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		if (endOnMove != other.endOnMove)
			return false;
		if (endTime != other.endTime)
			return false;
		if (justMessageId != other.justMessageId)
			return false;
		if (maxDuration != other.maxDuration)
			return false;
		if (noDuration != other.noDuration)
			return false;
		if (recordId == null) {
			if (other.recordId != null)
				return false;
		} else if (!recordId.equals(other.recordId))
			return false;
		if (startTime != other.startTime)
			return false;
		if (participations == null) {
			if (other.participations != null)
				return false;
		} else if (!participations.equals(other.participations))
			return false;
		if (uuid == null) {
			if (other.uuid != null)
				return false;
		} else if (!uuid.equals(other.uuid))
			return false;
		return true;
	}

	@Override
	public String toString() {
	    return describe();
	}
	
	private String describe(){
	    return "ActivityData [mDescription=" + description + 
	        ", mEndTime = " + endTime + 
	        ", mStartTime = " + startTime +
	        ", mJustMsgId = " + justMessageId +
	        ", mMaxDuration = " + maxDuration + 
	        ", mRecordId = " + recordId +
	        ", mUuid = " + uuid +
	        ", mparticipations = " + participations +
	        ", mCommState = " + commState + 
	        ", mEndOnMove = " + endOnMove +
	        ", mNoDuration = " + noDuration + "]";
	}
	
}
