/*
 * Creates the SQLite file "messaging" at schema version 2 and brings older files up to that
 * version. SQLiteOpenHelper calls onCreate when the file is missing and onUpgrade when the file is
 * at a lower version. onCreate runs the SCHEMA statements, then reuses onUpgrade from 1 to 2, then
 * passes the same open database to MessagingSettingsService.restoreBackup. Much of the data model
 * lives in the triggers rather than in foreign keys: deletes cascade from textMessageThread to
 * message, then to messageDetail, then to the per-type tables, and separately from settingsMessage
 * to deviceBlock to parameter.
 */
package com.obrilio.android.messaging.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obrilio.android.messaging.services.MessagingSettingsService;

/**
 * Helper for the "messaging" database behind MessagingContentProvider. The provider deletes parent
 * rows only; the triggers below remove the rows that hang from them, and a deleted attachment row
 * leaves its file path in attachmentDeleted for the provider to remove from disk.
 */
public class MessagingDatabaseHelper extends SQLiteOpenHelper {

    private static final String[] SCHEMA = {
            "CREATE TABLE message (MID INTEGER PRIMARY KEY AUTOINCREMENT, creationTime TEXT, messageTime TEXT,"
                    + " destinationID INTEGER, status INTEGER DEFAULT 0, prefferedNetwork INTEGER, tried INTEGER DEFAULT 0,"
                    + " direction INTEGER, messageType INTEGER, protocol INTEGER, priority INTEGER DEFAULT 0,"
                    + " vehInfo INTEGER, gpsInfo INTEGER, updates TEXT, latestSendingTime INTEGER, replyTo TEXT, refTo TEXT)",
            "CREATE TABLE messageDetail (MDID INTEGER PRIMARY KEY AUTOINCREMENT, messageID INTEGER, type INTEGER,"
                    + " parentID INTEGER, version INTEGER, externalId TEXT, md_state INTEGER DEFAULT 1)",
            "CREATE TABLE textMessageThread (TMTID INTEGER PRIMARY KEY AUTOINCREMENT, subject TEXT, lastUpdateTime TEXT,"
                    + " numberUnread INTEGER DEFAULT 0, priority INTEGER DEFAULT 0, lastDirection INTEGER)",
            "CREATE TABLE textMessage (TMID INTEGER PRIMARY KEY AUTOINCREMENT, messageDetailID INTEGER, TMthreadId INTEGER,"
                    + " TMtext TEXT, TMsubject TEXT, TMreadTime TEXT, TMreqReadReceipt INTEGER DEFAULT 0)",
            "CREATE TABLE transportOrder (TOID INTEGER PRIMARY KEY AUTOINCREMENT, messageDetailID INTEGER, parentID INTEGER,"
                    + " subject TEXT, memo TEXT, options INTEGER, formID INTEGER, plannedStartTime TEXT,"
                    + " reqReadReceipt INTEGER DEFAULT 0, readTime TEXT, state INTEGER DEFAULT 0, workFlowState TEXT,"
                    + " locationFenceStatus INTEGER DEFAULT 0, sortOrder INTEGER)",
            "CREATE TABLE justification (JID INTEGER PRIMARY KEY AUTOINCREMENT, messageDetailID INTEGER, qpVersion TEXT,"
                    + " qpName TEXT, recordId TEXT, timeStamp TEXT, reqReadReceipt INTEGER DEFAULT 0, trigger TEXT)",
            "CREATE TABLE orderItem (ID INTEGER PRIMARY KEY AUTOINCREMENT, messageDetailID INTEGER, itemID TEXT,"
                    + " fieldType INTEGER, fieldValue TEXT, blobValue TEXT)",
            "CREATE TABLE navigation (ID INTEGER PRIMARY KEY AUTOINCREMENT, messageDetailID INTEGER, title TEXT,"
                    + " latitude REAL, longitude REAL)",
            "CREATE TABLE deleteMessage (DMID INTEGER PRIMARY KEY AUTOINCREMENT, messageDetailID INTEGER, delete_externalId TEXT)",
            "CREATE TABLE diagnostic (DID INTEGER PRIMARY KEY AUTOINCREMENT, messageDetailID INTEGER, sourceID TEXT,"
                    + " errorCode INTEGER, level INTEGER, errorMessage TEXT)",
            "CREATE TABLE eventMessage (ID INTEGER PRIMARY KEY AUTOINCREMENT, messageDetailID INTEGER, deviceBlock TEXT)",
            "CREATE TABLE settingsMessage (ID INTEGER PRIMARY KEY AUTOINCREMENT, messageDetailID INTEGER, action TEXT,"
                    + " status INTEGER, deviceBlock TEXT)",
            "CREATE TABLE deviceBlock (ID INTEGER PRIMARY KEY AUTOINCREMENT, settingsMessageId INTEGER, idx INTEGER)",
            "CREATE TABLE parameter (ID INTEGER PRIMARY KEY AUTOINCREMENT, deviceBlockId INTEGER, idx INTEGER, value TEXT)",
            "CREATE TABLE attachment (AID INTEGER PRIMARY KEY AUTOINCREMENT, messageID INTEGER, contentType TEXT,"
                    + " comment TEXT, data TEXT)",
            "CREATE TABLE attachmentDeleted (ID INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)",
            "CREATE TABLE gps (ID INTEGER PRIMARY KEY AUTOINCREMENT, latitude REAL, longitude REAL, altitude REAL,"
                    + " heading REAL, accuracy REAL, speed REAL, timeStamp INTEGER)",
            "CREATE TABLE userInfo (ID INTEGER PRIMARY KEY AUTOINCREMENT, messageID INTEGER, type TEXT, code TEXT,"
                    + " signedOn INTEGER)",
            "CREATE TABLE vehicleInfo (ID INTEGER PRIMARY KEY AUTOINCREMENT, fuelConsumption REAL, mileage INTEGER)",
            "CREATE TABLE destination (DestID INTEGER PRIMARY KEY, name TEXT, visible INTEGER DEFAULT 1,"
                    + " isDefault INTEGER DEFAULT 0, destinationFleetID INTEGER, destinationBoxID INTEGER,"
                    + " settingsDestination INTEGER DEFAULT 0)",
            "CREATE TABLE destinationDetail (ID INTEGER PRIMARY KEY, destinationID INTEGER, ip TEXT,"
                    + " pollingInterval INTEGER, protocol INTEGER, tcp INTEGER, udp INTEGER, udpType INTEGER,"
                    + " logGpsUdpTimes INTEGER)",
            "CREATE TABLE massMemoryFiles (_id INTEGER PRIMARY KEY AUTOINCREMENT, fileUri TEXT, fileType INTEGER,"
                    + " uploadDir TEXT, storagePath TEXT, preferredNetwork INTEGER, maxHoldTime INTEGER)",
            "CREATE TABLE alarm (ID INTEGER PRIMARY KEY AUTOINCREMENT, alarmCurrentStatus INTEGER,"
                    + " alarmNextTimeoutTime INTEGER, alarmStartTime INTEGER)",
            // A thread takes its text messages, and their messages, with it.
            "CREATE TRIGGER textMessageThread_delete AFTER DELETE ON textMessageThread BEGIN"
                    + " DELETE FROM message WHERE MID IN (SELECT messageDetail.messageID FROM textMessage"
                    + " JOIN messageDetail ON messageDetail.MDID = textMessage.messageDetailID"
                    + " WHERE textMessage.TMthreadId = OLD.TMTID);"
                    + " DELETE FROM textMessage WHERE TMthreadId = OLD.TMTID; END",
            "CREATE TRIGGER message_delete AFTER DELETE ON message BEGIN"
                    + " DELETE FROM messageDetail WHERE messageID = OLD.MID;"
                    + " DELETE FROM attachment WHERE messageID = OLD.MID;"
                    + " DELETE FROM userInfo WHERE messageID = OLD.MID;"
                    + " DELETE FROM gps WHERE ID = OLD.gpsInfo;"
                    + " DELETE FROM vehicleInfo WHERE ID = OLD.vehInfo; END",
            "CREATE TRIGGER messageDetail_delete AFTER DELETE ON messageDetail BEGIN"
                    + " DELETE FROM textMessage WHERE messageDetailID = OLD.MDID;"
                    + " DELETE FROM transportOrder WHERE messageDetailID = OLD.MDID;"
                    + " DELETE FROM justification WHERE messageDetailID = OLD.MDID;"
                    + " DELETE FROM orderItem WHERE messageDetailID = OLD.MDID;"
                    + " DELETE FROM navigation WHERE messageDetailID = OLD.MDID;"
                    + " DELETE FROM deleteMessage WHERE messageDetailID = OLD.MDID;"
                    + " DELETE FROM diagnostic WHERE messageDetailID = OLD.MDID;"
                    + " DELETE FROM eventMessage WHERE messageDetailID = OLD.MDID;"
                    + " DELETE FROM settingsMessage WHERE messageDetailID = OLD.MDID; END",
            "CREATE TRIGGER settingsMessage_delete AFTER DELETE ON settingsMessage BEGIN"
                    + " DELETE FROM deviceBlock WHERE settingsMessageId = OLD.ID; END",
            "CREATE TRIGGER deviceBlock_delete AFTER DELETE ON deviceBlock BEGIN"
                    + " DELETE FROM parameter WHERE deviceBlockId = OLD.ID; END",
            "CREATE TRIGGER attachment_delete AFTER DELETE ON attachment WHEN OLD.data IS NOT NULL AND OLD.data <> '' BEGIN"
                    + " INSERT INTO attachmentDeleted (data) VALUES (OLD.data); END"
    };

