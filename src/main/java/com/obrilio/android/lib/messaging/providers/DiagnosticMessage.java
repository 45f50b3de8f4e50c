package com.obrilio.android.lib.messaging.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * Message detail used for error messages.
 * 
 */
public final class DiagnosticMessage extends MessageDetail{
	/**
	 * Stays -1 until toDatabase gets a row id back from the insert, and getUri returns null while
	 * it is -1.
	 */
	private final static String 		TAG = "DiagnosticMessage";
	private       int 					mDiagnosticMessageId = -1;
	
	private       int 					mSourceId;
	private       int 					mErrorCode;
	private       int 					mLevel;
	private       String 				mErrorMessage;

	
	/**
	 * Create a new message detail by supplying the appropriate columns.
	 */
	public DiagnosticMessage(int sourceId, int errorCode, int level, String errorMessage)
	{
		super(16);
		mSourceId 		= sourceId;
		mErrorCode 		= errorCode;
		mLevel 			= level;
		mErrorMessage 	= errorMessage;
	}
	
	/**
	 * Reads the row the cursor is already on, so the caller must position it first. On an empty
	 * cursor the fields keep their defaults (0 and null). A null cursor is only logged, after the
	 * superclass constructor has already received it.
	 */
	public DiagnosticMessage(Cursor itemCursor) 
	{
		super(itemCursor);
		
		if(itemCursor != null)
		{
			if(itemCursor.getCount() > 0)
			{
				setMessageDetailId(itemCursor.getInt(itemCursor.getColumnIndex("DID")));
				mSourceId 			= itemCursor.getInt	(itemCursor.getColumnIndex("sourceID"));
				mErrorCode 			= itemCursor.getInt	(itemCursor.getColumnIndex("errorCode"));
				mLevel 				= itemCursor.getInt	(itemCursor.getColumnIndex("level"));
				mErrorMessage 		= itemCursor.getString(itemCursor.getColumnIndex("errorMessage"));
			}
		}
		else Log.e(TAG, "Cursor is null!");
	}
	
