/*
 * Chooses which authorised user is the driver and keeps the driver record in the user-management
 * content provider in step with who is signed on and which identification sources are still valid.
 * updateDriverState is the entry point, reached directly or through onUserStateChanged. It reads
 * the current driver, the signed-on count, the number of identified users and the tacho slot one
 * user. It then either makes the slot-one user driver via makeDriver, offers a choice list, or
 * lets resolveDriverWithMode pick the first ranked valid source. Each change of driver deletes the
 * DRIVER_URI rows before inserting one row with the new uid, and sends an IdentificationEvent of
 * type 5.
 */
package com.obrilio.android.usermanagement.services;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.obrilio.android.lib.dialog.AlertDialogActivity;
import com.obrilio.android.lib.dialog.AlertDialogBuilder;
import com.obrilio.android.lib.dialog.ListDialogActivity;
import com.obrilio.android.lib.dialog.list.BaseDialogListItem;
import com.obrilio.android.lib.notification.IntentMethod;
import com.obrilio.android.lib.questionpath.launcher.IntentLauncher;
import com.obrilio.android.lib.usermanagement.IntentHelper;
import com.obrilio.android.lib.usermanagement.UserState;
import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;
import com.obrilio.android.usermanagement.Drawables;
import com.obrilio.android.usermanagement.Strings;
import com.obrilio.android.usermanagement.settings.DefaultUserManagementPreferences;
import com.obrilio.android.usermanagement.ui.DriverChangeListItem;

import java.util.ArrayList;
import java.util.Locale;

public final class DriverIdentifier {

    /**
     * Builds the SQL selection that decides which source rows still count as valid
     * identifications; queryActiveSources applies it to SOURCE_URI.
     */
    private static String buildValidityClause(Context context) {
        // The keep time is in days and is turned into milliseconds, for example 2 days gives 2 *
        // 86400000 = 172800000.
        long d = DefaultUserManagementPreferences.getInstance(context).getCacheKeepTime() * 86400000L;
        // A source is valid if it came in before lastAuthTime plus the keep period, and is either
        // still open (no outTime) or listed in pendingsource, so a source with a scheduled but not
        // yet executed logoff keeps counting.
        String formatSQL = "inTime < lastAuthTime + %d AND (outTime IS NULL OR sourceid IN (SELECT sourceid FROM pendingsource))";
        // Locale.US keeps the number in plain ASCII digits whatever the device locale, so the SQL
        // text stays parseable.
        return String.format(Locale.US, formatSQL, d);
    }