    /**
     * Version 2: one default destination. A destination row that gets isDefault=1 takes the mark
     * from every other row.
     */
    private static final String[] SCHEMA_2 = {
            "CREATE TRIGGER destination_default_insert AFTER INSERT ON destination WHEN NEW.isDefault = 1 BEGIN"
                    + " UPDATE destination SET isDefault = 0 WHERE DestID <> NEW.DestID; END",
            "CREATE TRIGGER destination_default_update AFTER UPDATE OF isDefault ON destination WHEN NEW.isDefault = 1 BEGIN"
                    + " UPDATE destination SET isDefault = 0 WHERE DestID <> NEW.DestID; END"
    };

    /**
     * SQLiteOpenHelper compares this 2 with the file's stored version on the first
     * getReadableDatabase or getWritableDatabase call, not in the constructor. A missing file goes
     * to onCreate and a version 1 file goes to onUpgrade(db, 1, 2).
     */
    public MessagingDatabaseHelper(Context context) {
        super(context, "messaging", null, 2);
        this.context = context;
    }

    /**
     * This field is set before any database work happens, because SQLiteOpenHelper creates or
     * upgrades the file lazily on the first open rather than in super(); onCreate can therefore
     * rely on it.
     */
    private final Context context;

    /**
     * Creates the schema (version 1, then the upgrades), then brings back the destinations saved by
     * MessagingSettingsService.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper wraps onCreate in a single transaction, so if any statement throws,
        // none of the schema is kept, the version stays unset, and onCreate runs again on the next
        // open.
        for (String statement : SCHEMA) {
            db.execSQL(statement);
        }
        // Passing 1 as oldVersion makes every step in onUpgrade run, so a fresh file ends up with
        // the same triggers as one upgraded from version 1, and SCHEMA_2 only has to be listed
        // once.
        onUpgrade(db, 1, 2);
        // This runs last, after every table and trigger exists and inside the same transaction, so
        // any destination rows it writes go through the single-default triggers.
        MessagingSettingsService.restoreBackup(context, db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only oldVersion is tested and newVersion is never read: a version 1 file gets both
        // destination triggers, while a version 2 file gets nothing. Example: DestID 3 is the
        // default, and DestID 7 is then set to isDefault = 1. That fires
        // destination_default_update, which sets DestID 3 to 0. Because that inner update writes
        // 0, the trigger's WHEN clause keeps it from firing again.
        if (oldVersion < 2) {
            for (String statement : SCHEMA_2) {
                db.execSQL(statement);
            }
        }
    }
}
