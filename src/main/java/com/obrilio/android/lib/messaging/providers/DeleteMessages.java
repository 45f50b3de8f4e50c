package com.obrilio.android.lib.messaging.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * the DeleteMessage class
 */
public final class DeleteMessages extends MessageDetail {
    private static final String TAG = "DeleteMessage";

    /**
     * JSON tags/keys
     */
    public static final class JSON {
        public static final String DELETE = "delete";
    }

    /**
     * Never null. Entries keep insertion order and may repeat.
     */
    private final ArrayList<DeleteMessageData> mExternalRefs = new ArrayList<DeleteMessageData>();

    /**
     * Creates an empty DeleteMessage instance, does nothing.
     */
    public DeleteMessages() {
        // 13 is the delete message type. The same value selects pending deletes in
        // getAllPendingDeleteMessages.
        super(13); // message type of delete messages
    }

    /**
     * Creates a DeleteMessage instance from a Cursor, like a subset of the delete table.
     * 
     * The Cursor may contain multiple rows, referring to the same messageDetail. If so, only the input data from the first row
     * will be put into the MessageDetail super-class fields.
     * 
     * @param pCursor
     *            The Cursor, accessing the delete table
     */
    private DeleteMessages(final Cursor pCursor) {
        // The cursor must already be on a row. That row and the rows after it with the same
        // messageDetailID become references; the cursor is left on the last of them.
        super(pCursor);
        final int lDetailIndex = pCursor.getColumnIndex("messageDetailID");
        final long lDetailId = pCursor.getLong(lDetailIndex);
        mExternalRefs.add(new DeleteMessageData(pCursor));
        while (pCursor.moveToNext()) {
            if (pCursor.getLong(lDetailIndex) != lDetailId) {
                pCursor.moveToPrevious();
                break;
            }
            mExternalRefs.add(new DeleteMessageData(pCursor));
        }
    }

    /**
     * Creates a new delete message.
     * @param pMessageId The external reference of this message, may be null
     * @param pMessageDetailId The external parent id, may be null
     * @param pReferences The external references to delete, may be null
     */
    public DeleteMessages(final String pMessageId, final String pMessageDetailId, final List<String> pReferences) {
        super(13); // message type of delete messages
        if (pMessageId != null) {
            setExtReference(pMessageId);
        }
        if (pMessageDetailId != null) {
            setExternalParentId(pMessageDetailId);
        }
        if (pReferences != null) {
            for (final String lCurrent : pReferences) {
                addExternalRef(lCurrent);
            }
        }
    }

    /**
     * Creates a {@link DeleteMessages} object from a {@link JSONObject} object.
     * 
     * @param pEnvelope
     *            the {@link JSONObject} object from which the information is extracted. Must <b>NOT</b> be NULL!
     * @throws JSONException
     *             if the JSON object has an invalid structure or contains invalid data.
     */
    public DeleteMessages(final JSONObject pEnvelope) throws JSONException {
        // The envelope must hold a "delete" array. Without that key, getJSONArray throws
        // JSONException.
        super(pEnvelope, 13); // message type of delete messages
        if (pEnvelope != null) {
            final JSONArray lDeleteList = pEnvelope.getJSONArray(JSON.DELETE);
            for (int i = 0; i < lDeleteList.length(); ++i) {
                // we do not have data ids here
                mExternalRefs.add(new DeleteMessageData(null, lDeleteList.getString(i)));
            }
        }
    }

    /**
     * Returns the list of id:s for the messages to delete.
     * 
     * @return the list of IDs, never NULL.
     */
    public ArrayList<DeleteMessageData> getExternalRefs() {
        return mExternalRefs;
    }