    /**
     * Marks the user as driver.
     *
     * @param userUri A uri that points to the driver
     * @param context An Application context through which the database can be accessed
     * @param byDriverChange Whether we are in the middle of a driver change process or not
     * @return True if the suggested user was found and is now the driver, false otherwise
     */
    public static boolean makeDriver(Uri userUri, Context context, boolean byDriverChange) {
        // Stays false when the uri is null or matches no user row; it turns true as soon as the
        // row is found, even if that user already was the driver and nothing is written.
        boolean result = false;
        if (userUri != null) {
            ContentResolver contentResolver = context.getContentResolver();
            // Column order matters below: 0 uid, 2 code, 3 cardNr, 4 userName.
            Cursor cursor = contentResolver.query(userUri, new String[]{"uid", "signedOn", "code", "cardNr", "userName"}, null, null, null);
            // Read from DRIVER_ONLY_URI and -1 when no driver is set, so any found user then
            // differs and is made driver.
            int currentDriverUid = getDriverUid(contentResolver);

            try {
                if (cursor != null)
                    if (cursor.moveToFirst()) {
                        result = true;

                        // Only a different user triggers the rewrite and the event, so calling
                        // this again for the current driver sends nothing.
                        if (currentDriverUid != cursor.getInt(0)) {
                            //We're changing the driver -> clear any old driver
                            contentResolver.delete(UserManagementContract.DRIVER_URI, null, null);

                            // The new driver record holds only the uid.
                            ContentValues u = new ContentValues();
                            u.put("uid", cursor.getInt(0));
                            contentResolver.insert(UserManagementContract.DRIVER_URI, u);

                            // byDriverChange true reports a justified driver change, false an
                            // automatic detection.
                            EventReason reason = byDriverChange ? EventReason.REASON_FROM_DRIVER_CHANGE_JUSTIFICATION : EventReason.REASON_AUTOMATICALLY_DETECTED;
                            IdentificationEvent event = new IdentificationEvent(5, reason);

                            // The key type comes from the first non-null of code (0), card number
                            // (1) and user name (2); with all three null the event carries neither
                            // key type nor value.
                            if (cursor.getString(2) != null) {
                                event.setKeyType(0);
                                event.setValue(cursor.getString(2));
                            } else if (cursor.getString(3) != null) {
                                event.setKeyType(1);
                                event.setValue(cursor.getString(3));
                            } else if (cursor.getString(4) != null) {
                                event.setKeyType(2);
                                event.setValue(cursor.getString(4));
                            }

                            // The user code is taken from the code column even when the key came
                            // from the card or name, so it may be null here.
                            event.setUserCode(cursor.getString(2));
                            event.send(context);
                        }
                    }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        } else {
            Log.w("DriverIdentification", "makeDriver() called, but no driver uri was given -> failing");
        }

        return result;
    }

    /**
     * Notifies this class of the change in user state.
     *
     * @param context An Application context through which the database can be accessed
     * @return always false
     */
    public static synchronized boolean onUserStateChanged(Context context, UserState userState) {
        return updateDriverState(context, userState, false);
    }

    /**
     * justChangedDriverRequest only suppresses the choice list when nobody is signed on; the other
     * branches ignore it.
     */
    public static synchronized boolean updateDriverState(Context context, UserState userState, boolean justChangedDriverRequest) {
        ContentResolver contentResolver = context.getContentResolver();

        // Besides reading the driver uid, this deletes a driver row whose user is no longer
        // authorised, so uidDriver can be -1 even though a row existed.
        long uidDriver = getCurrentDriverUid(contentResolver);
        int signedOnUsersCount = UserAuthHelper.countSignedOnUsers(contentResolver);
        // An empty result gives -1, not 0, which the numIdentifiedUsers > 1 test treats like no
        // candidates.
        int numIdentifiedUsers = countDriverCandidates(contentResolver);
        // uid of the user in tacho slot one, -1 if that slot is empty.
        int uidUser = getCurrentUid(contentResolver);

        // Three cases by signed-on count: more than one, zero or fewer, and exactly one.
        if (signedOnUsersCount > 1) {
            if (userState == UserState.USER_SIGNED_ON) {
                //With more than one user signed on, the user in tacho slot one becomes the driver.
                if (uidUser != -1) {
                    Uri uri = Uri.withAppendedPath(UserManagementContract.USER_URI, String.valueOf(uidUser));
                    makeDriver(uri, context, false);
                } else {
                    //No user in tacho slot one: let the user choose the driver
                    IntentLauncher.openDriverChangeForm(context, null);
                }

            } else if (userState == UserState.USER_SIGNED_OFF && uidDriver != -1 && !isUserSignedOnRecord(contentResolver, uidDriver)) {
                //The driver just signed off: pick a new driver and offer the driver change form
                uidDriver = resolveDriverWithMode(context, uidDriver, 1);
            } else if (userState == UserState.USER_LOGGED_OFF && uidDriver == -1) {
                //A user logged off while there is no driver: pick one
                uidDriver = resolveDriverWithMode(context, uidDriver, 1);
            }

        } else if (signedOnUsersCount <= 0) {
            // For example, with nobody signed on, two identified users and no driver, the choice
            // list is shown; with one identified user nothing happens here and the fallback below
            // may still pick a driver from the valid sources.
            if (numIdentifiedUsers > 1) {
                //When multiple users withstand the validity check, we need to start a driver change
                //process only if no driver has been established yet
                if (uidDriver == -1 && !justChangedDriverRequest) {
                    // Only offered when nobody is signed on, more than one identification is
                    // valid, and no driver exists yet; not again for the automatic pick that the
                    // list itself asks for (FORCE_DRIVER), which would reopen it without end.
                    showDriverSelection(context);
                }
            }
        } else {
            // With exactly one user signed on, a sign-on or sign-off re-checks that the driver is
            // still the first valid source and replaces it otherwise, announced by a plain dialog.
            if (signedOnUsersCount == 1) {
                if (userState == UserState.USER_SIGNED_ON || userState == UserState.USER_SIGNED_OFF)
                    uidDriver = resolveDriver(context, uidDriver);
            }
        }

        // Whatever branch ran, a missing driver is filled from the first valid source if one
        // exists; with none the driver stays unset.
        if (uidDriver == -1) {
            uidDriver = resolveDriver(context, uidDriver);
        }

        // Returns false on every path, so callers cannot tell from the result whether the driver
        // changed.
        return false;
    }

    /**
     * Returns valid source rows with signed-on sources first and, among equals, the earliest
     * inTime first; the caller must close the cursor. recordDriverChange and the two show methods
     * rely on the column order 0 uid, 2 source, 3 code, 4 cardNr, 5 userName, 6 firstName, 7
     * lastName.
     */
    private static Cursor queryActiveSources(Context context) {
        ContentResolver resolver = context.getContentResolver();

        String[] projection = new String[]{"uid", "signedOn", "source", "code", "cardNr", "userName", "firstName", "lastName"};

        String validityClause = buildValidityClause(context);
        return resolver.query(UserManagementContract.SOURCE_URI, projection, validityClause, null, "signedOn DESC, inTime ASC");
    }

    /**
     * Mode 0 announces a newly picked driver with a dialog that has no driver-change button.
     */
    private static long resolveDriver(Context context, long uidDriver) {
        return resolveDriverWithMode(context, uidDriver, 0);
    }

    /**
     * Keeps uidDriver only if it is the uid of the first ranked valid source; otherwise the record
     * is cleared and the first source, if any, becomes driver. Mode 1 shows the driver change
     * form, any other value the plain dialog. Returns the resulting uid or -1. Example: rows A
     * (signedOn 1, inTime 200) and B (signedOn 0, inTime 100) sort A first, so driver B is removed
     * and A is installed.
     */
    private static long resolveDriverWithMode(Context context, long uidDriver, int modusOperandi) {
        ContentResolver resolver = context.getContentResolver();
        Cursor orderedSources = queryActiveSources(context);
        try {
            if (orderedSources != null) {
                // When the current driver is still first, nothing is written and no dialog is
                // shown.
                if (uidDriver != -1 && orderedSources.moveToFirst()) {
                    if (uidDriver != orderedSources.getLong(0)) {
                        //The user was already our driver, but is no longer the first valid candidate
                        Log.i("DriverIdentification", "User " + uidDriver + " no longer allowed to be the driver: removing");

                        //remove the no longer valid driver
                        resolver.delete(UserManagementContract.DRIVER_URI, null, null);
                        uidDriver = -1;
                    }

                } else if (uidDriver != -1) {
                    //no valid user exists anymore => remove the old driver.
                    resolver.delete(UserManagementContract.DRIVER_URI, null, null);
                    uidDriver = -1;
                }

                if (uidDriver == -1) {
                    //If still no driver was selected (either because no driver existed prior to that,
                    // or because the prior driver is no longer valid
                    orderedSources.moveToPosition(-1);
                    // The cursor is rewound and moved back to the first row, which the event and
                    // message helpers below read in place.
                    if (orderedSources.moveToFirst()) {
                        uidDriver = orderedSources.getInt(0);
                        ContentValues u = new ContentValues();
                        u.put("uid", uidDriver);
                        resolver.insert(UserManagementContract.DRIVER_URI, u);

                        // Both helpers read the current row, so the cursor must stay on the first
                        // row and open; it is closed only in the finally block.
                        recordDriverChange(context, orderedSources, false);

                        if (modusOperandi == 1)
                            showDriverChangeForm(context, orderedSources);
                        else
                            showDriverChangeDialog(context, orderedSources);
                    }
                }
            }
        } finally {
            if (orderedSources != null)
                orderedSources.close();
        }

        return uidDriver;
    }

    /**
     * Returns the row count of IDENTIFIED_USERS_URI, or -1 when the query fails or yields no rows.
     */
    private static int countDriverCandidates(ContentResolver contentResolver) {
        int numIdentifiedUsers = -1;
        Cursor identifiedUsers = contentResolver.query(UserManagementContract.IDENTIFIED_USERS_URI, new String[]{"uid"}, null, null, null);
        try {
            if (identifiedUsers != null)
                if (identifiedUsers.moveToFirst()) {
                    numIdentifiedUsers = identifiedUsers.getCount();
                }
        } finally {
            if (identifiedUsers != null)
                identifiedUsers.close();
        }

        return numIdentifiedUsers;
    }

    /**
     * Lists every authorised user as a choice carrying that user's USER_URI path; the list is
     * shown only with more than one candidate.
     */
    private static void showDriverSelection(Context context) {
        ArrayList<BaseDialogListItem> driverCandidates = new ArrayList<>();
        Cursor identifiedUsers = context.getContentResolver().query(UserManagementContract.AUTHORIZED_USERS_URI, new String[]{"uid", "firstName", "lastName"}, null, null, null);
        try {
            if (identifiedUsers != null)
                while (identifiedUsers.moveToNext()) {
                    String displayName = formatFullName(identifiedUsers);

                    DriverChangeListItem choice = new DriverChangeListItem(Drawables.ic_user_icon, ContentUris.withAppendedId(UserManagementContract.USER_URI, identifiedUsers.getLong(identifiedUsers.getColumnIndex("uid"))), displayName);
                    driverCandidates.add(choice);
                }
        } finally {
            if (identifiedUsers != null)
                identifiedUsers.close();
        }

        //we give all the candidates that were authorized
        if (driverCandidates.size() > 1) {
            // Any open alert dialog bound to DRIVER_URI is dismissed before the list, bound to the
            // same uri, is shown.
            AlertDialogActivity.sendDismissBroadcast(context, UserManagementContract.DRIVER_URI);
            ListDialogActivity.showListWithUri(context, context.getString(Strings.title_driver_selection), driverCandidates, UserManagementContract.DRIVER_URI);

            IntentHelper.setDriverAuto(context);
        }
    }

    /**
     * Reads the cursor's current row and leaves the cursor open and in place; a null first or last
     * name is printed as "null" by String.format.
     */
    private static String formatFullName(Cursor unclosedCursorOnUser) {
        int firstnameIdx = unclosedCursorOnUser.getColumnIndex("firstName");
        int lastnameIdx = unclosedCursorOnUser.getColumnIndex("lastName");

        return String.format("%s %s", unclosedCursorOnUser.getString(firstnameIdx), unclosedCursorOnUser.getString(lastnameIdx));
    }

    /**
     * Reads the row the cursor is on, in the column order of queryActiveSources, with the same key
     * precedence as makeDriver but one column further: code at 3, cardNr at 4, userName at 5.
     */
    private static void recordDriverChange(Context context, Cursor orderedSources, boolean justified) {
        EventReason reason = justified ? EventReason.REASON_FROM_DRIVER_CHANGE_JUSTIFICATION : EventReason.REASON_AUTOMATICALLY_DETECTED;
        IdentificationEvent event = new IdentificationEvent(5, reason);
        // The source id is set only when the source column is not null.
        if (orderedSources.getString(2) != null)
            event.setSourceId(orderedSources.getInt(2));

        if (orderedSources.getString(3) != null) {
            event.setKeyType(0);
            event.setValue(orderedSources.getString(3));
        } else if (orderedSources.getString(4) != null) {
            event.setKeyType(1);
            event.setValue(orderedSources.getString(4));
        } else if (orderedSources.getString(5) != null) {
            event.setKeyType(2);
            event.setValue(orderedSources.getString(5));
        }

        event.setUserCode(orderedSources.getString(3));
        event.send(context);
    }

    /**
     * Columns 6 and 7 (firstName, lastName) fill the two placeholders of the info_driver_change
     * text; the dialog is tied to DRIVER_URI.
     */
    private static void showDriverChangeDialog(Context context, Cursor orderedSources) {
        final String message = String.format(context.getString(Strings.info_driver_change), orderedSources.getString(6), orderedSources.getString(7));
        new AlertDialogBuilder(context.getString(Strings.title_driver_change), message).setUri(UserManagementContract.DRIVER_URI).getData().show(context);
    }

    /**
     * Same message as showDriverChangeDialog plus two buttons: OK with no intent, and one that
     * starts the driver change form.
     */
    private static void showDriverChangeForm(Context context, Cursor orderedSources) {
        final String message = String.format(context.getString(Strings.info_driver_change), orderedSources.getString(6), orderedSources.getString(7));

        Intent driverChange = new Intent("com.obrilio.android.intent.action.OPEN_DRIVER_CHANGE_FORM");
        driverChange.putExtra("usercode", "");
        // Android needs NEW_TASK to start an activity from a context that is not an activity;
        // SINGLE_TOP reuses the form if it is already on top.
        driverChange.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        new AlertDialogBuilder(context.getString(Strings.title_driver_change), message)
                .setUri(UserManagementContract.DRIVER_URI)
                .addButton(0, context.getString(android.R.string.ok), null, null)
                .addButton(0, context.getString(Strings.title_driver_change), driverChange, IntentMethod.startActivity).getData().show(context);
    }

    /**
     * Retrieves the user that is currently designated driver.
     *
     * @return The uid of the current driver.
     */
    private static long getCurrentDriverUid(ContentResolver contentResolver) {
        // With a null projection the uid is read as column 0, so this relies on the provider
        // returning uid first. Unlike getDriverUid, a driver not among the authorised users is
        // deleted here and -1 returned.
        Cursor c = contentResolver.query(UserManagementContract.DRIVER_URI, null, null, null, null);

        try {
            if (c != null) {
                if (c.moveToFirst()) {
                    //Sanity check: a driver who is no longer authorised is removed as driver.
                    if (userExists(contentResolver, c.getLong(0)))
                        return c.getLong(0);
                    else
                        contentResolver.delete(UserManagementContract.DRIVER_URI, null, null);
                }
            }
        } finally {
            if (c != null)
                c.close();
        }

        return -1;
    }

    /**
     * True when AUTHORIZED_USERS_URI has a row with that uid; a null cursor counts as false.
     */
    private static boolean userExists(ContentResolver r, long userUid) {
        Uri uri = UserManagementContract.AUTHORIZED_USERS_URI;
        Cursor cursor = r.query(uri, new String[]{"uid"}, "uid =?", new String[]{String.valueOf(userUid)}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst())
                    return true;
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * True only when the user row exists and signedOn is exactly 1; a missing user or null cursor
     * yields false.
     */
    private static boolean isUserSignedOnRecord(ContentResolver contentResolver, long uid) {
        boolean isSignedOn = false;

        Cursor c = contentResolver.query(UserManagementContract.USER_URI, new String[]{"uid", "signedOn"}, "uid =?", new String[]{String.valueOf(uid)}, null);

        try {
            if (c != null)
                if (c.moveToFirst()) {
                    isSignedOn = c.getInt(c.getColumnIndex("signedOn")) == 1;
                }
        } finally {
            if (c != null)
                c.close();
        }

        return isSignedOn;
    }

    /**
     * Reads the uid of the user in tacho slot one, -1 when the slot is empty or the query fails.
     */
    private static int getCurrentUid(ContentResolver contentResolver) {
        int iCurrentSlot1Uid = -1;
        Cursor c = contentResolver.query(UserManagementContract.DRIVER_TACHO_SLOT_ONE_URI, new String[]{"uid"}, null, null, null);

        try {
            if (c != null)
                if (c.moveToFirst()) {
                    iCurrentSlot1Uid = c.getInt(c.getColumnIndex("uid"));
                }
        } finally {
            if (c != null)
                c.close();
        }

        return iCurrentSlot1Uid;
    }

    /**
     * Same lookup as isUserSignedOnRecord, callable from outside the class.
     */
    public static boolean isUserSignedOn(ContentResolver contentResolver, long uid) {
        boolean isSignedOn = false;

        Cursor c = contentResolver.query(UserManagementContract.USER_URI, new String[]{"uid", "signedOn"}, "uid =?", new String[]{String.valueOf(uid)}, null);

        try {
            if (c != null)
                if (c.moveToFirst()) {
                    isSignedOn = c.getInt(c.getColumnIndex("signedOn")) == 1;
                }
        } finally {
            if (c != null)
                c.close();
        }

        return isSignedOn;
    }

    /**
     * Retrieves the uid of the user that has been marked as driver within the app.
     *
     * @return If successful, the uid of the driver, otherwise -1.
     */
    public static int getDriverUid(ContentResolver contentResolver) {
        // Reads DRIVER_ONLY_URI without the authorisation check of getCurrentDriverUid, so it can
        // return a driver that getCurrentDriverUid would delete.
        Cursor c = contentResolver.query(UserManagementContract.DRIVER_ONLY_URI, new String[]{"uid"}, null, null, null);
        int driverUid = -1;
        try {
            if (c != null)
                if (c.moveToFirst()) {
                    driverUid = c.getInt(c.getColumnIndex("uid"));
                }
        } finally {
            if (c != null)
                c.close();
        }

        return driverUid;
    }
}
