package com.obrilio.android.lib.messaging.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.obrilio.android.util.CharterSupport;
import com.obrilio.android.lib.messaging.MessageStrings;
import com.obrilio.android.util.ThreadChecks;
import com.obrilio.android.util.TimeHelper;

import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Representation of a text message.</p>
 */
public final class TextMessage extends MessageDetail {

    // constants

    /** Logging identifier */
    private static final String TAG = TextMessage.class.getSimpleName();

    // class fields

    /**
     * <p>Constants for JSON messages.</p>
     */
    public static final class JSON {
        
        // constants

        /** Type of JSON message */
        public static final String OBJECT_NAME = "txt";

        /** Message identifier */
        public static final String ID = "ID";

        /** Message subject */
        public static final String SUBJECT = "subject";

        /** Message body */
        public static final String BODY = "body";

        /** Request read confirmation */
        public static final String REQ_READ_RECEIPT = "reqReadReceipt";

        /** Identifier for the associated navigation object */
        public static final String NAVIGATION = "navigation";

        // constructors
        
        /**
         * <p>Private constructor. Instances of this type can not be created.</p>
         * @throws InstantiationException Thrown when called by anyone.
         */
        private JSON() throws InstantiationException {
            // Throwing also blocks creation through reflection, which can get past the private
            // modifier.
            throw new InstantiationException("Instances of this type can not be created.");
        }
    }

    // instance fields

	/** Database identifier of the text message */
	private int mTextMessageID = -1;

	/** Subject string of the message */
	private final String mSubject;

	/** Text body of the message */
	private final String mText;

	/** Time and date of read by the receiver */
	private String mReadTime;
	
	/** Request a read confirmation message */
	private boolean mReqReadReceipt;

	/** Navigation associated with this message */
	private NavigationMessage mNavigation = null;

	/** Flag signaling if the navigation-property was already queried */
	private boolean mNavigationQueried = false;

	/** Not available in database, but interesting nonetheless */
	private TextMessageThread mMessageThread;
	
	// constructors

	/**
	 * <p>Create a text message from the values in a cursor.</p>
	 * @param cursor Cursor set valid to a TEXTMESSAGE.
	 * @param contentResolver Resolver used to access information in other content
	 * providers, such as linked messages. Pass null to prevent
	 * additional queries.
	 */
	public TextMessage(final Cursor cursor, final ContentResolver contentResolver) {
		// Java requires the super constructor to run first, so it reads the cursor before the
		// count check below.
		super(cursor);
		if (cursor.getCount() <= 0) {
			throw new IllegalArgumentException("Cursor-length invalid!");
		}
		// The cursor must already be on a valid row; only its count is checked, not its position.
		mTextMessageID = cursor.getInt(cursor.getColumnIndex("TMID"));
		mSubject = cursor.getString(cursor.getColumnIndex("TMsubject"));
		mText = cursor.getString(cursor.getColumnIndex("TMtext"));
		mReadTime = cursor.getString(cursor.getColumnIndex("TMreadTime"));
		// Only the stored value 1 means a receipt was requested; any other number reads as false.
		mReqReadReceipt = (1 == cursor.getInt(cursor.getColumnIndex("TMreqReadReceipt")));
		// With a null resolver no thread lookup happens, so mMessageThread stays null and
		// getThreadId() returns -1.
		if(null != contentResolver) {
			final int threadID = cursor.getInt(cursor.getColumnIndex("TMthreadId"));
			// Unlike initMessageThread, this path does not copy priority, time or direction from
			// the message into the loaded thread.
			setMessageThread(threadID, contentResolver);
		}
	}
	
