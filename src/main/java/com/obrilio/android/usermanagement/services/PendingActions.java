/*
 * Schedules and manages delayed logoffs of identification sources after a card or key is removed.
 * schedulePendingLogoff finds the user's open source row of the given type and adds its id to
 * pendingsource. It then sets an RTC_WAKEUP alarm that, after the configured delay, starts the
 * LOGOFF_PENDING service for that entry, and shows an alert whose button can sign off at once.
 * While the id is in pendingsource, the validity clause in DriverIdentifier keeps counting that
 * source even after its outTime is set. The other methods look up users and sources and check or
 * delete pending entries.
 */
package com.obrilio.android.usermanagement.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.obrilio.android.lib.dialog.AlertDialogBuilder;
import com.obrilio.android.lib.driveractivity.ActivityData;
import com.obrilio.android.lib.driveractivity.ActivityDataAccess;
import com.obrilio.android.lib.notification.IntentMethod;
import com.obrilio.android.lib.usermanagement.User;
import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;
import com.obrilio.android.usermanagement.Strings;
import com.obrilio.android.usermanagement.settings.BroadcastingUserManagementPreferences;
import com.obrilio.android.util.CharterSupport;

public final class PendingActions {
    /**
     * userUri is the user's USER_URI path; nothing is stored, scheduled or shown unless the user
     * has an open source of sourceType.
     */
    public static void schedulePendingLogoff(Context context, int sourceType, Uri userUri) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ContentResolver contentResolver = context.getContentResolver();
        int sourceId = getPendingSourceId(context, sourceType, userUri);

        BroadcastingUserManagementPreferences preferences = BroadcastingUserManagementPreferences.getInstance(context);

        //how much time does the user have till a pending signoff is executed, if he did not confirm it explicitly.
        int pendingDelayMS = preferences.getPendingLogOffDelayMs();

