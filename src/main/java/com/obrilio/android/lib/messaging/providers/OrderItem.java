package com.obrilio.android.lib.messaging.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.obrilio.android.lib.messaging.exceptions.MessagingException;
import com.obrilio.android.util.FileUtilities;
import com.obrilio.android.util.Utilities;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One parameter of a transport order or justification: a row of the orderItem table (ID,
 * messageDetailID, fieldType, fieldValue, blobValue, itemID). Blob types (images, PDF) keep their
 * data in a file; fieldValue and blobValue then hold its path.
 */
public final class OrderItem {

    private static final String TAG = "OrderItem";

    /** Directory of the files of received blob items, named "<messageDetailId>.<itemId>.<ext>". */
    public static final String ORDER_ITEM_DIR = "obrilio_t3/orderitems";

    /** Temporary files of items that are still being parsed. */
    public static final File TEMP_DIR = new File(Environment.getExternalStorageDirectory() + "/" + ORDER_ITEM_DIR, "temp");

    public static final class JSON {
        public static final String ITEM_ID = "itemID";
        public static final String CONTENT_TYPE = "contentType";
        public static final String VALUE = "value";
    }

    private int mId = -1;
    private int mMessageDetailId = -1;
    private final int mItemId;
    private final FieldType mFieldType;
    private String mFieldValue;
    private String mBlobPath;
    /** Decoded temporary file of a received blob, moved to the order item directory by toDatabase. */
    private Uri mBlobUri;

    /**
     * Blob values come base64 encoded and are decoded into a temporary file.
     */
    public OrderItem(final JSONObject json) throws JSONException {
        mItemId = json.getInt(JSON.ITEM_ID);
        final FieldType type = json.has(JSON.CONTENT_TYPE) ? FieldType.fromMimeString(json.getString(JSON.CONTENT_TYPE)) : null;
        mFieldType = type == null ? FieldType.STRING : type;
        final String value = json.has(JSON.VALUE) ? json.getString(JSON.VALUE) : null;
        if (mFieldType.isBlobType() && value != null) {
            mBlobUri = MessagingStorageHelper.saveTempFile(value, Base64.DEFAULT, "orderitem", TEMP_DIR);
            mFieldValue = mBlobUri.getPath();
            mBlobPath = mFieldValue;
        } else {
            mFieldValue = value;
        }
    }

    public OrderItem(final Cursor cursor) {
        mId = cursor.getInt(cursor.getColumnIndex("ID"));
        mMessageDetailId = cursor.getInt(cursor.getColumnIndex("messageDetailID"));
        mFieldType = FieldType.fromInt(cursor.getInt(cursor.getColumnIndex("fieldType")));
        mFieldValue = cursor.getString(cursor.getColumnIndex("fieldValue"));
        mBlobPath = cursor.getString(cursor.getColumnIndex("blobValue"));
        mItemId = cursor.getInt(cursor.getColumnIndex("itemID"));
    }

    /**
     * For a blob type the value is the path of its file.
     *
     * @throws MessagingException if the field type is unknown (null)
     */
    public OrderItem(final int itemId, final String value, final FieldType fieldType) throws MessagingException {
        if (fieldType == null) {
            throw new MessagingException("No field type given for order item " + itemId);
        }
        mItemId = itemId;
        mFieldType = fieldType;
        mFieldValue = value;
        if (fieldType.isBlobType()) {
            mBlobPath = value;
        }
    }

    /**
     * A received blob whose data is in the (temporary) file of the given URI.
     */
    public OrderItem(final int itemId, final Uri blob, final FieldType fieldType) {
        mItemId = itemId;
        mFieldType = fieldType;
        mBlobUri = blob;
        mFieldValue = blob == null ? null : blob.getPath();
        mBlobPath = mFieldValue;
    }

    public static File getAttachmentDir() {
        final File dir = new File(Environment.getExternalStorageDirectory(), ORDER_ITEM_DIR);
        FileUtilities.createNoMediaFile(dir);
        return dir;
    }

    /**
     * The FieldType.toInt code: 7 to 11 for blob types, 0 for all others.
     */
    public int getFieldType() {
        return mFieldType.toInt();
    }

    public String getFieldValue() {
        return mFieldValue;
    }

    public String getFieldValueString() {
        return mFieldValue;
    }

    public int getItemId() {
        return mItemId;
    }

    /**
     * The content of the blob file, or null when there is none or it cannot be read.
     */
    public byte[] getBlobValue() {
        if (mBlobPath == null || !mFieldType.isBlobType()) {
            return null;
        }
        return Utilities.readFileBytes(mBlobPath);
    }

    /**
     * Inserts the row for the given message detail. A received blob is first moved from its
     * temporary file into the order item directory.
     */
    public boolean toDatabase(final int messageDetailId, final ContentResolver cr) {
        mMessageDetailId = messageDetailId;
        if (mBlobUri != null && mFieldType.isBlobType()) {
            final File target = new File(getAttachmentDir(), messageDetailId + "." + mItemId + getExtension());
            if (!FileUtilities.moveFile(new File(mBlobUri.getPath()), target)) {
                Log.e(TAG, "Could not store order item file " + target);
                return false;
            }
            mBlobUri = null;
            mFieldValue = target.getPath();
            mBlobPath = mFieldValue;
        }

        final ContentValues values = new ContentValues();
        values.put("messageDetailID", messageDetailId);
        values.put("fieldType", mFieldType.toInt());
        values.put("fieldValue", mFieldValue);
        values.put("blobValue", mBlobPath);
        values.put("itemID", mItemId);

        final Uri uri = cr.insert(MessagingProviderInfo.ORDERITEM_URI, values);
        if (uri == null) {
            Log.e(TAG, "Error inserting order item " + mItemId);
            return false;
        }
        mId = (int) ContentUris.parseId(uri);
        return true;
    }

    /**
     * Deletes the file of a blob item. True if a file was deleted.
     */
    public boolean deleteAttachedFile(final ContentResolver cr) {
        if (mBlobPath == null || !mFieldType.isBlobType()) {
            return false;
        }
        final File file = new File(mBlobPath);
        return file.exists() && file.delete();
    }

    private String getExtension() {
        switch (mFieldType) {
            case IMAGE_PNG: return ".png";
            case IMAGE_JPG: return ".jpg";
            case IMAGE_BMP: return ".bmp";
            case IMAGE_GIF: return ".gif";
            case PDF: return ".pdf";
            default: return ".dat";
        }
    }

    @Override
    public String toString() {
        return "OrderItem [mId=" + mId + ", mMessageDetailId=" + mMessageDetailId + ", mItemId=" + mItemId
                + ", mFieldType=" + mFieldType + ", mFieldValue=" + mFieldValue + ", mBlobPath=" + mBlobPath + "]";
    }
}
