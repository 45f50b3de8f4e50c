package com.obrilio.android.lib.messaging.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.obrilio.android.util.ThreadChecks;
import com.obrilio.android.lib.messaging.exceptions.MessageFormatException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for settings messages. It carries an action, a device block code naming the configuration
 * category, and ordered device blocks, stored across the settings message, device block and
 * parameter tables.
 */
public abstract class DeviceBlockMessage extends MessageDetail {
    private static final String TAG = "DeviceBlockMessage";
    /**
     * Stays -1 until the settings message row is stored or read.
     */
    private int mSettingsMessageId = -1;
    private final String mAction;
    private String mDeviceBlockCode;
    private final List<DeviceBlock> mDeviceBlocks = new ArrayList<DeviceBlock>();

    /**
     * Creates a SettingsMessage instance with the give deviceblockcode and type
     * 
     * @param pType
     *            the SettingsMessage subclass type.
     * @param pDeviceBlockCode
     *            the code for the configuration category of this message
     */
    protected DeviceBlockMessage(final int pType, final String pDeviceBlockCode) {
        super(pType);
        this.mDeviceBlockCode = pDeviceBlockCode;
        // A message built this way has no action.
        mAction = null;
    }

    /**
     * Creates a DeviceBlockMessage instance with the given external reference and action.
     * 
     * @param pType
     *            the SettingsMessage subclass type.
     * @param pMessageId
     *            the external reference of the message
     * @param pAction
     *            the action of this SettingsMessage
     */
    public DeviceBlockMessage(final int pType, final String pMessageId, final String pAction) {
        super(pType);
        // The device block code stays null with this constructor.
        setExtReference(pMessageId);
        mAction = pAction;
    }

    /**
     * Creates a SettingsMessage instance from a Cursor.
     * 
     * @param pCursor
     *            the Cursor to get values from, may not be NULL.
     * @param pContentResolver
     *            the resolver to get the data with.
     * @throws MessageFormatException
     *             if mandatory information is missing.
     */
    protected DeviceBlockMessage(final Cursor pCursor, final ContentResolver pContentResolver) throws MessageFormatException {
        super(pCursor);
        // Every device block costs another query, so this constructor must not run on the main
        // thread.
        ThreadChecks.assertNotMainThread(TAG);

        // Reads the cursor's current row, so the caller must have moved it onto one. An empty
        // cursor leaves the action and device block code null and the settings id at -1.
        if (pCursor != null && pCursor.getCount() > 0) {
            mSettingsMessageId = pCursor.getInt(pCursor.getColumnIndex("ID"));
            mAction = pCursor.getString(pCursor.getColumnIndex("action"));
            mDeviceBlockCode = pCursor.getString(pCursor.getColumnIndex("deviceBlock"));

            // Blocks come back in the provider's order. Each block keeps its own idx.
            final Cursor lDeviceBlockCursor = pContentResolver.query(MessagingProviderInfo.DEVICEBLOCK_URI, null,
                    "settingsMessageId = ? ", new String[] {String.valueOf(mSettingsMessageId)}, null);
            if (lDeviceBlockCursor != null) {
                try {
                    while (lDeviceBlockCursor.moveToNext()) {
                        final String lDeviceBlockId = lDeviceBlockCursor.getString(lDeviceBlockCursor.getColumnIndex("ID"));
                        final int lIndex = lDeviceBlockCursor.getInt(lDeviceBlockCursor
                                .getColumnIndex("idx"));
                        final Cursor lParam = pContentResolver.query(MessagingProviderInfo.PARAMETER_URI, null,
                                "deviceBlockId = ? ", new String[] {lDeviceBlockId},
                                "idx ASC");
                        if (lParam != null) {
                            try {
                                final DeviceBlock lDeviceBlock = new DeviceBlock(lIndex);
                                final int lValueIndex = lParam.getColumnIndex("value");
                                while (lParam.moveToNext()) {
                                    lDeviceBlock.addParameter(lParam.getString(lValueIndex));
                                }
                                mDeviceBlocks.add(lDeviceBlock);
                            } finally {
                                lParam.close();
                            }
                        } else {
                            // A failed parameter query aborts construction. The blocks read so far
                            // are lost with the object.
                            throw new MessageFormatException("lParam is NULL!!");
                        }
                    }
                } finally {
                    lDeviceBlockCursor.close();
                }
            } else {
                throw new MessageFormatException("lDeviceBlockCursor is NULL!!");
            }
        } else {
            mAction = null;
        }
    }