        // A sourceId of -1 means the user has no open source of this type.
        if(userUri != null && sourceId >= 0) {
            //Add a record as pending logoff.
            ContentValues v = new ContentValues();
            v.put("sourceid", sourceId);
            v.put("time", System.currentTimeMillis());
            contentResolver.insert(UserManagementContract.PENDING_SOURCE_URI, v);
            // The pending entry is addressed by the source id and this uri becomes the intent
            // data, so the alarm and the later service act on that one source.
            Uri pendingLogoffUri = ContentUris.withAppendedId(UserManagementContract.PENDING_SOURCE_URI, sourceId);

            final String cardName = getCardDisplayName(context, userUri);

            final String message = String.format(context.getString(Strings.info_card_removed), cardName);

            Intent service = new Intent("com.obrilio.android.intents.usermanagement.LOGOFF_PENDING");
            service.setData(pendingLogoffUri);
            service.setPackage(CharterSupport.resolvePackageName(context, "com.obrilio.android.usermanagement"));

            // Intents that differ only in data are distinct for PendingIntent matching, so each
            // pending source gets its own alarm, while scheduling the same source again replaces
            // its alarm.
            PendingIntent scheduledIntent = PendingIntent.getService(context, 0, service, 0);

            //by default, the service gets launched after pendingDelayMS.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + pendingDelayMS, scheduledIntent);

            Intent driverChange;
            IntentMethod method;

            // With auto sign-on the sign-off button starts the same logoff service at once instead
            // of waiting for the alarm; otherwise it opens the sign-off form with the user's code.
            if (preferences.isAutoSignon()) {
                driverChange = service;
                method = IntentMethod.startService;
            } else {
                driverChange = new Intent("com.obrilio.android.intent.action.OPEN_SIGNOFF_FORM");
                driverChange.putExtra("usercode", getCardCode(context, userUri));
                driverChange.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                method = IntentMethod.startActivity;
            }

            ActivityData currentActivity = ActivityDataAccess.getCurrent(contentResolver);
            // When the current activity has no duration and only one user is signed on, the alert
            // only informs and offers no sign-off button; the alarm still runs.
            if(currentActivity != null && currentActivity.isNoDuration() && UserAuthHelper.countSignedOnUsers(contentResolver) == 1) {
                new AlertDialogBuilder(context.getString(Strings.title_card_removed), context.getString(Strings.info_act_no_dur_card_removed))
                        .setUri(userUri)
                        .getData().show(context);
            } else {
                // Button 0 just closes with OK; button 1 fires the sign-off intent chosen above.
                new AlertDialogBuilder(context.getString(Strings.title_card_removed), message)
                        .setUri(userUri)
                        .addButton(0, context.getString(android.R.string.ok), null, null)
                        .addButton(1, context.getString(Strings.title_btn_sign_off), driverChange, method)
                        .getData().show(context);
            }
        }
    }

    /**
     * Names the removed card by the joined first and last name when either exists, else by card
     * number, each in its own format string; "" for a null uri.
     */
    private static String getCardDisplayName(Context context, Uri authenticationUri) {
        String cardName = "";
        ContentResolver contentResolver = context.getContentResolver();
        if (authenticationUri != null) {
            final Cursor cursor = contentResolver.query(authenticationUri, null, null, null, null);
            try {
                cursor.moveToFirst();
                final String firstName = cursor.getString(cursor.getColumnIndex("firstName"));
                final String lastName = cursor.getString(cursor.getColumnIndex("lastName"));
                if (firstName != null || lastName != null)
                    cardName = String.format(context.getString(Strings.format_card_removed_name), User.joinNames(firstName, lastName));
                else
                    cardName = String.format(context.getString(Strings.format_card_removed_card), cursor.getString(cursor.getColumnIndex("cardNr")));
            } finally {
                cursor.close();
            }
        }

        return cardName;
    }

    /**
     * Returns the user's code column, or null when the uri is null.
     */
    private static String getCardCode(Context context, Uri authenticationUri) {
        String code = null;
        ContentResolver contentResolver = context.getContentResolver();
        if(authenticationUri != null) {
            final Cursor cursor = contentResolver.query(authenticationUri, null, null, null, null);
            try {
                cursor.moveToFirst();

                code = cursor.getString(cursor.getColumnIndex("code"));
            } finally {
                cursor.close();
            }
        }

        return code;
    }

    /**
     * Returns the sourceid of the first still open row (outTime null) for this source type and
     * user, or -1 when none exists or the query fails.
     */
    public static int getPendingSourceId(Context context, int sourceId, Uri userUri) {
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{"sourceid"};
        String selection = "source =? AND uid =? AND outTime IS NULL";
        String[] selectionArgs = new String[]{String.valueOf(sourceId), String.valueOf(ContentUris.parseId(userUri))};

        Cursor cursor = contentResolver.query(UserManagementContract.SOURCE_URI, projection, selection, selectionArgs, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            } else
                Log.e("PendingActions","No cursor returned while querying pending loggoff uri..");
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return -1;
    }

    /**
     * Uses the selection UserAuthHelper gives for the source type and returns the USER_URI path of
     * the first matching user, or null.
     */
    public static Uri findUserUri(Context context, int sourceId, String value) {
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{"uid"};
        String selection = UserAuthHelper.getSelectionForType(sourceId);

        String[] selectionArgs = new String[]{value};

        Cursor cursor = contentResolver.query(UserManagementContract.USER_URI, projection, selection, selectionArgs, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return ContentUris.withAppendedId(UserManagementContract.USER_URI, cursor.getLong(0));
                }
            } else
                Log.e("PendingActions","No cursor returned while querying pending loggoff uri..");
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return null;
    }

    /**
     * Counts the rows under the user's pendingsource child path; a null cursor counts as none.
     */
    public static boolean hasPendingSources(Context context, Uri userUri) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri pendingSources = Uri.withAppendedPath(userUri, "pendingsource");

        Cursor cursor = contentResolver.query(pendingSources, null, null,null,null);
        try {
            if (cursor != null)
                return cursor.getCount() > 0;
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return false;
    }

    /**
     * Deletes exactly the given uri, for example one PENDING_SOURCE_URI entry.
     */
    public static void deletePending(Context context, Uri vikingPath) {
        Log.i("PendingActions","deleting: " + vikingPath);
        context.getContentResolver().delete(vikingPath, null, null);
    }

    /**
     * Deletes all pending entries under the user's pendingsource path; the log shows the user uri,
     * not the child path.
     */
    public static void deletePendingSources(Context context, Uri uri) {
        Uri pendingSources = Uri.withAppendedPath(uri, "pendingsource");
        Log.i("PendingActions","deleting: " + uri);
        context.getContentResolver().delete(pendingSources, null, null);
    }

    public static void cancelIfSignedOff(Context context, Uri authenticationUri) {
        ContentResolver contentResolver = context.getContentResolver();
        // A row comes back only if the user exists with signedOn 0, so pending entries are dropped
        // only for a user already signed off.
        Cursor cursor = contentResolver.query(authenticationUri, new String[]{"signedOn"}, "signedOn = 0", null, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    //The user is already signed off: drop his pending sources.
                    deletePendingSources(context, authenticationUri);
                }
            } else
                Log.e("PendingActions","No cursor returned while querying pending loggoff uri..");
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
}