	/**
	 * <p>Constructor creates a TextMessage from the supplied parameters.</p>
	 * @param baseMessage Base message of this detail.
	 * @param contentResolver Resolver used to access the content-providers
	 * @param extReference External reference from the JSON-message.
	 * @param subject Subject of the new text message.
	 * @param body Plain text body.
	 */
	public TextMessage(final Message baseMessage,
			final ContentResolver contentResolver,
			final String extReference,
			final String subject, final String body) {
		// 1 is the detail type this class passes to every super constructor; markAsRead broadcasts
		// the same value.
		super(1, baseMessage);
        if(null != extReference) {
            setExtReference(extReference);
        }
		mSubject = subject;
		mText = body;
		
		mReadTime = null;
		// This must run after the subject is set, because a new thread takes its subject from this
		// message.
		initMessageThread(contentResolver);
	}

	/**
	 * <p>Create a stub message.</p>
	 * @param subject Subject of the new text message.
	 * @param body Plain text body.
	 */
	public TextMessage(final String subject, final String body) {
		// The stub has no thread and no database identity, so getThreadId() returns -1 and
		// getUri() returns null.
		super(1);
		mSubject = subject;
		mText = body;
	}

	/**
	 * <p>Constructor for JSON Object.</p>
	 * <p>Create a TextMessage instance from a JSON message.</p>
	 * @param jsonObject JSON Object based on the txt object definition.
	 * @param contentResolver Resolver used to access the content-providers
	 * @param baseMessage Base message for this detail.
	 * @throws JSONException Thrown if expected JSON values are missing.
	 */
	public TextMessage(final JSONObject jsonObject, final ContentResolver contentResolver, final Message baseMessage)
			throws JSONException {
		super(jsonObject, 1, baseMessage);
		// This check runs only after super has already received the object, so a null can fail
		// earlier inside super.
		if(null == jsonObject) {
			throw new IllegalArgumentException("JSONObject cannot be null!");
		}
		mSubject = jsonObject.getString(JSON.SUBJECT);
		mText = jsonObject.getString(JSON.BODY);
		if(jsonObject.has(JSON.REQ_READ_RECEIPT)) {
			// A missing key and any value other than 1 both leave the receipt request off.
			mReqReadReceipt = (1 == jsonObject.getInt(JSON.REQ_READ_RECEIPT));
		} else {
			mReqReadReceipt = false;
		}
		mReadTime = null;
		if(jsonObject.has(JSON.NAVIGATION)) {
			final JSONObject navObj = jsonObject.getJSONObject("navigation");
			final NavigationMessage navMessage = new NavigationMessage(navObj);
			// setNavigation marks the property as queried, so getNavigation() will not throw for
			// JSON-built messages.
			setNavigation(navMessage);
		}
		// initialize MessageThread
		final int threadID = queryThreadId(contentResolver);
		// A positive id loads the stored thread. If no row exists, get returns null and the
		// message has no thread.
		if(threadID > 0) {
			mMessageThread = TextMessageThread.get(threadID, contentResolver);
			if(null != mMessageThread) {
				mMessageThread.updateFromTextMessage(this);
			}
		} else {
			mMessageThread = new TextMessageThread(this);
		}
	}

	/**
	 * <p>Set the linked navigation message.</p>
	 * <p>The navigation-property counts as queried afterwards.</p>
	 * @param navigation New or updated navigation message.
	 */
	public void setNavigation(final NavigationMessage navigation) {
		// This counts as a query even when null is passed, so a later getNavigation(resolver) will
		// not touch the provider.
		mNavigation = navigation;
		mNavigationQueried = true;
	}

	/**
	 * <p>Get the navigation property associated with this message detail.</p>
	 * <p>The content-provider is only queried if the navigation-property was not queried before.</p>
	 * @param contentResolver Resolver for content-provider access.
	 * @return Navigation message or null, if none shall be found.
	 */
	public NavigationMessage getNavigation(final ContentResolver contentResolver) {
		// The first result is cached, including null, so the provider is asked at most once per
		// instance unless setNavigation resets it.
		if(!mNavigationQueried) {
			mNavigation = null;
			final Uri navUri = ContentUris.withAppendedId(MessagingProviderInfo.NAVIGATION_URI, getMessageDetailId());
			final Cursor navCursor = contentResolver.query(navUri, null, null, null, null);
			if(null != navCursor) {
				try {
					if(navCursor.moveToFirst()) {
						mNavigation = new NavigationMessage(navCursor);
					}
				} finally {
					navCursor.close();
				}
			}
			mNavigationQueried = true;
		}
		return mNavigation;
	}