    /**
     * Creates a SettingsMessage instance from JSON data.
     * @param pEnvelope The root envelope
     * @param pSettingsMessage The settings object holding action, device block code and blocks
     * @param pType The type
     * @throws JSONException if the JSON is misformed
     */
    protected DeviceBlockMessage(final JSONObject pEnvelope, final JSONObject pSettingsMessage, final int pType) throws JSONException {
        super(pEnvelope, pType);
        if (pEnvelope != null && pSettingsMessage != null) {
            // The action is required and throws JSONException when absent. A missing devb defaults
            // to an empty string, and a missing block array means no blocks.
            mAction = pSettingsMessage.getString(JSON.Setting.ACTION);

            if (pSettingsMessage.has(JSON.Setting.DEVICEBLOCK_CODE)) {
                mDeviceBlockCode = pSettingsMessage.getString(JSON.Setting.DEVICEBLOCK_CODE);
            } else {
                mDeviceBlockCode = "";
            }
            if (pSettingsMessage.has(JSON.Setting.BLOCK)) {
                final JSONArray lDeviceBlocks = pSettingsMessage.getJSONArray(JSON.Setting.BLOCK);
                for (int i = 0; i < lDeviceBlocks.length(); i++) {
                    final JSONObject lCurrentDeviceBlock = lDeviceBlocks.getJSONObject(i);
                    mDeviceBlocks.add(new DeviceBlock(lCurrentDeviceBlock));
                }
            }
        } else {
            // With a null envelope or settings object, the action and device block code stay null.
            mAction = null;
        }
    }

    /**
     * Gets the code for the device block, i.e the category of the message.
     * 
     * @return the device_block code.
     */
    public final String getDeviceBlockCode() {
        return mDeviceBlockCode;
    }

    /**
     * Sets the code for the device block, i.e the category of the message.
     * 
     * @param pCode
     *            the new device block code.
     */
    public final void setDeviceBlockCode(final String pCode) {
        mDeviceBlockCode = pCode;
    }

    /**
     * Gets the device block at the given index
     * 
     * @param pInd
     *            the index of the block
     * @return The block
     */
    public final DeviceBlock getDeviceBlock(final int pInd) {
        return mDeviceBlocks.get(pInd);
    }

    /**
     * @return the mSettingsMessageId
     */
    public final int getSettingsMessageId() {
        return mSettingsMessageId;
    }

    /**
     * Adds a Deviceblock to this SettingsMessage instance.
     * 
     * @param pDeviceBlock
     *            the deviceblock to add. May not be NULL.
     */
    public void addDeviceBlock(final DeviceBlock pDeviceBlock) {
        mDeviceBlocks.add(pDeviceBlock);
    }

    /**
     * Gets the number of devive blocks belonging to this SettingsMessage instance.
     * 
     * @return the number of DeviceBlock objects.
     */
    public int getNumberOfBlocks() {
        return mDeviceBlocks.size();
    }

    /**
     * Gets the action for this instance. Known values are defined in
     * {@link com.obrilio.android.lib.messaging.providers.DeviceBlockMessage.JSON.Action}.
     * 
     * @return the action string
     */
    public String getAction() {
        return mAction;
    }

    /**
     * Gets the list of devive blocks for this instance.
     * 
     * @return the list of device blocks.
     */
    public List<DeviceBlock> getDeviceBlocks() {
        // Returns the list itself, so changes the caller makes alter this message.
        return mDeviceBlocks;
    }

    /**
     * Gets the Uri of this message, provided by the subclasses.
     * 
     * @return the Uri
     */
    @Override
    public abstract Uri getUri();

