/*
 * Turns logon, logoff, driver selection and connection events into Intents for a separate user
 * management package and starts its service, or in one case its activity. Most methods build an
 * Intent with an action from ManagementConstants, pin it to the resolved package through
 * restrictToUserManagement, add extras under ManagementConstants keys and call startService. A
 * null ComponentName from startService means no service matched and is only logged. Replies come
 * back asynchronously through a ResultReceiver carried as an extra, never through return values,
 * while hasSignedOnUser instead queries the authorised users table through a ContentResolver.
 */
package com.obrilio.android.lib.usermanagement;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ResultReceiver;
import android.util.Log;

import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;
import com.obrilio.android.util.CharterSupport;

public final class IntentHelper {

    public static void startUserNamePasswordLogon(Context applicationContext, String username, String password,
            ResultReceiver callback) {
        Intent userNamePassLogonIntent = new Intent(ManagementConstants.INTENT__OBRILIO_LOGON_UNAME);
        restrictToUserManagement(applicationContext, userNamePassLogonIntent);

        // Username and password go as plain extras next to the caller's ResultReceiver; the
        // receiver travels inside the Intent so the service side can answer through it.
        userNamePassLogonIntent.putExtra(ManagementConstants.EXTRA_USERNAME, username);
        userNamePassLogonIntent.putExtra(ManagementConstants.EXTRA_PASSWORD, password);
        userNamePassLogonIntent.putExtra(ManagementConstants.EXTRA_RESULT_RECEIVER, callback);

        ComponentName serviceName = applicationContext.startService(userNamePassLogonIntent);

        // startService returns null when no matching service exists, for example when the user
        // management package is not installed; the request is then dropped with only a log line.
        if (serviceName == null) {
            Log.w("IntentHelper", "UserManagementService could not be started (not installed?) -> this is BAD! 1");
        }
    }

    /**
     * Sends a Obrilio card logon. The username argument goes under the driver code key, and the
     * profile values go along as int extras.
     */
    public static void startObrilioCardLogon(Context applicationContext, String username, String firstName,
            String lastName, int authLevel, int language, int keyboard, int fallback, int inputLimit,
            ResultReceiver callback) {
        Intent driverCodeLogonIntent = new Intent(ManagementConstants.INTENT_OBRILIO_LOGON_OBRILIO_CARD);
        restrictToUserManagement(applicationContext, driverCodeLogonIntent);

        driverCodeLogonIntent.putExtra(ManagementConstants.EXTRA_DRIVER_CODE, username);
        driverCodeLogonIntent.putExtra(ManagementConstants.EXTRA_FIRST_NAME, firstName);
        driverCodeLogonIntent.putExtra(ManagementConstants.EXTRA_LAST_NAME, lastName);
        driverCodeLogonIntent.putExtra(ManagementConstants.EXTRA_RESULT_RECEIVER, callback);
        // The profile values travel as int extras; keyboard and fallback are put in the opposite
        // order from the parameter list, which has no effect since Bundle extras are looked up by
        // key.
        driverCodeLogonIntent.putExtra(ManagementConstants.EXTRA_AUTHORISATION, authLevel);
        driverCodeLogonIntent.putExtra(ManagementConstants.EXTRA_PREF_LANGUAGE, language);
        driverCodeLogonIntent.putExtra(ManagementConstants.EXTRA_PREF_FALLBACK, fallback);
        driverCodeLogonIntent.putExtra(ManagementConstants.EXTRA_PREF_KEYBOARD, keyboard);
        driverCodeLogonIntent.putExtra(ManagementConstants.EXTRA_PREF_INPUT_LIMIT, inputLimit);

        ComponentName serviceName = applicationContext.startService(driverCodeLogonIntent);
        if (serviceName == null) {
            Log.e("IntentHelper", "UserManagementService could not be started (not installed?) -> this is BAD! 2");
        }
    }