	/**
	 * <p>Get the navigation property associated with this message detail.</p>
	 * <p>Make sure, that you have called getNavigation(ContentResolver)
	 * at least once before you call this method.</p>
	 * @return Navigation message or null, if none shall be found.
	 * @throws UnsupportedOperationException Thrown if the navigation
	 * property was not previously queried.
	 */
	public NavigationMessage getNavigation() {
		// Callers must have used getNavigation(ContentResolver) or setNavigation first.
		if(!mNavigationQueried) {
			throw new UnsupportedOperationException("Attachments not yet queried!");
		}
		return mNavigation;
	}

	/**
	 * <p>Initialize this {@link TextMessage} with it's corresponding {@link TextMessageThread}.</p>
	 * @param contentResolver Resolver used to access the content-providers
	 */
	private void initMessageThread(final ContentResolver contentResolver) {
		final int threadID = queryThreadId(contentResolver);
		if(threadID > 0) {
			mMessageThread = TextMessageThread.get(threadID, contentResolver);
			if(null != mMessageThread) {
				mMessageThread.updateFromTextMessage(this);
			}
		} else {
			mMessageThread = new TextMessageThread(this);
		}
	}

	/**
	 * A positive id loads the stored thread as it is. Any other id starts a new, unsaved thread
	 * built from this message.
	 */
	public void setMessageThread(final int threadID, final ContentResolver contentResolver) {
		if(threadID > 0) {
			mMessageThread = TextMessageThread.get(threadID, contentResolver);
		} else {
			mMessageThread = new TextMessageThread(this);
		}
	}

	/**
	 * <p>Store the {@link TextMessage} in the database.</p>
	 * <p>Calls the super implementation to store the message detail first,
	 * then stores the message thread, the text message row and any linked
	 * navigation object.</p>
	 * @param linkedObject Object to be linked to this elements row ID
	 * @param linkType Ignored, -1 is passed to the super implementation
	 * @param linkedType Ignored, -1 is passed to the super implementation
	 * @param baseMessage Base message of this detail
	 * @param contentResolver Resolver for content providers
	 * @return True if the textmessage was stored.
	 */
	@Override
    public boolean toDatabase(final int linkedObject, final int linkType, final int linkedType, final Message baseMessage, final ContentResolver contentResolver) {
		boolean insertOK = false;
		int threadID = -1;
		// The detail row must be stored first because its id becomes messageDetailID here and the
		// navigation link key below.
		if(super.toDatabase(linkedObject, -1, -1, baseMessage, contentResolver)) {
			final ContentValues values = new ContentValues();
			values.put("messageDetailID", getMessageDetailId());
			values.put("TMtext", mText);
			values.put("TMsubject", mSubject);
			values.put("TMreqReadReceipt", mReqReadReceipt);
			// add the message reference!
			if(null != mMessageThread) {
				mMessageThread.updateFromTextMessage(this);
				threadID = mMessageThread.toDatabase(contentResolver);
			}
			if(threadID > 0) {
				values.put("TMthreadId", threadID);
			}

			Uri result = contentResolver.insert(MessagingProviderInfo.TEXTMESSAGE_URI, values);
			if ( result != null ) {
				insertOK = true;
				// The row id is taken from the last path segment of the returned Uri, for example
				// ".../textmessage/42" gives 42.
				mTextMessageID = Integer.parseInt(result.getPathSegments().get(result.getPathSegments().size()-1));
				// Try to store the attached navigation object
				if((null != mNavigation) && !mNavigation.toDatabase(getMessageDetailId(), contentResolver)) {
					insertOK = false;
				}
				// update UnreadMessageCount
				if(null != mMessageThread) {
					// The count is taken after the insert so the new row is included.
					mMessageThread.updateUnreadMessages(contentResolver);
				}
			} else {
				insertOK = false;
			}
		} else {
			insertOK = false;
		}
		return insertOK;
	}
	
