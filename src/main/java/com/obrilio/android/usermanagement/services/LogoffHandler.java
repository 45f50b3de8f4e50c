package com.obrilio.android.usermanagement.services;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;
import com.obrilio.android.usermanagement.settings.BroadcastingUserManagementPreferences;

/**
 * Static handlers that close identification sources, send logoff events and trim old source
 * history.
 */
public final class LogoffHandler {
    /**
     * Removes an identification key from the user authorisation: the first user found with the
     * key gets the given source marked as signed off.
     *
     * @param context A context through which a contentResolver can be created
     * @param sourceId The type of identification source that was signed off
     * @param key The value. This can be a username, a card nr or a personal code depending on the identification type.
     */
    public static void revokeIdentificationSource(Context context, int sourceId, String key) {
        // A null or empty key only logs. No pending logoff, event, sync or history cleanup
        // happens.
        if (key != null && !key.equals("")) {
            String columnToLook = null;
            Uri userUri = null;

            // A pending logoff is scheduled only for a signed-on user found by the key. Username
            // sources (4) skip this and are revoked at once.
            if(sourceId != 4) {
                //For sources other than username/password, schedule a pending logoff of the
                // signed on user that uses this key.
                userUri = PendingActions.findUserUri(context, sourceId, key);
                if(UserAuthHelper.isSignedOn(context.getContentResolver(), userUri))
                    PendingActions.schedulePendingLogoff(context, sourceId, userUri);
            }

            IdentificationEvent event = new IdentificationEvent(4, EventReason.REASON_NONE);
            event.setValue(key);

            // Sources 1, 2 and 5 match cardNr, 3 matches code, 4 matches userName. Any other id
            // throws, but only after a pending logoff may already have been scheduled.
            switch (sourceId) {
                case 1:
                    event.setKeyType(1);
                    event.setSourceId(1);
                    columnToLook = "cardNr = ?";
                    break;
                case 2:
                    event.setKeyType(1);
                    event.setSourceId(2);
                    columnToLook = "cardNr = ?";
                    break;
                case 5:
                    event.setKeyType(1);
                    event.setSourceId(5);
                    columnToLook = "cardNr = ?";
                    break;
                case 3:
                    event.setKeyType(0);
                    event.setSourceId(3);
                    columnToLook = "code = ?";
                    break;
                case 4:
                    event.setKeyType(2);
                    event.setSourceId(4);
                    columnToLook = "userName = ?";
                    break;
                default:
                    throw new IllegalArgumentException("Unknown identification source");
            }

            String whereClause = columnToLook;
            String whereArgs[] = new String[]{key};
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(UserManagementContract.USER_URI, new String[]{"uid", "code"}, whereClause, whereArgs, null);

            long uidToModify = -1;
            try {
                if (cursor != null) {
                    // If several users share the key, only the first match is changed.
                    if (cursor.moveToFirst()) {
                        uidToModify = cursor.getInt(0);

                        String code = cursor.getString(1);
                        if(code != null)
                            event.setUserCode(code);
                    }
                } else
                    Log.w("Logoff", "No cursor returned while querying driver uri..");
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            if (uidToModify != -1) {
                //Mark the user as signed off for the given source id.
                ContentValues values = new ContentValues();
                values.put("outTime", System.currentTimeMillis());

                // Both values are numbers, so this gives, for example, "uid=12 AND source=3 AND
                // outTime IS NULL". The outTime filter leaves already closed sources with their
                // first out time.
                String where = "uid=" + uidToModify + " AND source=" + sourceId + " AND outTime IS NULL";
                int affectedRows = contentResolver.update(UserManagementContract.SOURCE_URI, values, where, null);

                //Only send the logoff event if a source was actually revoked.
                if (affectedRows > 0) {
                    event.send(context);
                } else
                    Log.w("Logoff", "Unable to revoke identification source (" + sourceId + ") for user with uid: " + uidToModify);
            } else
                Log.w("Logoff", "Asked to revoke an identification source, but no user was found that uses it.");

            // Runs even when no user or open source was found.
            PreferencesSync.sync(context);

            //Drop signed off sources older than the history period (in days).
            long historyPeriod = BroadcastingUserManagementPreferences.getInstance(context).getSourceHistoryTime();
            // Days are converted to milliseconds as a long. For example, 30 days cuts off sources
            // closed more than 2592000000 ms ago. Open sources are never deleted.
            contentResolver.delete(UserManagementContract.SOURCE_URI, "outTime < ? AND outTime IS NOT NULL", new String[]{String.valueOf(System.currentTimeMillis() - 86400000L * historyPeriod)});
        } else {
            Log.w("Logoff", "Cannot revoke an identification source if its value is not given -> ignoring");
        }
    }

    /**
     * Revokes the username/password identification of the user in the uri, if exactly one
     * such identification that is not signed on is still open.
     */
    public static void logoffByName(Context context, Uri authenticationUri) {
        // parseId gives -1 when the uri has no last path segment.
        long userUid = ContentUris.parseId(authenticationUri);
        if (userUid != -1) {
            ContentResolver contentResolver = context.getContentResolver();
            String[] projection = new String[]{"userName"};
            String selection = "source =? AND signedOn =? AND uid =? AND outTime IS NULL";
            String[] selectionArgs = new String[]{String.valueOf(4), String.valueOf(0), String.valueOf(userUid)};

            Cursor usernameCursor = contentResolver.query(UserManagementContract.SOURCE_URI, projection, selection, selectionArgs, null);
            try {
                if (usernameCursor != null)
                    if (usernameCursor.getCount() == 1)
                        if (usernameCursor.moveToFirst()) {
                            String userName = usernameCursor.getString(0);
                            revokeIdentificationSource(context, 4, userName);
                        }
            } finally {
                if (usernameCursor != null)
                    usernameCursor.close();
            }
        }
    }

    /**
     * Force a logoff of a particular user
     *
     */
    public static void logoffByUid(Context context, Uri authenticationUri) {
        ContentResolver contentResolver = context.getContentResolver();
        // Unlike logoffByName, there is no outTime filter or count check, and the first username
        // found is revoked.
        int userToLogoff = (int) ContentUris.parseId(authenticationUri);

        Cursor cursor = contentResolver.query(UserManagementContract.SOURCE_URI,
                new String[]{"userName"},
                "signedOn =? AND uid =? AND source =?",
                new String[]{String.valueOf(0), String.valueOf(userToLogoff), String.valueOf(4)}, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIdx = cursor.getColumnIndex("userName");
                    String username = cursor.getString(columnIdx);
                    revokeIdentificationSource(context, 4, username);
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
}