    @Override
    public boolean toDatabase(final int pMailboxId, final int lFlags, final int pDirection, final Message pInputMessage,
            final ContentResolver pResolver) {
        // The caller's flags and direction are not passed on. The super-class always gets -1 for
        // both.
        boolean lSuccess = super.toDatabase(pMailboxId, -1, -1, pInputMessage, pResolver);

        if (lSuccess) {
            final Uri lDeleteUri = MessagingProviderInfo.DELETE_URI;

            // Each reference gets one delete-table row, all pointing at this message detail. If an
            // insert fails, the method returns false at once and rows inserted before it stay in
            // the table.
            for (final DeleteMessageData lCurrent : mExternalRefs) {
                final ContentValues lContentValues = new ContentValues();
                lContentValues.put("messageDetailID", getMessageDetailId());
                lContentValues.put("delete_externalId", lCurrent.getExtRef());

                final Uri lUri = pResolver.insert(lDeleteUri, lContentValues);
                if (lUri == null) {
                    Log.w(TAG, "Error inserting row in 'delete' table -> this will cause problems!");
                    return false;
                }
                // The new row id is the last path segment of the returned Uri.
                lCurrent.setDataId(ContentUris.parseId(lUri));
            }
        }
        return lSuccess;
    }

    /**
     * Returns a list of all DeleteMessage objects ready to be transmitted.
     * 
     * @param pResolver
     *            the ContentResolver to use for access to the message detail database.
     * @return the list of DeleteMessage objects, never NULL.
     */
    public static ArrayList<DeleteMessages> getAllPendingDeleteMessages(final android.content.ContentResolver pResolver) {
        final ArrayList<DeleteMessages> lList = new ArrayList<DeleteMessages>();
        // Direction 1, status 4 and type 13 select the parent message details. Type 13 matches the
        // type set by the constructors.
        final String[] lSelectionArgs = new String[3];
        lSelectionArgs[0] = String.valueOf(1); // direction
        lSelectionArgs[1] = String.valueOf(4); // status
        lSelectionArgs[2] = String.valueOf(13); // type
        final Cursor lCursor = pResolver.query(MessagingProviderInfo.DELETE_URI, null,
                "messageDetailID IN (SELECT messageDetail.MDID FROM messageDetail, message WHERE messageDetail.messageID = message.MID AND direction =? AND status =? AND type =?)",
                lSelectionArgs, "messageDetailID");

        if (lCursor != null) {
            try {
                // The cursor constructor reads the rows of one message detail, so each pass
                // builds one DeleteMessages.
                while (lCursor.moveToNext()) {
                    lList.add(new DeleteMessages(lCursor));
                }
            } finally {
                lCursor.close();
            }
        }
        return lList;
    }

    /**
     * Gets the number of DeleteMessage of given type which are waiting in the database.
     * 
     * @param pResolver
     *            the {@link ContentResolver} to use to access the database.
     * @param pType
     *            the type of file to count deletes for
     * 
     * @return the number of messages waiting for deletion of the given type.
     */
    public static int countPendingTypeDeletes(final android.content.ContentResolver pResolver, final int pType) {
        // pType is appended to the Uri as its id. A null cursor counts as 0.
        final Cursor lCursor = pResolver.query(ContentUris.withAppendedId(MessagingProviderInfo.DELETE_TYPE_URI, pType), null, null, null, null);
        int lCount = 0;
        if (lCursor != null) {
            try {
                lCount = lCursor.getCount();
            } finally {
                lCursor.close();
            }
        }
        return lCount;
    }

    /**
     * Returns a list of all pending DeleteMessages per type.
     * 
     * @param pResolver
     *            the ContentResolver to use for access to the message detail database.
     * @return the list of all pending DeleteMessages per type.
     */
    public static int[] getPendingDeleteTypes(final ContentResolver pResolver) {
        final Cursor lCursor = pResolver.query(MessagingProviderInfo.DELETE_TYPE_URI, new String[] {"type"}, null,
                null, null);
        if (lCursor != null) {
            try {
                // Returns an empty array, never null, when the query fails or finds no rows.
                if (lCursor.getCount() > 0) {
                    final int[] lTypes = new int[lCursor.getCount()];
                    int i = 0;
                    while (lCursor.moveToNext()) {
                        lTypes[i] = lCursor.getInt(0);
                        i++;
                    }
                    return lTypes;
                }
            } finally {
                lCursor.close();
            }
        }
        return new int[0];
    }