	/**
	 * <p>Update database entry for this message</p>
	 * <p>Updates the readTime.</p>
	 * @param contentResolver Resolver for content providers
	 * @return True on success
	 */
	@Override
	public boolean save(final ContentResolver contentResolver) {
		boolean result = false;
		
		// Content provider access must not run on the main thread; markAsReadAsync exists for UI
		// callers.
		ThreadChecks.assertNotMainThread("TextMessage::save()");
		// Messages never stored (detail id -1) are skipped and false is returned.
		if( getMessageDetailId() > -1) {
    		final ContentValues values = new ContentValues();
    		// Only the read time is written; subject, body and receipt flag are never updated
    		// here.
    		values.put("TMreadTime", mReadTime);
    		int nUpdated = contentResolver.update(ContentUris.withAppendedId(MessagingProviderInfo.TEXTMESSAGE_URI,mTextMessageID), values, null, null);
    		// Anything other than exactly one updated row counts as failure, including zero rows
    		// for an unknown id.
    		if(nUpdated == 1) {
    			result = true;
    		} else {
    			Log.e(TAG, "Error updating textmessage! "+ nUpdated );
    		}
		}
		
		return result;
	}

	/**
	 * <p>Query the TextMessage Thread Id of this {@link TextMessage}.</p>
	 * <p>This is accomplished by searching the table {@link MessagingProviderInfo#TEXTMESSAGE_URI} for a thread
	 * containing messages matching the replyTo reference of this message.
	 * @param contentResolver Resolver used to access the content-providers
	 * @return Id of the {@link TextMessageThread} containing this {@link TextMessage} or {@link #getMessageId()} if
	 * no such {@link TextMessageThread} exists.
	 */
	private int queryThreadId(final ContentResolver contentResolver) {
		final Cursor threadCursor;
		// The column matched against the replyTo reference depends on direction: MID for incoming,
		// externalId for outgoing.
		if(isIncoming()) { // i am the receiver of the message
		    threadCursor = contentResolver.query(MessagingProviderInfo.TEXTMESSAGE_URI,null, "MID =?",
		            new String[]{String.valueOf(getReplyTo())}, null);
		} else { // i am the sender
		    threadCursor = contentResolver.query(MessagingProviderInfo.TEXTMESSAGE_URI,null, "externalId =?",
		            new String[]{getReplyTo()}, null);
		}
		if(null != threadCursor) {
			try {
				if(threadCursor.moveToFirst()) {
					// Only the first matching row is used; further matches are ignored.
					return threadCursor.getInt(threadCursor.getColumnIndex("TMthreadId"));
				}
			} finally  {
				threadCursor.close();
			}
		}
		return getMessageId(); // no thread available
	}

	/**
	 * <p>Get the body of the message.</p>
	 * @return Plain text body.
	 */
	public String getBody() {
		return mText;
	}

	/**
	 * <p>Get the saved read time stamp.</p>
	 * <p> null is returned if the message is unread</p>
	 * @return Time stamp as String or null.
	 */
	public String getReadTime() {
		return mReadTime;
	}

    public void setReadTime( String readTime) {
        mReadTime = readTime;
    }
	/**
	 * <p>Check if the sender would like a read receipt.</p>
	 * @return True, if the sender would like a read receipt.
	 */
	public boolean hasReqReadReceipt() {
		return mReqReadReceipt;
	}

	public void setReqReadReceipt(boolean requestReadReceipt) {
		mReqReadReceipt = requestReadReceipt;
	}
	
	/**
	 * <P>This method is generally used to print or display containers name.</p>
	 * @param resources Resources-Object, used for string localization.
	 * @return Localized display string.
	 */
	@Override
	public String getTitle(final Resources resources) {
		// A null or empty subject both fall back to the localized placeholder.
		if( null != mSubject && !mSubject.equals("")) {
			return mSubject;
		} else { //empty subject
			return resources.getString(MessageStrings.no_subject);
		}
	}

