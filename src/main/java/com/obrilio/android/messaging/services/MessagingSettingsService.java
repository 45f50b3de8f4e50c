/*
 * Exposes the messaging settings as numbered device blocks, maps each block to its storage, and
 * handles reads, writes and a backup action arriving as intents. The static block registers every
 * code in blockCodes once, at class load. Reads go through the base class, except blocks 52100006,
 * 52100007 and 52100008, which are built here; block 52100000 also gets the default destination's
 * fleet and box ids appended. Writes to 52100001 keep the default flag attached to the same index.
 * Writes to 52100000 set a new default, and writes to 52100008 reset message status. Destination
 * and detail rows are copied into indexed preference stores by backupAll and written back into a
 * SQLiteDatabase by restoreBackup.
 */
package com.obrilio.android.messaging.services;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.obrilio.android.util.Utilities;
import com.obrilio.android.lib.messaging.providers.Destination;
import com.obrilio.android.lib.messaging.providers.DeviceBlock;
import com.obrilio.android.lib.messaging.providers.DeviceBlockMessage;
import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;
import com.obrilio.android.lib.messaging.providers.SettingMessage;
import com.obrilio.android.lib.messaging.services.BugReportSender;
import com.obrilio.android.lib.messaging.settings.BaseSettingsService;
import com.obrilio.android.lib.messaging.settings.BooleanPreference;
import com.obrilio.android.lib.messaging.settings.DefaultItemCollection;
import com.obrilio.android.lib.messaging.settings.EmptyBlockDefinition;
import com.obrilio.android.lib.messaging.settings.IntPreference;
import com.obrilio.android.lib.messaging.settings.ItemState;
import com.obrilio.android.lib.messaging.settings.Preference;
import com.obrilio.android.lib.messaging.settings.PreferenceEditor;
import com.obrilio.android.lib.messaging.settings.ProviderBlockDefinition;
import com.obrilio.android.lib.messaging.settings.SettingIntentHelper;
import com.obrilio.android.lib.messaging.settings.content.ContentPreferenceStore;
import com.obrilio.android.lib.messaging.settings.content.SelectionQuery;
import com.obrilio.android.util.CharterSupport;

import java.util.ArrayList;

public class MessagingSettingsService extends BaseSettingsService
{
    private static final Preference<?>[] generalPreferenceFields = { MessagingPreferences.MAX_RETRIES,
                                                                          MessagingPreferences.CONTINUOUS_POSITIONING };
    /**
     * Field lists for destination rows and their detail rows. Their blocks use them, and the
     * backup and restore code reuses them: readFromCursor copies each field into the backup store
     * and storeToValues copies it back into ContentValues. Adding or removing an entry therefore
     * changes both the block contents and what a backup holds.
     */
    private static final Preference<?>[] destinationFields = { MessagingPreferences.DEST_ID,
                                                                    MessagingPreferences.IS_DEFAULT,
                                                                    MessagingPreferences.DESTINATION_FLEET_ID,
                                                                    MessagingPreferences.DESTINATION_BOX_ID,
                                                                    MessagingPreferences.NAME,
                                                                    MessagingPreferences.VISIBLE,
                                                                    MessagingPreferences.SETTINGS_DESTINATION };
    private static final Preference<?>[] destinationDetailFields = { MessagingPreferences.ID,
                                                                          MessagingPreferences.DESTINATION_ID,
                                                                          MessagingPreferences.PROTOCOL,
                                                                          MessagingPreferences.IP,
                                                                          MessagingPreferences.TCP,
                                                                          MessagingPreferences.UDP,
                                                                          MessagingPreferences.POLLING_INTERVAL,
                                                                          MessagingPreferences.LOG_GPS_UDP_TIMES,
                                                                          MessagingPreferences.UDP_TYPE };
    private static final Preference<?>[] secondaryPreferenceFields = { MessagingPreferences.FLEET_ID,
                                                                            MessagingPreferences.BOX_ID,
                                                                            MessagingPreferences.LICENCE_PLATE,
                                                                            MessagingPreferences.OWNER_COMPANY,
                                                                            MessagingPreferences.TRUCK_TYPE };
    private static final Preference<?>[] connectionPreferenceFields = { MessagingPreferences.IDENTIFIED_MODE };
    private static final Preference<?>[] statusPreferenceFields = { MessagingPreferences.DELETE_AFTER_LOGOFF,
                                                                         MessagingPreferences.EXPIRATION_TIME };
    private static final Preference<?>[] deviceBlockFields = { MessagingPreferences.REQUEST,
                                                                    MessagingPreferences.FILENAME,
                                                                    MessagingPreferences.FILETYPE };
    /**
     * Used by the content-backed blocks 52100001 and 52100002. Each addresses a single row through
     * its key column, DestID or ID, bound as the only selection argument.
     */
    private static final SelectionQuery destinationJoinlessQuery = new SelectionQuery(MessagingProviderInfo.DESTINATION_JOINLESS_URI,
                                                                                   "DestID",
                                                                                   "DestID =?",
                                                                                   new String[] { "DestID" });
    private static final SelectionQuery destinationDetailQuery = new SelectionQuery(MessagingProviderInfo.DESTINATION_DETAIL_URI,
                                                                                  "ID",
                                                                                  "ID =?",
                                                                                  new String[] { "ID" });
    /**
     * Order in which readAllBlocks asks readBlocks for blocks. Every code here has a registerBlock
     * call below. 52100008 is not listed; readAllBlocks appends that message itself, after a
     * freshly built network message.
     */
    private static final String[] blockCodes = { "52100000",
                                                "52100001",
                                                "52100002",
                                                "52100003",
                                                "52100006",
                                                "52100007",
                                                "52100009",
                                                "52110000",
                                                "5210000A" };