    /**
     * Adds an external id to be deleted by this DeleteMessage.
     * 
     * @param pExternalId
     *            the external id to delete.
     */
    public void addExternalRef(final String pExternalId) {
        // we do not have data ids here
        mExternalRefs.add(new DeleteMessageData(null, pExternalId));
    }

    /**
     * Adds a list of external ids to be deleted by this DeleteMessage in one operation.
     * 
     * @param pIds
     *            the list of the IDs of the messages which shall be deleted.
     */
    public void addAllExtRefs(final List<String> pIds) {
        // we do not have data ids here
        for (final String lCurrent : pIds) {
            // pIds must not be null.
            mExternalRefs.add(new DeleteMessageData(null, lCurrent));
        }
    }

    /**
     * Deletes the messages of the external ids of this DeleteMessage instance, removes the rows of this DeleteMessage from the delete
     * table and stores a new DeleteMessage with the deleted references to be transmitted.
     * 
     * @param pContext
     *            the application context.
     * @return the number of deleted messages.
     */
    public int performDelete(final Context pContext) {
        final List<String> lDeletedMessages = new ArrayList<String>();
        final ContentResolver lContentResolver = pContext.getContentResolver();
        for (final DeleteMessageData lRecord : mExternalRefs) {
            // These calls fill lDeletedMessages. Its contents become the references of the
            // outgoing message, and its size becomes the return value.
            MessageDetail.deleteTopDownByExtRef(lContentResolver, lRecord.getExtRef(), lDeletedMessages);
        }

        // Removes every delete-table row of this message detail after the deletions. The pending
        // query selects by these rows, so the request is no longer found as pending.
        lContentResolver.delete(MessagingProviderInfo.DELETE_URI, "messageDetailID =?",
                new String[] {String.valueOf(getMessageDetailId())});
        // A reply message is built and stored even when nothing was deleted. In that case it has
        // no references.
        final DeleteMessages lDeleteMessages = new DeleteMessages();
        lDeleteMessages.addAllExtRefs(lDeletedMessages);

        final Message lMessage = new Message(lDeleteMessages);
        // The reply goes to the same destination as this message.
        lMessage.setDestinationId(getDestinationId());

        StoreMessageHelper.executeSync(pContext, lMessage);
        return lDeletedMessages.size();
    }

    @Override
    public boolean equals(final Object pOther) {
        if (super.equals(pOther)) {
            if (pOther instanceof DeleteMessages) {
                final DeleteMessages lDelMsg = (DeleteMessages) pOther;
                // The lists compare element by element in order. The same references in another
                // order are not equal.
                return lDelMsg.mExternalRefs == null ? (mExternalRefs == null) : lDelMsg.mExternalRefs.equals(mExternalRefs);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Always throws, so instances cannot be kept in hash-based sets or maps.
        throw new UnsupportedOperationException();
    }

    @Override
    public Uri getUri() {
        // Delete messages have no Uri of their own, so callers get null.
        return null; // NA
    }

    /**
     * Gets the DeleteMessage instance with the given id, null if no such DeleteMessage exists in the database.
     * 
     * @param pResolver
     *            the ContentResolver to use to access the database.
     * @param pId
     *            the id of the MessageDetail
     * @return the MessageDetail, null if no such MessageDetail exists in the database.
     */
    public static DeleteMessages get(final ContentResolver pResolver, final long pId) {
        // All rows for this message detail id are read into one instance. Null is returned when
        // there are none.
        final Cursor lCursor = getMessageDetailCursor(pResolver, MessagingProviderInfo.DELETE_URI, "messageDetailID",
                pId);
        DeleteMessages lDeleteMsg = null;
        if (lCursor != null) {
            try {
                if (lCursor.moveToFirst()) {
                    lDeleteMsg = new DeleteMessages(lCursor);
                }
            } finally {
                lCursor.close();
            }
        }
        return lDeleteMsg;
    }

    @Override
    public String toString() {
        final StringBuilder lBuilder = new StringBuilder(40);
        lBuilder.append("DeleteMessage [mExternalRefs=");
        lBuilder.append(mExternalRefs);
        lBuilder.append("]");
        return lBuilder.toString();
    }
}