	/**
	 * <P>Get a short excerpt of the body text.</p>
	 * @return Body text, cut to 50 characters plus "..." if it is 60 characters or longer.
	 */
	public String getShortBody() {
		String shortBody = mText;
		// Bodies of 60 or more characters are cut to 50 plus "...", for example 75 characters
		// become 53. A body of 50 to 59 characters is kept whole.
		if ( mText.length() >= 60 ) {
			shortBody = mText.substring(0, 50) + "...";
		}
		// Replace all special characters by blanks
		shortBody = shortBody.replace( '\n', ' ');
		shortBody = shortBody.replace( '\r', ' ');
		shortBody = shortBody.replace( '\t', ' ');
		return shortBody;
	}

	/**
	 * <p>Get the text subject of the message.</p>
	 * @return String, no special formatting is applied.
	 */
	public String getSubject() {
		return mSubject;
	}

	/**
	 * <p>Return a list of all incoming or outgoing text messages that are not cancelled.</p>
	 * <p>A message is cancelled if its status is 4.
	 * Messages are sorted first by status (ASC), then by creation time (DESC).</p>
	 * @param cr {@link ContentResolver} for querying the database
	 * @param incoming If true incoming messages are returned, if false outgoing messages
	 * @return List of text messages that are stored in the database
	 */
	public static List<TextMessage> getAll( final ContentResolver cr, final boolean incoming )
	{
		final Vector<TextMessage> msgThreadList = new Vector<TextMessage>();
		// Direction 1 selects incoming rows and 0 outgoing; rows with status 4 are left out.
		final String selectStatement = "direction = " + ( incoming ? "1" : "0" )
		    + " AND NOT status = 4";
		final Cursor msgCursor =
			cr.query( MessagingProviderInfo.TEXTMESSAGE_URI, null, selectStatement, null,
			    "status ASC, creationTime DESC" );
		if( null != msgCursor )
        {
			try {
				while ( msgCursor.moveToNext() ) {
					// Each row is built with the resolver, so every message runs its own thread
					// query.
					final TextMessage msgEntry = new TextMessage( msgCursor, cr );
					msgThreadList.add(msgEntry);
				}
			} finally {
				msgCursor.close();
			}             
		}

		// An empty list is returned when the cursor is null or has no rows.
		return msgThreadList;
	}