    public MessagingSettingsService()
    {
        super("MessagingSettingsService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // Only the backup action is intercepted. A null intent, a null action or any other action
        // falls through to the base class unchanged.
        if( intent != null && intent.getAction() != null
                && intent.getAction()
                         .equals("com.obrilio.android.intent.action.START_DESTINATION_BACKUP") )
        {
            backupAll(this);
        }
        else
        {
            super.onHandleIntent(intent);
        }
    }

    /**
     * Runs once when the class loads, so every registration exists before any instance handles an
     * intent. Four blocks share the "messaging_preferences" store, two are backed by provider
     * queries, two are empty definitions, and 52100009 collects items handled by a
     * FileUploadAction.
     */
    static
    {
        registerBlock("52100000",
                      new ProviderBlockDefinition(generalPreferenceFields,
                                                  "messaging_preferences"));
        registerBlock("52100001",
                      new ContentPreferenceStore(destinationFields,
                                                 destinationJoinlessQuery));
        registerBlock("52100002",
                      new ContentPreferenceStore(destinationDetailFields,
                                                 destinationDetailQuery));
        registerBlock("52100003",
                      new ProviderBlockDefinition(secondaryPreferenceFields,
                                                  "messaging_preferences"));
        registerBlock("52100006", new EmptyBlockDefinition(false));
        registerBlock("52100007", new EmptyBlockDefinition(false));
        registerBlock("52100009",
                      new DefaultItemCollection(deviceBlockFields,
                                                new FileUploadAction()));
        registerBlock("52110000",
                      new ProviderBlockDefinition(connectionPreferenceFields,
                                                  "messaging_preferences"));
        registerBlock("5210000A",
                      new ProviderBlockDefinition(statusPreferenceFields,
                                                  "messaging_preferences"));
    }

    /**
     * Takes row 0 of the request, with value 0 as the fleet id and value 1 as the box id, matching
     * setDefaultDestination's parameter order. It returns true even when the update matched no
     * row, because setDefaultDestination only logs that case.
     */
    private boolean applyDefaultDestination(SettingIntentHelper intentHelper)
    {
        setDefaultDestination(this,
                              intentHelper.getValue(0, 0),
                              intentHelper.getValue(0, 1));
        return true;
    }

    /**
     * Reset the message in the database, to be resent, unless it has status 2
     */
    private boolean resetMessage(long messageId)
    {
        // The result is true only if some row changed. An unknown id, or a message whose status is
        // 2, gives false. For messageId 42 the where clause becomes "MID = 42 AND status !=2", and
        // the matching row gets status 0 and latestSendingTime set to now.
        Uri uri = MessagingProviderInfo.MESSAGE_URI;
        ContentResolver contentResolver = getContentResolver();
        ContentValues values = new ContentValues();
        values.put("latestSendingTime", System.currentTimeMillis());
        values.put("status", 0);
        return contentResolver.update(uri,
                                      values,
                                      "MID = "
                                              + messageId
                                              + " AND status !=2",
                                      null) > 0;
    }

    /**
     * Reset the failed messages (status 1) in the database, to be resent
     */
    private boolean resetFailedMessages()
    {
        // Returns false when no row has status 1, and processSettingsRequest treats that as a
        // failure.
        Uri uri = MessagingProviderInfo.MESSAGE_URI;
        ContentResolver contentResolver = getContentResolver();
        ContentValues values = new ContentValues();
        values.put("latestSendingTime", System.currentTimeMillis());
        values.put("status", 0);
        return contentResolver.update(uri,
                                      values,
                                      "status = 1", null) > 0;
    }

    /**
     * Device block 0 carries two empty parameters. These are the two positions that
     * processSettingsRequest reads back for 52100008: the message id at (0,0) and the
     * single-or-failed selector at (0,1).
     */
    private static DeviceBlockMessage createResendMessage()
    {
        DeviceBlockMessage msg = (DeviceBlockMessage) new SettingMessage("52100008");
        DeviceBlock deviceBlock = new DeviceBlock(0);
        deviceBlock.addEmptyParameter();
        deviceBlock.addEmptyParameter();
        msg.addDeviceBlock(deviceBlock);
        return msg;
    }
    private static DeviceBlockMessage createEmptyRequest()
	{
        // An empty 52100007 message: one device block with three empty parameters, built without
        // reading any storage.
        DeviceBlockMessage msg = new SettingMessage("52100007");
        DeviceBlock deviceBlock = new DeviceBlock(0);
        deviceBlock.addEmptyParameter();
        deviceBlock.addEmptyParameter();
        deviceBlock.addEmptyParameter();
        msg.addDeviceBlock(deviceBlock);
        return msg;
	}
    /**
     * Modifies device block 0 of the given message in place, putting fleet id at parameter 0 and
     * box id at parameter 1, and returns the same object. The message must already contain block
     * 0.
     */
    private DeviceBlockMessage addDefaultDestination(DeviceBlockMessage msg)
    {
        DeviceBlock deviceBlock = msg.getDeviceBlock(0);

        // Add the parameters Destination Fleet ID and Destination Box ID
        Cursor cursor = getContentResolver().query(MessagingProviderInfo.DESTINATION_URI,
                                                    null,
                                                    "isDefault =1",
                                                    null,
                                                    null);
        if( cursor != null )
        {
            try
            {
                // If several rows have isDefault=1, only the first row the cursor returns is used.
                if( cursor.moveToFirst() )
                {
                    deviceBlock.addParameter(0,
                                             cursor.getString(cursor.getColumnIndex("destinationFleetID")));
                    deviceBlock.addParameter(1,
                                             cursor.getString(cursor.getColumnIndex("destinationBoxID")));
                }
                else
                {
                    // If there is not found entry, add 2 empty parameters.
                    Log.e(MessagingSettingsService.class.getSimpleName(),
                              "No entries in database as default destination."
                                      + "Destination Fleet Id and Destination Box Id will be empty at the homebase");

                    // Keeps the parameter count the same whether or not a default exists, so
                    // positions 0 and 1 are always filled.
                    deviceBlock.addEmptyParameter(0);
                    deviceBlock.addEmptyParameter(1);
                }
            }
            finally
            {
                cursor.close();
            }
        }
        else
        {
            // If nothing is found, add 2 empty parameters.
            deviceBlock.addEmptyParameter(0);
            deviceBlock.addEmptyParameter(1);
            Log.e(MessagingSettingsService.class.getSimpleName(),
                      "No parameters found for Destination Fleet ID and Destination Box ID. They will arrive empty to Home Base!");
        }
        Log.i(MessagingSettingsService.class.getSimpleName(),
                  "General settings read! "
                          + msg.getDeviceBlock(0).getNumberOfParameters()
                          + " parameters added!");
        return msg;
    }

    /**
     * Built fresh on every call and never read from storage: blocks 0, 1 and 2, each holding one
     * fixed label parameter.
     */
    private static DeviceBlockMessage buildNetworkMessage()
    {
        DeviceBlockMessage dbmsg = (DeviceBlockMessage) new SettingMessage("52100006");
        DeviceBlock db0 = new DeviceBlock(0);
        db0.addParameter("Cellular roaming");
        dbmsg.addDeviceBlock(db0);
        DeviceBlock db1 = new DeviceBlock(1);
        db1.addParameter("Cellular home network");
        dbmsg.addDeviceBlock(db1);
        DeviceBlock db2 = new DeviceBlock(2);
        db2.addParameter("WiFi");
        dbmsg.addDeviceBlock(db2);
        return dbmsg;
    }

	@Override
	public void scheduleRead(String deviceBlockCode, boolean allowOld, int requestCode) 
	{
		// The extra read always uses allowOld true and request code 0, whatever the caller passed.
		// For example, scheduleRead("52100001", false, 5) schedules 52100001 and then 52100000.
		super.scheduleRead(deviceBlockCode, allowOld, requestCode);
		// A read of block 52100001 also schedules a read of block 52100000, except for request code -1
		if("52100001".equals(deviceBlockCode) && requestCode != -1 )
			super.scheduleRead("52100000", true, 0);
	}

    /**
     * Sets isDefault on the row matching both ids. The database clears it on the other rows.
     */
    private static void setDefaultDestination(Context context,
                                              String destinationFleetID,
                                              String destinationBoxID)
    {
        // Values are matched as strings through the selection arguments. If no row matches, or
        // more than one row does, the method only logs a warning. Nothing is rolled back.
        final ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("isDefault", true);

        final int updatedRowCount = contentResolver.update(MessagingProviderInfo.DESTINATION_URI,
                                                           contentValues,
                                                           "destinationFleetID=? AND destinationBoxID=?",
                                                           new String[] {
                                                              destinationFleetID,
                                                              destinationBoxID });

        if( updatedRowCount != 1 )
        {
            // Something went wrong; we did not set the default flag;
            Log.w(MessagingSettingsService.class.getSimpleName(),
                      "Update of isdefault field went wrong for Homebase with fleet: "
                              + destinationFleetID + "' and box: "
                              + destinationBoxID);
        }
    }

    @Override
    public DeviceBlockMessage[] readAllBlocks(boolean allowOld)
    {
        // The 52100000 entry is swapped for a copy with the default destination ids added. Other
        // entries are unchanged.
        DeviceBlockMessage[] deviceBlockMessages = readBlocks(blockCodes, allowOld);
        for( int i = 0; i < deviceBlockMessages.length; ++i )
        {
            // Adds parameters Fleet ID and Box ID for the default destination in response of
            // block 52100000
            if( deviceBlockMessages[i].getDeviceBlockCode()
                                      .equals("52100000") )
            {
                deviceBlockMessages[i] = addDefaultDestination(deviceBlockMessages[i]);
            }
        }

        // The result always has readBlocks' length plus two: the network message first, then the
        // resend message.
        ArrayList<DeviceBlockMessage> deviceBlockList = new ArrayList<DeviceBlockMessage>();
        for( int iDeviceBlock = 0; iDeviceBlock < deviceBlockMessages.length; iDeviceBlock++ )
            deviceBlockList.add(deviceBlockMessages[iDeviceBlock]);
        deviceBlockList.add(buildNetworkMessage());
        deviceBlockList.add(createResendMessage());
        DeviceBlockMessage[] completeDeviceBlockMessageList = new DeviceBlockMessage[deviceBlockList.size()];
        completeDeviceBlockMessageList = deviceBlockList.toArray(completeDeviceBlockMessageList);
        return completeDeviceBlockMessageList;
    }

    @Override
    public DeviceBlockMessage readBlock(String deviceBlockCode,
                                        int[] writtenDataIds,
                                        boolean allowOld)
    {
        // Blocks 52100006, 52100007 and 52100008 are built locally and never reach the base class,
        // so writtenDataIds and allowOld only matter for the other codes. 52100000 is read by the
        // base class and then extended with the default destination ids.
        DeviceBlockMessage msg = null;
        if( "52100006".equals(deviceBlockCode) )
            msg = buildNetworkMessage();
        else if( "52100000".equals(deviceBlockCode) )
            msg = addDefaultDestination(super.readBlock(deviceBlockCode,
                                                        writtenDataIds,
                                                        allowOld));
        else if( "52100008".equals(deviceBlockCode) )
        	 msg = createResendMessage();
        else if( "52100007".equals(deviceBlockCode) )
        	msg = createEmptyRequest();
        else
        msg = super.readBlock(deviceBlockCode, writtenDataIds, allowOld);
        
        return msg;
    }

    @Override
    public boolean
            processSettingsRequest(String deviceBlockCode,
                                   SettingIntentHelper intentHelper)
    {
        // if destination settings are written, keep track of the index of the current
        // default destination
        int previousDefaultDestinationIndex = -1;
        // The index is looked up before the base class handles the write, so it reflects what was
        // stored before this request. For example, if the current default has DestID 3 and box id
        // "77", and the request's row 3 also has "77" in column 1, the index is 3. After the
        // write, row 3's fleet and box values are marked default again.
        if( "52100001".equals(deviceBlockCode) )
            previousDefaultDestinationIndex = findDefaultDestinationIndex(intentHelper);

        boolean isHandled = super.processSettingsRequest(deviceBlockCode,
                                                         intentHelper);

        if( previousDefaultDestinationIndex != -1 )
        {
            // set the default flag for the destination written at the previous default's index
            applyDestinationAt(previousDefaultDestinationIndex, intentHelper);
        }

        // For 52100000 the base class result is discarded and replaced by applyDefaultDestination,
        // which always returns true.
        if( "52100000".equals(deviceBlockCode) )
        {
            isHandled = applyDefaultDestination(intentHelper);
        }
        else if( "52100008".equals(deviceBlockCode) )
        {
            // Reset the status of a single message (0) or of all failed messages (1)
            long messageId = intentHelper.getLongValue(0, 0);
            // A selector other than 0 or 1 leaves isHandled at the base class result, and no
            // message is reset.
            long singleORfailed= intentHelper.getLongValue(0, 1);
            if( singleORfailed ==0)
            {
            if( !resetMessage(messageId))
            {
        		BugReportSender.sendBugReport(this,
                                        5000,
                                        13,
                                        5,
                                        "There is no message with id " + messageId);
                isHandled = false;
            }
            else
                isHandled = true;
            }
            
            else if (singleORfailed ==1)
            {
            	if (!resetFailedMessages())
            	{
            		BugReportSender.sendBugReport(this,
                            5000,
                            13,
                            5,
                            "There is no failed messages ");
            		isHandled = false;
            	}
            	  else
            		  isHandled = true;
            }
        }
        return isHandled;
    }

    /**
     * Returns the current default's DestID only when the request row at that DestID carries the
     * same box id in column 1. Otherwise it returns -1, including when there is no default row or
     * the cursor is null. Because && short-circuits, Integer.valueOf runs only after a default row
     * supplied a non-empty box id. DestID is used directly as a row index into the request.
     */
    public int findDefaultDestinationIndex(SettingIntentHelper intentHelper)
    {
        final Cursor cursor = getContentResolver().query(MessagingProviderInfo.DESTINATION_URI,
                                                         new String[] {
                                                            "destinationBoxID",
                                                            "DestID" },
                                                         "isDefault =1",
                                                         null,
                                                         null);

        // default values are empty in case of no default destination
        String defaultDestinationBoxID = "";
        String defaultDestinationIndex = "";
        if( cursor != null )
        {
            try
            {
                if( cursor.moveToFirst() )
                {
                    defaultDestinationBoxID = cursor.getString(cursor.getColumnIndex("destinationBoxID"));
                    defaultDestinationIndex = cursor.getString(cursor.getColumnIndex("DestID"));
                }
            }
            finally
            {
                cursor.close();
            }
        }
        // Compares box ids only; a changed fleet id at the same index still counts as a match.
        if( !defaultDestinationBoxID.equals("")
                && defaultDestinationBoxID.equals(intentHelper.getValue(Integer.valueOf(defaultDestinationIndex),
                                                                        1)) )
        {
            // there used to be default destination and its index
            return Integer.valueOf(defaultDestinationIndex);
        }

        return -1;
    }

    /**
     * Reads the fleet id from column 0 and the box id from column 1 of the given request row, then
     * marks that destination default. Always returns true.
     */
    public boolean applyDestinationAt(int index,
                                      SettingIntentHelper intentHelper)
    {
        setDefaultDestination(this,
                              intentHelper.getValue(Integer.valueOf(index), 0),
                              intentHelper.getValue(Integer.valueOf(index), 1));
        return true;
    }

    @Override
    public void storeWriteConfirmation(String deviceBlockCode, int errorCode)
    {
        super.storeWriteConfirmation(deviceBlockCode, errorCode);
    }

    /**
     * The cursor is handed to backupDestinationRows, which closes it. The return value is always
     * true, even when the DestID matches no row.
     */
    public static final boolean backupDestinationByDestId(Context context,
                                                          Integer destId)
    {
        return backupDestinationRows(context,
                                     context.getContentResolver()
                                            .query(MessagingProviderInfo.DESTINATION_JOINLESS_URI,
                                                   null,
                                                   "DestID =?",
                                                   new String[] { String.valueOf(destId) },
                                                   null));
    }

    /**
     * Each row gets its own editor on the BACK_UP_BLOCK_52100002 store. All detail fields are
     * written under the row's ID as index, and the INDEX flag is set true so restoreRows will pick
     * that index up. The method returns true even for a null cursor or zero rows.
     */
    private static boolean backupDestinationDetailRows(Context context,
                                                       Cursor cursor)
    {
        if( cursor != null )
        {
            try
            {
                while( cursor.moveToNext() )
                {
                    int detailId = cursor.getInt(cursor.getColumnIndex("ID"));
                    // store field value from db columns to the preference editor
                    PreferenceEditor editor = new ProviderBlockDefinition("BACK_UP_BLOCK_52100002").createEditor(context);
                    for( int idx = 0; idx < destinationDetailFields.length; idx++ )
                    {
                        destinationDetailFields[idx].readFromCursor(editor,
                                                                    cursor,
                                                                    detailId);
                    }
                    new BooleanPreference("INDEX", true, -1).writeIndexedValue(editor,
                                                                              true,
                                                                              detailId);
                    editor.commit();
                }
            }
            finally
            {
                cursor.close();
            }
        }

        return true;
    }

    public static final boolean backupDestinationDetailById(Context context,
                                                            Integer detailId)
    {
        return backupDestinationDetailRows(context,
                                           context.getContentResolver()
                                                  .query(MessagingProviderInfo.DESTINATION_DETAIL_URI,
                                                         null,
                                                         "ID =?",
                                                         new String[] { String.valueOf(detailId) },
                                                         null));
    }

    /**
     * Saves only when the box id is positive. A box id of 0 or less writes nothing and returns
     * false. When it saves, the result is the commit result. Both ids are stored non-indexed in
     * the same store as the destination rows. restoreDefaultDestination treats a stored box id of
     * 0 as "none", which matches this guard.
     */
    private static boolean saveDefaultDestinationIds(Context context,
                                                      int destionationFleetId,
                                                      int destinationBoxId)
    {
        if( 0 < destinationBoxId )
        {
            PreferenceEditor editor = new ProviderBlockDefinition("BACK_UP_BLOCK_52100001").createEditor(context);
            new IntPreference("DEFAULT_DESTINATION_FLEET_ID",
                              0,
                              -1).writeValue(editor,
                                             destionationFleetId);
            new IntPreference("DEFAULT_DESTINATION_BOX_ID",
                              0,
                              -1).writeValue(editor,
                                             destinationBoxId);
            return editor.commit();
        }
        return false;
    }

    private static boolean saveDefaultDestination(Context context,
                                                   Destination dest)
    {
        // Since && binds tighter than ?:, the condition is (dest != null && id != -1). Otherwise
        // the result is false without touching storage.
        return dest != null
                && -1 != dest.getId() ? saveDefaultDestinationIds(context,
                                                                  dest.getFleetId(),
                                                                  dest.getBoxId())
                                      : false;
    }

    /**
     * Works like backupDestinationDetailRows, but indexes by DestID. A row whose isDefault column
     * is 1 also saves its fleet and box ids, through a separate editor that commits before the
     * row's own editor does.
     */
    private static boolean backupDestinationRows(Context context, Cursor cursor)
    {
        if( cursor != null )
        {
            try
            {
                while( cursor.moveToNext() )
                {
                    // get destId and defaultDest flag
                    int destId = cursor.getInt(cursor.getColumnIndex("DestID"));
                    boolean isDefaultDest = 1 == cursor.getInt(cursor.getColumnIndex("isDefault"));
                    // store field value from db columns to the preference editor
                    PreferenceEditor editor = new ProviderBlockDefinition("BACK_UP_BLOCK_52100001").createEditor(context);
                    for( int idx = 0; idx < destinationFields.length; idx++ )
                    {
                        destinationFields[idx].readFromCursor(editor,
                                                              cursor,
                                                              destId);
                    }
                    new BooleanPreference("INDEX", true, -1).writeIndexedValue(editor,
                                                                              true,
                                                                              destId);
                    if( isDefaultDest )
                    {
                        int fleetId = cursor.getInt(cursor.getColumnIndex("destinationFleetID"));
                        int boxId = cursor.getInt(cursor.getColumnIndex("destinationBoxID"));
                        saveDefaultDestinationIds(context, fleetId, boxId);
                    }

                    editor.commit();
                }
            }
            finally
            {
                cursor.close();
            }
        }
        return true;
    }

    /**
     * Each table is backed up only when its backup store does not exist yet, so repeated calls
     * never overwrite earlier backups. The default destination is saved only while the stored box
     * id is still 0. Example: on the first call with no stores and a default present, everything
     * is written and backupCreated is true. On a later call, both stores exist and a box id is
     * saved, so the method only logs "Nothing to back up".
     */
    public static void backupAll(Context context)
    {
        ContentResolver contentResolver = context.getContentResolver();
        boolean backupCreated = false;

        if( !Utilities.sharedPrefsExists("com.obrilio.android.messaging",
                                         "BACK_UP_BLOCK_52100001") )
        {
            Log.i(MessagingSettingsService.class.getSimpleName(),
                      "backing up all destinations");
            backupCreated = backupDestinationRows(context,
                                                  contentResolver.query(MessagingProviderInfo.DESTINATION_JOINLESS_URI,
                                                                        null,
                                                                        null,
                                                                        null,
                                                                        null));
        }
        if( !Utilities.sharedPrefsExists("com.obrilio.android.messaging",
                                         "BACK_UP_BLOCK_52100002") )
        {
            Log.i(MessagingSettingsService.class.getSimpleName(),
                      "backing up all destination details");
            // The ternary keeps a true result from the destination step when this step returns
            // false.
            backupCreated = backupDestinationDetailRows(context,
                                                        contentResolver.query(MessagingProviderInfo.DESTINATION_DETAIL_URI,
                                                                              null,
                                                                              null,
                                                                              null,
                                                                              null)) ? true
                                                                                    : backupCreated;
        }

        // store the default destination
        String propsFileName = "BACK_UP_BLOCK_52100001";
        // Mode 0 is Context.MODE_PRIVATE. A missing key reads as 0, which the next check treats as
        // "no default saved".
        SharedPreferences preferences = context.getSharedPreferences(propsFileName,
                                                                     0);
        int currentBoxId = preferences.getInt("DEFAULT_DESTINATION_BOX_ID",
                                              0);
        if( 0 == currentBoxId )
        {
            Destination defaultDestination = Destination.getDefaultDestination(contentResolver);
            if( null != defaultDestination )
            {
                Log.i(MessagingSettingsService.class.getSimpleName(),
                          "Backing up default destination");
                // backupCreated sits after ||, so saveDefaultDestination runs even when
                // backupCreated is already true.
                backupCreated = saveDefaultDestination(context,
                                                        defaultDestination)
                        || backupCreated;
            }
        }

        if( !backupCreated )
        {
            Log.i(MessagingSettingsService.class.getSimpleName(),
                      "Nothing to back up");
        }
    }

    /**
     * Clears the INDEX flag for the destination and for each of its detail rows, found through the
     * provider by destinationID. The stored field values stay, but restoreRows skips indexes whose
     * flag is false. The detail rows must still exist in the provider when this runs, or their
     * backup flags are not cleared.
     */
    public static final void
            removeDestinationBackup(Context context, int destinationIdToDelete)
    {
        Cursor query = context.getContentResolver()
                              .query(MessagingProviderInfo.DESTINATION_DETAIL_URI,
                                     new String[] { "ID" },
                                     "destinationID =?",
                                     new String[] { String.valueOf(destinationIdToDelete) },
                                     null);

        if( query != null )
        {
            try
            {
                while( query.moveToNext() )
                {
                    // Remove detail backup entry for corresponding destination (id).
                    int detailIdToDelete = query.getInt(0);
                    PreferenceEditor editor = new ProviderBlockDefinition("BACK_UP_BLOCK_52100002").createEditor(context);
                    new BooleanPreference("INDEX", false, -1).writeIndexedValue(editor,
                                                                               false,
                                                                               detailIdToDelete);
                    editor.commit();
                }
            }
            finally
            {
                query.close();
            }
        }

        // Remove destination backup entry for corresponding destination (id).
        PreferenceEditor editor = new ProviderBlockDefinition("BACK_UP_BLOCK_52100001").createEditor(context);
        new BooleanPreference("INDEX", false, -1).writeIndexedValue(editor,
                                                                   false,
                                                                   destinationIdToDelete);
        editor.commit();
    }

    /**
     * Order matters: destination and detail rows are inserted first, so the default-flag update
     * that follows has rows to match. It writes straight to the given database rather than through
     * the content provider. The bounds 8 and 24 limit which backup indexes restoreRows probes.
     */
    public static void restoreBackup(Context context, SQLiteDatabase db)
    {
        restoreRows(context,
                    db,
                    "destination",
                    8,
                    "52100001",
                    destinationFields);
        restoreRows(context,
                    db,
                    "destinationDetail",
                    24,
                    "52100002",
                    destinationDetailFields);
        restoreDefaultDestination(context,
                                  db,
                                  "destination",
                                  "52100001");
    }

    /**
     * Both saved ids default to 0. A box id of 0 means nothing was saved, and nothing is changed.
     * Ids are compared as strings in the update, and any count other than exactly 1 is only
     * logged.
     */
    private static void restoreDefaultDestination(Context context,
                                                  SQLiteDatabase db,
                                                  String tableName,
                                                  String settingsId)
    {
        ItemState itemState = new ProviderBlockDefinition("BACK_UP_BLOCK_"
                + settingsId).createDefaultReader(context);
        int boxId = itemState.getIntValue(new IntPreference("DEFAULT_DESTINATION_BOX_ID",
                                                             0,
                                                             -1));
        int fleetId = itemState.getIntValue(new IntPreference("DEFAULT_DESTINATION_FLEET_ID",
                                                               0,
                                                               -1));
        if( 0 != boxId )
        {
            ContentValues contentValues = new ContentValues();
            Log.i(MessagingSettingsService.class.getSimpleName(),
                      "Restoring default destination " + fleetId + "."
                              + boxId);
            contentValues.put("isDefault", true);
            int updatedRowCount = db.update(tableName,
                                            contentValues,
                                            "destinationFleetID=? AND destinationBoxID=?",
                                            new String[] { String.valueOf(fleetId),
                                                          String.valueOf(boxId) });

            if( 1
                    != updatedRowCount )
            {
                Log.e(MessagingSettingsService.class.getSimpleName(),
                      "Update failed, " + updatedRowCount + " updated");
            }
        }
    }

    /**
     * Probes indexes 0 through columnCnt - 1. Each index whose INDEX flag is true becomes one
     * inserted row, built from all given preferences. Backup entries at or above columnCnt are
     * never restored; for example, a destination saved under DestID 8 is skipped when columnCnt is
     * 8. Only successful inserts are logged.
     */
    private static void restoreRows(Context context,
                                    SQLiteDatabase db,
                                    String tableName,
                                    int columnCnt,
                                    String settingsId,
                                    Preference<?>[] preferences)
    {
        for( int i = 0; i
                < columnCnt; i++ )
        {
            ItemState itemState = new ProviderBlockDefinition("BACK_UP_BLOCK_"
                    + settingsId).createIndexedReader(context,
                                                      Integer.valueOf(i));
            if( itemState.isEnabledFor(new BooleanPreference("INDEX", false, -1)) )
            {
                ContentValues contentValues = new ContentValues();
                for( int idx = 0; idx < preferences.length; idx++ )
                {
                    preferences[idx].storeToValues(itemState, contentValues);
                }
                if( -1
                        != db.insert(tableName,
                                        null,
                                        contentValues) )
                {
                    Log.w(MessagingSettingsService.class.getSimpleName(),
                              "Restored back-up for deviceblock:'"
                                      + settingsId
                                      + " and index: " + i);
                }
            }
        }
    }

    /**
     * Only sends the backup action to this service, addressed to the package CharterSupport
     * resolves. backupAll runs later, when onHandleIntent receives that intent.
     */
    public static void requestBackup(Context context)
    {
        Log.i(MessagingSettingsService.class.getSimpleName(),
                  "Starting backup for all destinations and their details.");
        context.startService(new Intent("com.obrilio.android.intent.action.START_DESTINATION_BACKUP")
                .setPackage(CharterSupport.resolvePackageName(context, "com.obrilio.android.messaging")));
    }
}