    @Override
    public boolean toDatabase(final int pMailboxId, final int pFlags, final int pDirection, final Message pInputMessage,
            final android.content.ContentResolver pResolver) {
        // As in DeleteMessages, the super-class always gets -1 for flags and direction.
        if (super.toDatabase(pMailboxId, -1, -1, pInputMessage, pResolver)) {
            final ContentValues lValues = new ContentValues();
            lValues.put("messageDetailID", getMessageDetailId());
            lValues.put("deviceBlock", this.mDeviceBlockCode);
            lValues.put("action", this.mAction);

            final Uri l_Uri = pResolver.insert(MessagingProviderInfo.SETTINGMESSAGE_URI, lValues);
            if (l_Uri != null) {
                // The new id is kept on the object, and every block is linked to it.
                this.mSettingsMessageId = (int) ContentUris.parseId(l_Uri);
                boolean lSuccess = true;
                // Stops at the first failed block, and rows already written stay. With no blocks,
                // the result is true.
                for (int i = 0; i < mDeviceBlocks.size(); ++i) {
                    lSuccess = mDeviceBlocks.get(i).toDatabase(pResolver, mSettingsMessageId);
                    if (!lSuccess) {
                        break;
                    }
                }
                return lSuccess;
            } else {
                Log.w(TAG, "Uri returned null!");
            }
        } else {
            Log.w(TAG, "Error storing MessageDetail super-class!");
        }
        return false;
    }

    @Override
    public boolean equals(final Object pObject) {
        if (super.equals(pObject)) { // go through the fields of the MessageDetail super class and check for equals.
            final DeviceBlockMessage lSettingsMsg = (DeviceBlockMessage) pObject;
            // DeviceBlock does not override equals, so blocks match only when they are the same
            // instances. The settings id must also match, and it is -1 for unstored messages.
            return lSettingsMsg.mSettingsMessageId == mSettingsMessageId
                    && (mAction == null ? lSettingsMsg.mAction == null : mAction.equals(lSettingsMsg.mAction))
                    && (mDeviceBlockCode == null ? lSettingsMsg.mDeviceBlockCode == null : mDeviceBlockCode.equals(lSettingsMsg.mDeviceBlockCode))
                    && (mDeviceBlocks == null ? lSettingsMsg.mDeviceBlocks == null : mDeviceBlocks.equals(lSettingsMsg.mDeviceBlocks));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Always throws, so instances cannot be kept in hash-based sets or maps.
        throw new UnsupportedOperationException();
    }

    /**
     * Gets a cursor over the settings message table with the specific message detail id.
     * 
     * @param pResolver
     *            the ContentResolver to use to access the database.
     * @param pMessageDetailId
     *            the id in the messageDetail which defines the row in the settings message table.
     * @return a cursor over the settings message table, may be NULL.
     */
    protected static Cursor getCursor(final ContentResolver pResolver, final long pMessageDetailId) {
        // The result may be null, and the caller must close it.
        return getMessageDetailCursor(pResolver, MessagingProviderInfo.SETTINGMESSAGE_URI, "messageDetailID",
                pMessageDetailId);
    }

    @Override
    public String toString() {
        final StringBuilder lBuilder = new StringBuilder();
        lBuilder.append("DeviceBlockMessage [mSettingsMessageId=");
        lBuilder.append(mSettingsMessageId);
        lBuilder.append(", mAction=");
        lBuilder.append(mAction);
        lBuilder.append(", mDeviceBlockCode=");
        lBuilder.append(mDeviceBlockCode);
        lBuilder.append(", mDeviceBlocks=");
        lBuilder.append(mDeviceBlocks);
        lBuilder.append("]");
        return lBuilder.toString();
    }

    /**
     * JSON tags/keys
     */
    public static final class JSON {
        public static final String SETTING = "setting";

        /**
         * JSON tags/keys
         */
        public static final class Setting {
            public static final String DEVICEBLOCK_CODE = "devb";
            public static final String ACTION = "action";
            public static final String BLOCK = "block";
        }

        /**
         * Valid actions for the action JSON key.
         */
        public static final class Action {
            /**
             * The JSON constructor does not check the action against these values.
             */
            public static final String WRITE = "write";
            public static final String READALL = "readAll";
            public static final String READ = "read";
        }
    }
}