	/**
	 * <p>Mark the text message as read on a new thread and update the database row if not already read.</p>
	 *
	 * @param context Context for accessing resources
	 * @see #markAsRead(Context)
	 */
	public void markAsReadAsync(final Context context){
		(new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread because save() asserts it is not on the main thread.
				markAsRead(context);
			}
		})).start();
	}

	/**
	 * <p>Mark the text message as read and update the database row if not already read.</p>
	 *
	 * @param context Context for accessing resources
	 * @see #markAsReadAsync(Context)
	 */
	public synchronized void markAsRead(final Context context) {
		// check if not marked as read
		if (mReadTime == null) {
			// The time is set before save() so that save() writes it. A second call finds it set
			// and does nothing.
			mReadTime = TimeHelper.now().toDateString();
			// Check if a reply should be requested
			if(mReqReadReceipt) {
				final ContentResolver contentResolver = context.getContentResolver();
				final int destinationId = MessagingProviderInfo.getDestinationIdFromMessage(getMessageId(), contentResolver);
				// The confirmation is stored before the send service starts so the service can
				// find it waiting.
				final Confirmation confirmMessage = new Confirmation(getExtReference(), destinationId);
				confirmMessage.toDatabase(contentResolver);
				final Intent sendIt = new Intent();
				sendIt.setAction("com.obrilio.android.intents.MessagingService.SEND_MESSAGES");
				sendIt.addCategory("com.obrilio.android.services.messaging.MESSAGING_CATEGORY");
				sendIt.setPackage(CharterSupport.resolvePackageName(context, "com.obrilio.android.messaging"));
				context.startService(sendIt);
			}
			// The save result is ignored; listeners are notified and counts refreshed even if the
			// update failed.
			save(context.getContentResolver());

			// notify listeners that a text message was read
			Intent updateIntent = new Intent("com.obrilio.android.services.messaging.action.TEXT_MESSAGE_READ");
			updateIntent.addCategory("com.obrilio.android.services.messaging.MESSAGING_CATEGORY");
			updateIntent.putExtra("com.obrilio.android.services.messaging.EXTRA_MESSAGE_TYPES",
			    new int[]{1});
			context.sendBroadcast(updateIntent);

			// update the unread messages in the thread
			if(null != mMessageThread) {
				mMessageThread.updateUnreadMessages(context.getContentResolver());
			}

			MessagingNotificationHelper.notifyTextMessage(context, -1, true);
		}
	}
	
	/**
	 * <p>Get the text of the message.</p>
	 * @return Plain text body.
	 */
	public String getText() {
		return mText;
	}
	
	/**
	 * <p>Check if the sender requested a confirmation.</p>
	 * @return True, if the sender requested a confirmation.
	 */
	public boolean getReqReadReceipt() {
		return mReqReadReceipt;
	}

	/**
	 * <p>Get java Uri that points to this text message (database row).</p>
	 * @return Uri that points to this text message or
	 * null, if the data has not yet been inserted into the database. The
	 * result is also not valid then.
	 */
	@Override
	public Uri getUri() {
		// -1 means the row has not been inserted yet; toDatabase sets the id on success.
		if(mTextMessageID > -1) {
			return ContentUris.withAppendedId(MessagingProviderInfo.TEXTMESSAGE_URI, mTextMessageID);
		} else { //not yet stored
			return null;
		}
	}

	/**
	 * <p>Getter for the thread-id.</p>
	 * @return Thread ID or -1, if the message has no thread.
	 */
	public int getThreadId(){
		return (mMessageThread == null) ? -1 : mMessageThread.getThreadId();
	}

	/**
	 * Two messages are equal only if super.equals also holds; the subject and message thread are
	 * not compared.
	 */
	@Override
	public boolean equals(Object other) {
		boolean result = super.equals(other);

		if(result) { // super-equals passed!
			if(other instanceof TextMessage) {
				final TextMessage otherText = (TextMessage) other;
				result = (otherText.mReqReadReceipt == mReqReadReceipt) &&
						(otherText.mTextMessageID == mTextMessageID) &&
						(otherText.mNavigationQueried == mNavigationQueried) &&
						(otherText.mReadTime == null ?
								mReadTime == null :
								otherText.mReadTime.equals(mReadTime)) &&
						(otherText.mText == null ?
								mText == null :
								otherText.mText.equals(mText)) &&
						(otherText.mNavigation == null ?
								mNavigation == null :
								otherText.mNavigation.equals(mNavigation));
			} else { // is not a text message
				Log.w(TAG, "Instance isn't equal!");
				result = false;
			}
		}

		return result;
	}

	/**
	 * Instances cannot be used as keys in hash-based collections; any hashCode call throws.
	 */
	@Override
	public int hashCode() {
		throw new UnsupportedOperationException();
	}


	/**
	 * Returns null when no detail row matches messageId or the cursor is null.
	 */
	public static TextMessage get(final ContentResolver resolver, final long messageId) {
		TextMessage message = null;
		final Cursor msgCursor = getMessageDetailCursor(resolver, MessagingProviderInfo.TEXTMESSAGE_URI, "messageDetailID", messageId);

		if ( msgCursor != null )
		{
			try {
				if (msgCursor.moveToFirst()) {
					message = new TextMessage(msgCursor, resolver);
				}
			} finally {
				msgCursor.close();
			}
		}

		return message;
	}

	@Override
	public String toString() {
		return "TextMessage [mTextMessageID=" + mTextMessageID + ", mSubject=" + mSubject + ", mText=" + mText + ", mReadTime="
				+ mReadTime + ", mReqReadReceipt=" + mReqReadReceipt + ", mNavigation=" + mNavigation + ", mNavigationQueried="
				+ mNavigationQueried + ", mMessageThread=" + mMessageThread + "]";
	}

}
