/*
 * Stores the three button slots of NotificationButtons as key/data rows in a content provider,
 * keyed by notification id, with one row per non-null value. saveToProvider writes intent URIs,
 * labels and method values under key_btn_intent_N, key_btn_text_N and key_btn_method_N.
 * loadFromProvider queries those rows, and the Cursor constructor parses each key's trailing
 * number as the slot index. The caller passes the keys already stored, so existing rows are
 * updated instead of inserted again.
 */
package com.obrilio.android.lib.notification;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Notification buttons stored in and loaded from a content provider.
 */
public class DataNotificationButtons extends NotificationButtons {

    /**
     * Default Data Button Empty Constructor
     */
    public DataNotificationButtons() { super(); }

    /**
     * Creates buttons based on a dataItem created <br>
     * in "get*" methods.
     * @param dataItem a cursor to browse and set values
     */
    public DataNotificationButtons(Cursor dataItem) {
        try {
            // A row's key prefix picks the array and its trailing number picks the slot, so
            // key_btn_text_1 with data Back sets labels[1]. Rows with other keys are ignored.
            while(dataItem.moveToNext()){
                String key = dataItem.getString(dataItem.getColumnIndex("key"));
                if(key.startsWith("key_btn_")){
                    Integer index = parseIndex(key);
                    if(index != null) {
                        if (key.startsWith("key_btn_intent_")) {
                            // A URISyntaxException ends the whole loop, so later rows stay unread.
                            intents[index] = Intent.getIntent(dataItem.getString(
                                    dataItem.getColumnIndex("data")));
                        } else if (key.startsWith("key_btn_text_")) {
                            labels[index] = dataItem
                                    .getString(dataItem.getColumnIndex("data"));
                        } else if (key.startsWith("key_btn_method_")) {
                            actions[index] = IntentMethod
                                    .fromString(dataItem.getString(dataItem.getColumnIndex("data")));
                        }
                    }
                }
            }
        } catch (URISyntaxException e) {
            Log.e("ObriLioNotificationButtons", "Exception", e);
        } finally {
            // The cursor is closed in every case, so callers must not reuse it.
            dataItem.close();
        }
    }

    private static Integer parseIndex(String s) {
        Integer index = null;
        try {
            // Takes the text after the last underscore, so key_btn_method_2 gives 2. A non-numeric
            // suffix is logged and yields null, and the row is skipped.
            index = Integer.valueOf(s.substring(s.lastIndexOf('_') + 1));
        } catch (NumberFormatException ex) {
            Log.e("ObriLioNotificationButtons", "Error converting key:" + s + " into a valid index!", ex);
        }
        return index;
    }

    public void saveToProvider(ContentResolver cr, long key, List<String> itemKeys) {
        // getActionCodes returns intent URIs and getIntentUris returns method values, so each
        // array is stored under the key its format names.
        insertOrUpdate(cr, key, "key_btn_intent_%s", getActionCodes(), itemKeys);
        insertOrUpdate(cr, key, "key_btn_text_%s", getLabels(), itemKeys);
        insertOrUpdate(cr, key, "key_btn_method_%s", getIntentUris(), itemKeys);
    }

    private static void insertOrUpdate(ContentResolver cr, long key, String itemKey, String[] dataItems, List<String> itemKeys) {
        for(int i = 0; i< dataItems.length; i++) {
            // A null slot writes nothing, so a row stored earlier for that slot is left as it was.
            if (dataItems[i] != null) {
                ContentValues cv = new ContentValues();
                cv.put("notificationId", key);
                // %s formats the slot number, so slot 0 of key_btn_text_%s becomes key_btn_text_0.
                cv.put("key", String.format(itemKey, i));
                cv.put("data", dataItems[i]);
                // itemKeys must list the keys already stored for this notification. A listed key
                // is updated by key and notificationId; any other key is inserted.
                if(itemKeys.contains(String.format(itemKey, i))){
                    //Update our notification button data
                    cr.update(ContentUris.withAppendedId(NotificationUris.notificationDataUri, key), cv,
                            "key =? AND notificationId=?",
                            new String[]{String.format(itemKey, i), String.valueOf(key)});
                } else {
                    cr.insert(NotificationUris.notificationDataUri, cv);
                }
            }
        }
    }

    public String[] getActionCodes() {
        List<String> intentUris = new ArrayList<>();
        for(Intent i : super.getIntents()){
            // Keeps one entry per slot, with null where no intent is set, so positions match slot
            // indexes.
            intentUris.add((i!=null) ? i.toURI() : null);
        }
        return intentUris.toArray(new String[intentUris.size()]);
    }

    public String[] getIntentUris() {
        List<String> intentMethods = new ArrayList<>();
        for(IntentMethod i : super.getActions()){
            intentMethods.add((i!=null) ? String.valueOf(i.getValue()) : null);
        }
        return intentMethods.toArray(new String[intentMethods.size()]);
    }

    public static DataNotificationButtons loadFromProvider(ContentResolver cr, long id) {
        Cursor c = cr.query(ContentUris.withAppendedId(NotificationUris.notificationDataUri, id), null, null, null, null);
        // A null cursor yields null rather than empty buttons.
        return (c != null) ? new DataNotificationButtons(c) : null;
    }
}