	/**
	 * The superclass row is written first. The diagnostic row is inserted only if that succeeds,
	 * because it stores getMessageDetailId() as its messageDetailID. Returns false if either
	 * insert fails.
	 */
	@Override
	public boolean toDatabase(int messageId, int sender, int receiver, Message parent, ContentResolver r)
	{
		if (super.toDatabase(messageId, sender,receiver, parent, r)){
			// Construct values paire from fields
			ContentValues values = new ContentValues();
			
			values.put("errorMessage", mErrorMessage);
			values.put("sourceID", mSourceId);
			values.put("level", mLevel);
			values.put("messageDetailID", getMessageDetailId());
			values.put("errorCode", mErrorCode);
			// Insert the values into the database and return whether this worked.
			Uri myUri = r.insert(MessagingProviderInfo.DIAGNOSTIC_URI, values);
			if (myUri != null){	
				// The row id taken from the returned Uri is kept so that getUri can address this
				// row later.
				mDiagnosticMessageId = (int) ContentUris.parseId(myUri);
				return true;
			}
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.obrilio.android.lib.messaging.providers.MessageDetail#save(android.content.ContentResolver)
	 */
	@Override
	public boolean save(ContentResolver resolver)
	{
		// Nothing is written here, and the call always reports success. Diagnostic rows are only
		// created by toDatabase.
		return true;
	}
	
	public int getLevel()
	{
		return mLevel;
	}
	
	public String getErrorMessage()
	{
		return mErrorMessage;
	}
	
	@Override
	public Uri getUri() 
	{
		if (mDiagnosticMessageId > -1)
		{
			return ContentUris.withAppendedId(MessagingProviderInfo.DIAGNOSTIC_URI, mDiagnosticMessageId);
		}
		
		return null;
	}
	
	/**
	 * True if the superclass already finds the objects equal, or if obj is a DiagnosticMessage
	 * with the same source id, error code, level and message text. The diagnostic row id is not
	 * compared.
	 */
	@Override
	public boolean equals(Object obj) 
	{
		boolean result = super.equals(obj);
		
		if(obj instanceof DiagnosticMessage)
		{
			DiagnosticMessage other = ((DiagnosticMessage) obj);
			
			if (other.mSourceId        == mSourceId        &&
			    other.mErrorCode       == mErrorCode       &&
			    other.mLevel           == mLevel           &&
			    (other.mErrorMessage == null ? mErrorMessage == null : other.mErrorMessage.equals(mErrorMessage)))
			{
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Throws on every call, so instances cannot be used as keys in hash-based collections.
	 */
	@Override
	public int hashCode() 
	{
		throw new UnsupportedOperationException("Custom equals() method.");
	}
	
	/**
	 * Retrieve a DiagnosticMessage from the database.
	 * 
	 * @return { @link DiagnosticMessage }
	 */
	public static DiagnosticMessage get(ContentResolver resolver, long messageDetailId)
	{
		// Returns null when there is no cursor or no matching row. Only the first matching row is
		// read, and the cursor is closed in every case.
		DiagnosticMessage result = null;
		
		Cursor messageDetailCursor = MessageDetail.getMessageDetailCursor(
				resolver, MessagingProviderInfo.DIAGNOSTIC_URI, "messageDetailID", messageDetailId);
				
		if (messageDetailCursor != null)
		{
			try 
			{
				if(messageDetailCursor.moveToFirst())
				{
					result = new DiagnosticMessage(messageDetailCursor);
				}
			}
			finally 
			{
				messageDetailCursor.close();
			}
		}
				
		return result;
	}

	public int getSourceId() 
	{
		return mSourceId;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	@Override
	public String toString() {
		return "DiagnosticMessage [mDiagnosticMessageId="
				+ mDiagnosticMessageId + ", mSourceId=" + mSourceId
				+ ", mErrorCode=" + mErrorCode + ", mLevel=" + mLevel
				+ ", mErrorMessage=" + mErrorMessage + "]";
	}

	/**
	 * Key names for a JSON diagnostic object. SOURCE_ID, ERROR_CODE, LEVEL and MESSAGE use the
	 * same spelling as the database columns above.
	 */
	public static final class JSON
	{
		public static final String OBJECT_NAME  = "diagnostic";
		public static final String SOURCE_ID    = "sourceID";
		public static final String ERROR_CODE   = "errorCode";
		public static final String LEVEL        = "level";
		public static final String MESSAGE      = "errorMessage";
		public static final String ID           = "ID";
	}
	
	/**
	 * Container class for source IDs used by the common library.
	 */
	public static final class SourceIds
	{
		/** The source ID for the MessagingService. */
		public static final int MESSAGING_SERVICE  = 5000;
		
		/** The source ID for the SettingManagement. */
		public static final int SETTING_MANAGEMENT = 5001;
		
		/** The source ID for the QuestionPath. */
		public static final int QUESTION_PATH 	   = 5002;
		
		/** The source ID for the DriverActivities. */
		public static final int DRIVER_ACTIVITIES  = 5003;

		/** The source ID for the Legis. */
		public static final int LEGIS  = 5004;

		/** The source ID for the RF-Manager. */
		public static final int GREENTRACK_RF = 5005;

		/** The source ID for the User Management. */
		public static final int USERMANAGEMENT = 5006;
		
		/** The source ID for Driver Performance. */
		public static final int DRIVER_PERFORMANCE  = 5007;
		
		/** The source ID for the Location Fencing. */
		public static final int LOCATION_FENCING  = 5008;
		
		/** The source ID for the Diagnostics Service. */
		public static final int DIAGNOSTICS_SERVICE = 5009;
		
		/** The source ID for the Tacho Download. */
		public static final int TACHO_DOWNLOAD = 5010;
		
		/** The source ID for the Phone. */
		public static final int PHONE = 5011;
		
		/** The source ID for the Corridor Fencing. */
		public static final int CORRIDOR_FENCING = 5012;
		
		/** The source ID for the GPIO. */
		public static final int GPIO = 5013;
		
		/** The source ID for the Documents. */
		public static final int DOCUMENTS = 5014;
		
		/** The source ID for the Home Screen. */
		public static final int HOME_SCREEN = 5015;
		
		/** The source ID for the Fuel_Truck_Link. */
		public static final int FUEL_TRUCK_LINK = 5016;
		
		/** The source ID for the Vehicle Service. */
		public static final int VEHICLE_SERVICE = 5017;

		/** The source ID for the Weighing System. */
		public static final int WEIGHING_SYSTEM = 5018; 

		/** The source ID for the ATX Terminal. */
		public static final int ATX_TERMINAL = 5019;
		
		/** The source ID for the Power Manager. */
		public static final int POWER_MANAGER = 5020;
	}


	/**
	 * Container class for message levels.
	 *
	 */
	public static final class Level
	{
		/** Fatal error. */
		public static final int FATAL   = 1;
		
		/** Error. */
		public static final int ERROR   = 2;
		
		/** Warning. */
		public static final int WARNING = 3;
		
		/** Hint. */
		public static final int HINT	= 4;
		
		/** Information. */
		public static final int INFO	= 5;
	}
}