    public static void startNewUserRegistration(Context applicationContext) {
        // Unlike the service helpers, this opens an activity by explicit component name, so no
        // action string or package restriction is needed.
        Intent driverCodeLogonIntent = new Intent();
        String resolvedName = CharterSupport.resolvePackageName(applicationContext,
                "com.obrilio.android.usermanagement");
        ComponentName toLaunch = new ComponentName(resolvedName,
                "com.obrilio.android.usermanagement.activities.WatchedLoginLockActivity");
        driverCodeLogonIntent.setComponent(toLaunch);

        // This key is a literal, not a ManagementConstants entry, so the receiving activity must
        // read this exact string.
        driverCodeLogonIntent.putExtra("extra_register_new_user", true);
        // Starting an activity from a non-Activity context such as the application context
        // requires FLAG_ACTIVITY_NEW_TASK, otherwise Android rejects the call; an Activity context
        // starts it in its own task.
        if (!(applicationContext instanceof Activity)) {
            driverCodeLogonIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        applicationContext.startActivity(driverCodeLogonIntent);
    }

    public static void startTachoCardLogon(Context applicationContext, String cardId, int slotId,
            ResultReceiver callback) {
        Intent driverCodeLogonIntent = new Intent(ManagementConstants.INTENT_OBRILIO_LOGON_TACHO_CARD);
        restrictToUserManagement(applicationContext, driverCodeLogonIntent);

        // A tacho card logon identifies the card by its number and the reader slot it sits in.
        driverCodeLogonIntent.putExtra(ManagementConstants.EXTRA_CARD_NUMBER, cardId);
        driverCodeLogonIntent.putExtra(ManagementConstants.EXTRA_SLOT_NUMBER, slotId);
        driverCodeLogonIntent.putExtra(ManagementConstants.EXTRA_RESULT_RECEIVER, callback);

        ComponentName serviceName = applicationContext.startService(driverCodeLogonIntent);
        if (serviceName == null) {
            Log.e("IntentHelper", "UserManagementService could not be started (not installed?) -> this is BAD! 4");
        }
    }

    public static void notifyConnectionUp(Context applicationContext) {
        // Carries no extras; the action alone is the whole message.
        Intent driverCodeLogonIntent = new Intent(ManagementConstants.INTENT_OBRILIO_CONNECTION_UP);
        restrictToUserManagement(applicationContext, driverCodeLogonIntent);

        ComponentName serviceName = applicationContext.startService(driverCodeLogonIntent);
        if (serviceName == null) {
            Log.w("IntentHelper", "UserManagementService could not be started (not installed?) -> this is BAD! 5");
        }
    }

    public static void startUsernameLogoff(Context applicationContext, String userCode) {
        Intent driverCodeLogonIntent = new Intent(ManagementConstants.INTENT_OBRILIO_LOGOFF_UNAME);
        restrictToUserManagement(applicationContext, driverCodeLogonIntent);

        // Only the user code is sent and no ResultReceiver is attached, so the caller gets no
        // reply to this logoff.
        driverCodeLogonIntent.putExtra(ManagementConstants.EXTRA_USERNAME, userCode);

        ComponentName serviceName = applicationContext.startService(driverCodeLogonIntent);
        if (serviceName == null) {
            Log.e("IntentHelper", "UserManagementService could not be started (not installed?) -> this is BAD! 6");
        }
    }

    public static void startTachoCardLogoff(Context applicationContext, String cardNumber, int slotId) {
        Intent driverCodeLogonIntent = new Intent(ManagementConstants.INTENT_OBRILIO_LOGOFF_TACHO_CARD);
        restrictToUserManagement(applicationContext, driverCodeLogonIntent);

        driverCodeLogonIntent.putExtra(ManagementConstants.EXTRA_CARD_NUMBER, cardNumber);
        // Tacho card logoff sends card number and slot but no receiver.
        driverCodeLogonIntent.putExtra(ManagementConstants.EXTRA_SLOT_NUMBER, slotId);

        ComponentName serviceName = applicationContext.startService(driverCodeLogonIntent);
        if (serviceName == null) {
            Log.e("IntentHelper", "UserManagementService could not be started (not installed?) -> this is BAD! 7");
        }
    }

    public static void startObrilioCardLogoff(Context applicationContext, String cardNumber) {
        Intent driverCodeLogonIntent = new Intent(ManagementConstants.INTENT_OBRILIO_LOGOFF_OBRILIO_CARD);
        restrictToUserManagement(applicationContext, driverCodeLogonIntent);

        // The card number goes under EXTRA_DRIVER_CODE, the same key that the Obrilio card logon
        // uses for the driver code.
        driverCodeLogonIntent.putExtra(ManagementConstants.EXTRA_DRIVER_CODE, cardNumber);

        ComponentName serviceName = applicationContext.startService(driverCodeLogonIntent);
        if (serviceName == null) {
            Log.e("IntentHelper", "UserManagementService could not be started (not installed?) -> this is BAD! 8");
        }
    }

    /**
     * Starts the UserManagement service with the Intent
     * com.obrilio.android.intents.usermanagement.SET_DRIVER.
     *
     * @param applicationContext The application context.
     * @param userUri            The {@link Uri} of the driver to switch to.
     * @param callback           Notified of the result, may be null.
     */
    public static void setDriver(Context applicationContext, Uri userUri, final UserManagementCallback callback) {
        Intent setDriver = new Intent(ManagementConstants.INTENT_OBRILIO_SET_DRIVER);
        restrictToUserManagement(applicationContext, setDriver);

        setDriver.putExtra(ManagementConstants.EXTRA_USER_URI, userUri);
        // The callback is wrapped in a UserManagementResultReceiver, which maps result code 2 to
        // onDone and 1 to onError; with a null callback no receiver extra is added at all.
        if (callback != null) {
            setDriver.putExtra(ManagementConstants.EXTRA_RESULT_RECEIVER, new UserManagementResultReceiver(callback));
        }

        ComponentName serviceName = applicationContext.startService(setDriver);
        if (serviceName == null) {
            Log.e("IntentHelper", "UserManagementService could not be started (not installed?) -> this is BAD! 9");
        }
    }

    public static void setDriverAuto(Context applicationContext) {
        Intent setDriver = new Intent(ManagementConstants.INTENT_OBRILIO_SET_DRIVER);
        restrictToUserManagement(applicationContext, setDriver);

        // Same action as setDriver, but EXTRA_AUTO_PICK set to true takes the place of a user URI,
        // and no receiver is sent.
        setDriver.putExtra(ManagementConstants.EXTRA_AUTO_PICK, true);
        applicationContext.startService(setDriver);
    }

    /**
     * Returns true when at least one row of the authorised users table has signedOn equal to 1.
     */
    public static boolean hasSignedOnUser(ContentResolver resolver) {
        boolean result = false;
        // Only uid is projected because the row contents are never read; the literal string 1 is
        // bound to the single placeholder in the selection.
        Cursor userCount = resolver.query(UserManagementContract.AUTHORIZED_USERS_URI,
                new String[] { "uid" }, "signedOn =?", new String[] { String.valueOf(1) },
                null);
        // query returns null when the provider cannot be reached, and that case counts as no
        // signed-on user.
        if (userCount != null) {
            try {
                // moveToFirst is true exactly when the result has a row, so it serves as a
                // non-empty test; finally closes the cursor even if the move throws.
                result = userCount.moveToFirst();
            } finally {
                userCount.close();
            }
        }
        return result;
    }

    /**
     * setPackage limits resolution of the implicit action to components of that one package; the
     * package name is resolved at each call through CharterSupport.
     */
    private static void restrictToUserManagement(Context context, Intent intent) {
        intent.setPackage(CharterSupport.resolvePackageName(context, "com.obrilio.android.usermanagement"));
    }
}
