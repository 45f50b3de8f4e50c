/*
 * Base for the typed parts of a message. It holds the shared messageDetail columns, built from a
 * cursor, from received JSON or from code, and it stores, updates and deletes these rows through a
 * content resolver. Received details carry only external ids; toDatabase resolves the external
 * parent to a local row id, then inserts or updates, after which mMessageDetailId and mMessageId
 * hold the stored ids that save needs. Deletion starts from an external reference, removes every
 * child detail before its parent, and removes a message row once its last detail is gone. The
 * database methods assert that they are not on the main thread.
 */
package com.obrilio.android.lib.messaging.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.obrilio.android.util.HashCodes;
import com.obrilio.android.util.ThreadChecks;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every part of a {@link Message}: one row of the messageDetail table (MDID, messageID,
 * type, parentID, version, externalId, md_state). Subclasses store their own row after
 * {@link #toDatabase(int, int, int, Message, ContentResolver)} has stored this one.
 */
public abstract class MessageDetail {

    private static final String TAG = "MessageDetail";

    private final int mType;
    private Message mData;

    /**
     * Stays -1 until the row is stored or read; save refuses to run while it is negative.
     */
    private int mMessageDetailId = -1;
    private int mMessageId = -1;
    private String mExtReference;
    private String mExternalParentId;
    /**
     * Local row id of the parent detail; null until it is read from a cursor, set, or resolved
     * from mExternalParentId, and stored as SQL NULL while null.
     */
    private Integer mInternalParentId;
    private int mVersion;
    /**
     * Changed only by a cursor read; toDatabase writes it and save does not, and equality ignores
     * it.
     */
    private int mState = MessagingProviderInfo.MessageDetail.State.IDLE;

    /**
     * Reads the messageDetail columns of the current row. When the cursor also holds the joined
     * message columns, the parent message is built from them as well.
     */
    protected MessageDetail(final Cursor cursor) {
        int type = 0;
        // A null or empty cursor leaves the type at 0 and every id at its default; otherwise the
        // cursor must already be on a row.
        if (cursor != null && cursor.getCount() > 0) {
            // Each column is optional: getInt falls back to the default when the projection lacks
            // the column or its value is NULL, so partial projections still load.
            type = getInt(cursor, MessagingProviderInfo.MessageDetail.TYPE, 0);
            mMessageDetailId = getInt(cursor, MessagingProviderInfo.MessageDetail.ID, -1);
            mMessageId = getInt(cursor, MessagingProviderInfo.MessageDetail.MESSAGE_ID, -1);
            mVersion = getInt(cursor, MessagingProviderInfo.MessageDetail.VERSION, 0);
            // Passing mState as the default keeps IDLE when the column is missing.
            mState = getInt(cursor, MessagingProviderInfo.MessageDetail.STATE, mState);
            final int extIndex = cursor.getColumnIndex(MessagingProviderInfo.MessageDetail.EXTERNAL_ID);
            if (extIndex >= 0) {
                mExtReference = cursor.getString(extIndex);
            }
            final int parentIndex = cursor.getColumnIndex(MessagingProviderInfo.MessageDetail.PARENT_ID);
            // A NULL parent stays null, so a detail without a parent is not read as having parent
            // 0.
            if (parentIndex >= 0 && !cursor.isNull(parentIndex)) {
                mInternalParentId = cursor.getInt(parentIndex);
            }
            // Only a joined query has both the message ID and direction columns; both must be
            // present before the parent message is built from the same row.
            if (cursor.getColumnIndex(MessagingProviderInfo.Message.ID) >= 0
                    && cursor.getColumnIndex(MessagingProviderInfo.Message.DIRECTION) >= 0) {
                mData = new Message(cursor);
            }
        }
        mType = type;
    }

    protected MessageDetail(final int type) {
        mType = type;
    }

    protected MessageDetail(final int type, final Message data) {
        mType = type;
        mData = data;
    }

    /**
     * Takes the external reference ("ID", else "transactionID") and the external parent
     * ("parentID") from the JSON object, when present.
     */
    protected MessageDetail(final JSONObject json, final int type) throws JSONException {
        mType = type;
        if (json != null) {
            // ID wins over transactionID when both are present; with neither, the reference stays
            // null.
            if (json.has(Message.JSON.ID)) {
                mExtReference = json.getString(Message.JSON.ID);
            } else if (json.has(Message.JSON.TRANSACTION_ID)) {
                mExtReference = json.getString(Message.JSON.TRANSACTION_ID);
            }
            if (json.has(TransportOrder.JSON.PARENT_ID)) {
                mExternalParentId = json.getString(TransportOrder.JSON.PARENT_ID);
            }
        }
    }

    protected MessageDetail(final JSONObject json, final int type, final Message data) throws JSONException {
        this(json, type);
        mData = data;
    }

    /**
     * Returns the default for a column that is missing (index -1) or NULL; for example, a
     * projection without version gives 0.
     */
    private static int getInt(final Cursor cursor, final String column, final int defaultValue) {
        final int index = cursor.getColumnIndex(column);
        return (index >= 0 && !cursor.isNull(index)) ? cursor.getInt(index) : defaultValue;
    }

    public final int getType() {
        return mType;
    }

    public void setData(final Message data) {
        mData = data;
    }

    public Message getData() {
        return mData;
    }

    public int getMessageDetailId() {
        return mMessageDetailId;
    }

    public void setMessageDetailId(final int messageDetailId) {
        mMessageDetailId = messageDetailId;
    }

    public int getMessageId() {
        return mMessageId;
    }

    public String getExtReference() {
        return mExtReference;
    }

    public void setExtReference(final String extReference) {
        mExtReference = extReference;
    }

    public String getExternalParentId() {
        return mExternalParentId;
    }

    public void setExternalParentId(final String externalParentId) {
        mExternalParentId = externalParentId;
    }

    public Integer getInternalParentId() {
        return mInternalParentId;
    }

    public void setInternalParentId(final Integer internalParentId) {
        mInternalParentId = internalParentId;
    }

    public int getVersion() {
        return mVersion;
    }

    /**
     * Destination of the parent message, -1 without one.
     */
    public int getDestinationId() {
        return mData != null ? mData.getDestinationId() : -1;
    }

    public String getReplyTo() {
        return mData != null ? mData.getReplyTo() : null;
    }

    public boolean isIncoming() {
        // False when there is no parent message.
        return mData != null && mData.isIncoming();
    }

    /**
     * Stores the messageDetail row for the given message row. An oldDetailId of -1 inserts a new
     * row; otherwise that row is updated. The internal parent is looked up from the external
     * parent (same destination) when it is not known yet. Must not run on the main thread.
     */
    public boolean toDatabase(final int messageId, final int oldDetailId, final int oldMessageId,
            final Message message, final ContentResolver cr) {
        ThreadChecks.assertNotMainThread("MessageDetail::toDatabase()");
        // A null message keeps the current parent message, which queryInternalParentId uses for
        // its destination filter.
        if (message != null) {
            mData = message;
        }
        // Once the lookup finds an id, later calls reuse it; when the parent is not found the id
        // stays null and the next call looks it up again.
        if (mInternalParentId == null && mExternalParentId != null) {
            mInternalParentId = queryInternalParentId(cr);
        }

        final ContentValues values = new ContentValues();
        values.put(MessagingProviderInfo.MessageDetail.MESSAGE_ID, messageId);
        values.put(MessagingProviderInfo.MessageDetail.TYPE, mType);
        // A null Integer is stored as SQL NULL for the parent.
        values.put(MessagingProviderInfo.MessageDetail.PARENT_ID, mInternalParentId);
        values.put(MessagingProviderInfo.MessageDetail.VERSION, mVersion);
        values.put(MessagingProviderInfo.MessageDetail.EXTERNAL_ID, mExtReference);
        values.put(MessagingProviderInfo.MessageDetail.STATE, mState);

        // -1 is the only value that means a new row; any other id must name an existing row, or
        // the update count check fails.
        if (oldDetailId == -1) {
            final Uri uri = cr.insert(MessagingProviderInfo.MESSAGE_DETAIL_URI, values);
            if (uri == null) {
                Log.e(TAG, "Error inserting messageDetail!");
                return false;
            }
            // The new row id is the last path segment of the returned URI.
            mMessageDetailId = (int) ContentUris.parseId(uri);
        } else {
            // Rewrites the row by id with the same values an insert would use, including
            // messageId.
            final int rows = cr.update(ContentUris.withAppendedId(MessagingProviderInfo.MESSAGE_DETAIL_URI, oldDetailId),
                    values, null, null);
            // Zero rows means oldDetailId did not exist; mMessageDetailId and mMessageId keep
            // their earlier values on this failure.
            if (rows != 1) {
                Log.e(TAG, rows + " messageDetail rows updated!");
                return false;
            }
            mMessageDetailId = oldDetailId;
        }
        // Set only after success, so getMessageId still returns the old value when storing fails.
        mMessageId = messageId;
        return true;
    }

    private Integer queryInternalParentId(final ContentResolver cr) {
        // When a parent message is known, its destination is also matched, so a detail with the
        // same external id under another destination is not picked.
        String selection = MessagingProviderInfo.MessageDetail.EXTERNAL_ID + " = ?";
        String[] args = new String[] {mExternalParentId};
        if (mData != null) {
            // Filters the messageDetail URI by a message column, so this query relies on the
            // provider exposing DESTINATION_ID for that URI.
            selection += " AND " + MessagingProviderInfo.Message.DESTINATION_ID + " = ?";
            args = new String[] {mExternalParentId, String.valueOf(mData.getDestinationId())};
        }
        Integer parentId = null;
        final Cursor c = cr.query(MessagingProviderInfo.MESSAGE_DETAIL_URI,
                new String[] {MessagingProviderInfo.MessageDetail.ID}, selection, args, null);
        if (c != null) {
            try {
                // With several matches the first row returned is used; the query sets no sort
                // order.
                if (c.moveToFirst()) {
                    parentId = c.getInt(0);
                } else {
                    // Only logged: the caller gets null and the row is stored without a parent.
                    Log.w(TAG, "Parent " + mExternalParentId + " not found!");
                }
            } finally {
                c.close();
            }
        }
        return parentId;
    }

    /**
     * Writes the external reference and parent of the stored row back. True if exactly one row
     * changed.
     */
    public boolean save(final ContentResolver cr) {
        ThreadChecks.assertNotMainThread("MessageDetail::save()");
        // A negative id means the row was never inserted or read, so there is nothing to update.
        if (mMessageDetailId < 0) {
            Log.e(TAG, "MessageDetail can't be updated if it hasn't been saved yet!");
            return false;
        }
        // Only the external reference and the parent are written; type, version, state and
        // messageId keep their stored values.
        final ContentValues values = new ContentValues();
        values.put(MessagingProviderInfo.MessageDetail.EXTERNAL_ID, mExtReference);
        values.put(MessagingProviderInfo.MessageDetail.PARENT_ID, mInternalParentId);
        return cr.update(ContentUris.withAppendedId(MessagingProviderInfo.MESSAGE_DETAIL_URI, mMessageDetailId),
                values, null, null) == 1;
    }

    /**
     * Whether this detail was already received for the destination. Subclasses that can arrive
     * twice check it.
     */
    public boolean checkForDetailDuplicated(final ContentResolver cr, final int destinationId) {
        // Base case: never a duplicate, so every detail counts as new unless a subclass overrides
        // this.
        return false;
    }

    public String getTitle(final Resources resources) {
        // The default title is the text of the type code.
        return MessagingProviderInfo.MessageDetail.Type.toText(mType);
    }

    public abstract Uri getUri();

    /**
     * Cursor over the given URI, selected by column = id. May be null; the caller closes it.
     */
    protected static Cursor getMessageDetailCursor(final ContentResolver cr, final Uri uri, final String column,
            final long id) {
        // The id is bound as a string argument, so column can be any column that the URI's query
        // accepts.
        return cr.query(uri, null, column + " = ?", new String[] {String.valueOf(id)}, null);
    }

    /**
     * Deletes every detail with the given external reference, after its children (details whose
     * parentID is its MDID). The external references of all deleted details go into deletedOut.
     * A message left without details is deleted with its last detail.
     */
    public static void deleteTopDownByExtRef(final ContentResolver cr, final String extRef,
            final List<String> deletedOut) {
        ThreadChecks.assertNotMainThread("MessageDetail::deleteTopDownByExtRef()");
        // A null reference matches nothing and deletes nothing.
        if (extRef == null) {
            return;
        }
        final Cursor c = cr.query(MessagingProviderInfo.MESSAGE_DETAIL_URI,
                new String[] {MessagingProviderInfo.MessageDetail.ID, MessagingProviderInfo.MessageDetail.MESSAGE_ID},
                MessagingProviderInfo.MessageDetail.EXTERNAL_ID + " = ?", new String[] {extRef}, null);
        // Ids are collected and the cursor is closed before any delete runs, so no delete happens
        // while this query's cursor is open.
        final List<int[]> found = new ArrayList<int[]>();
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    found.add(new int[] {c.getInt(0), c.getInt(1)});
                }
            } finally {
                c.close();
            }
        }
        for (final int[] ids : found) {
            // Each match is deleted with its own subtree; the shared extRef is added once per
            // deleted row, so deletedOut can hold duplicates.
            deleteTopDown(cr, ids[0], ids[1], extRef, deletedOut);
        }
    }

    private static void deleteTopDown(final ContentResolver cr, final int detailId, final int messageId,
            final String extRef, final List<String> deletedOut) {
        // Children are the details whose parentID equals this detail's MDID; they may belong to
        // other messages, so each child carries its own messageId.
        final Cursor children = cr.query(MessagingProviderInfo.MESSAGE_DETAIL_URI,
                new String[] {MessagingProviderInfo.MessageDetail.ID, MessagingProviderInfo.MessageDetail.MESSAGE_ID,
                        MessagingProviderInfo.MessageDetail.EXTERNAL_ID},
                MessagingProviderInfo.MessageDetail.PARENT_ID + " = ?", new String[] {String.valueOf(detailId)}, null);
        final List<int[]> childIds = new ArrayList<int[]>();
        final List<String> childRefs = new ArrayList<String>();
        if (children != null) {
            try {
                while (children.moveToNext()) {
                    childIds.add(new int[] {children.getInt(0), children.getInt(1)});
                    childRefs.add(children.getString(2));
                }
            } finally {
                children.close();
            }
        }
        // Recursion removes every descendant before its parent: for A with child B, which has
        // child C, C is deleted first, then B, then A, and deletedOut gets their references in
        // that order.
        for (int i = 0; i < childIds.size(); i++) {
            deleteTopDown(cr, childIds.get(i)[0], childIds.get(i)[1], childRefs.get(i), deletedOut);
        }

        final int deleted = cr.delete(ContentUris.withAppendedId(MessagingProviderInfo.MESSAGE_DETAIL_URI, detailId),
                null, null);
        // Nothing is reported and no message row is touched unless this row was actually deleted.
        if (deleted > 0) {
            // A child with a NULL external id is deleted but not reported.
            if (extRef != null) {
                deletedOut.add(extRef);
            }
            // Counts the details still left on this message after this deletion.
            final Cursor rest = cr.query(MessagingProviderInfo.MESSAGE_DETAIL_URI,
                    new String[] {MessagingProviderInfo.MessageDetail.ID},
                    MessagingProviderInfo.MessageDetail.MESSAGE_ID + " = ?", new String[] {String.valueOf(messageId)}, null);
            if (rest != null) {
                try {
                    // The message row is deleted only when no details remain; if the query returns
                    // a null cursor, the message row is kept.
                    if (rest.getCount() == 0) {
                        cr.delete(ContentUris.withAppendedId(MessagingProviderInfo.MESSAGE_URI, messageId), null, null);
                    }
                } finally {
                    rest.close();
                }
            }
        }
    }

    /**
     * Same class and same messageDetail fields; the parent message is not compared.
     */
    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        // getClass is used instead of instanceof, so instances of two different subclasses are
        // never equal, even with equal fields.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        final MessageDetail that = (MessageDetail) object;
        return mType == that.mType && mMessageDetailId == that.mMessageDetailId && mMessageId == that.mMessageId
                && mVersion == that.mVersion
                && HashCodes.equalsNullSafe(mExtReference, that.mExtReference)
                && HashCodes.equalsNullSafe(mExternalParentId, that.mExternalParentId)
                && HashCodes.equalsNullSafe(mInternalParentId, that.mInternalParentId);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal details get the same hash.
        int result = 23;
        result = HashCodes.hashInt(result, mType);
        result = HashCodes.hashInt(result, mMessageDetailId);
        result = HashCodes.hashInt(result, mMessageId);
        result = HashCodes.hashInt(result, mVersion);
        result = HashCodes.hashObject(result, mExtReference);
        result = HashCodes.hashObject(result, mExternalParentId);
        result = HashCodes.hashObject(result, mInternalParentId);
        return result;
    }
}
