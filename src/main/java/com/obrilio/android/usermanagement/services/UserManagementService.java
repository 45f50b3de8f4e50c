/*
 * Handles user logon and logoff requests as an IntentService, so request intents are processed one
 * at a time on a worker thread through onHandleIntent, which dispatches on the action string.
 * Logon branches identify the user through UserIdentifier, authorize through UserAuthHelper and
 * record progress with AuthoriseData.updateStatus. They then report a result code and Bundle to an
 * optional ResultReceiver. Successful logons start UserPreferencesService for the user. A
 * CONNECTION_UP request retries unfinished card logons, then starts UserVerificationService for
 * users whose sources changed after their last authorization.
 */
package com.obrilio.android.usermanagement.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.obrilio.android.lib.dialog.AlertDialogActivity;
import com.obrilio.android.lib.usermanagement.LogonSource;
import com.obrilio.android.lib.usermanagement.UserState;
import com.obrilio.android.lib.usermanagement.authorise.AuthStatus;
import com.obrilio.android.lib.usermanagement.authorise.AuthoriseData;
import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;
import com.obrilio.android.usermanagement.services.identification.BaseUserIdentification;
import com.obrilio.android.usermanagement.services.identification.CardNumberLookup;
import com.obrilio.android.usermanagement.services.identification.UserIdentifier;
import com.obrilio.android.usermanagement.settings.BroadcastingUserManagementPreferences;
import com.obrilio.android.util.CharterSupport;

public class UserManagementService extends IntentService
{
    //------------------------------------------------------------------

    public UserManagementService()
    {
        // The name given to super names the worker thread that runs onHandleIntent.
        super("UserManagementService");
    }

    //------------------------------------------------------------------

    @Override
    public void onCreate()
    {
        super.onCreate();

        // clean exit flag will be renegotiated by onDestroy before application shuts
        // down; however, in case of error, this flag is useful for troubleshooting
        SharedPreferences preferences = getSharedPreferences("usermanagement_preferences", Context.MODE_PRIVATE);
        // commit writes synchronously, so the false flag is stored before any request is handled.
        // A false value read at a later start means onDestroy did not run after the last onCreate.
        SharedPreferences.Editor ed = preferences.edit();
        ed.putBoolean("clean_exit_flag", false);
        ed.commit();
    }

    @Override
    public void onDestroy()
    {
        // in case an error of some sort occurs, we can detect this with the next start up
        SharedPreferences preferences = getSharedPreferences("usermanagement_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        // This true value pairs with the false written in onCreate.
        ed.putBoolean("clean_exit_flag", true);
        ed.commit();

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // A null action fails every equals check, because each literal is compared against it, and
        // ends in the unhandled-action log.
        String action = intent.getAction();
        // The receiver is optional. Each send below is guarded by a null check, and branches other
        // than logon and SET_DRIVER never reply.
        ResultReceiver receiver = intent.getParcelableExtra("result_receiver");
        // resultCode stays 0 only in branches that never send it. The logon methods return 1 on
        // success and 3 on failure.
        int resultCode = 0;
        Bundle resultData = new Bundle();

        if ("com.obrilio.android.intents.usermanagement.LOGON_UNAME_PASSWD".equals(action))
        {
            resultCode = logonWithUsernamePassword(intent, resultData);

            if (receiver != null)
            {
                receiver.send(resultCode, resultData);
            }
        }
        else if ("com.obrilio.android.intents.usermanagement.LOGON_TACHO_CARD".equals(action))
        {
            // For tacho logon the card number comes from the cardnr extra, and for driver-code
            // logon from the drivercode extra. logoffCard reads the same names.
            resultCode = logonWithCard(intent, resultData, LogonSource.DIGITAL_TACHO_CARD, intent.getStringExtra("cardnr"));

            if (receiver != null)
            {
                receiver.send(resultCode, resultData);
            }
        }
        else if ("com.obrilio.android.intents.usermanagement.LOGON_OBRILIO_CARD".equals(action))
        {
            resultCode = logonWithCard(intent, resultData, LogonSource.OBRILIO_DRIVER_CODE, intent.getStringExtra("drivercode"));

            if (receiver != null)
            {
                receiver.send(resultCode, resultData);
            }
        }
        else if ("com.obrilio.android.intents.usermanagement.CONNECTION_UP".equals(action))
        {
            retryPendingLogons();
        }
        else if ("com.obrilio.android.intents.usermanagement.LOGOFF_UNAME".equals(action))
        {
            String username = intent.getStringExtra("username");

            if (username != null)
            {
                // Username logoffs revoke source 4, the same source value that
                // logonWithUsernamePassword gives its AuthoriseData.
                LogoffHandler.revokeIdentificationSource(this, 4, username);
            }
            else
            {
                Log.w("UserManagementService", "ACTION_LOGOFF_UNAME received, but username missing -> ignoring");
            }
        }
        else if ("com.obrilio.android.intents.usermanagement.LOGOFF_TACHO_CARD".equals(action))
        {
            logoffCard(intent, LogonSource.DIGITAL_TACHO_CARD);
        }
        else if ("com.obrilio.android.intents.usermanagement.LOGOFF_OBRILIO_CARD".equals(action))
        {
            logoffCard(intent, LogonSource.OBRILIO_DRIVER_CODE);
        }
        else if ("com.obrilio.android.intents.usermanagement.SET_DRIVER".equals(action))
        {
            Uri userURI = intent.getParcelableExtra("userURI");
            // auto_pick defaults to false, so a missing extra means the URI is used directly and
            // makeDriver receives true as its third argument.
            boolean usePickDialog = intent.getBooleanExtra("auto_pick", false);

            // If flag is set userUri become irrelevant and will be ignored in auto pick mode
            if (userURI == null && usePickDialog)
            {
                DriverIdentifier.updateDriverState(this, UserState.FORCE_DRIVER, true);
            }
            else if (DriverIdentifier.makeDriver(userURI, this, !usePickDialog))
            {
                // A request with a URI, or one without a URI and without auto_pick, reaches
                // makeDriver, and its result picks the reply.
                if (receiver != null)
                {
                    // Success replies with code 2 and no Bundle. Failure below replies with code 1
                    // and the empty resultData.
                    receiver.send(2, null);
                }

                // Driver changed: resync the preferences
                startService(new Intent(this, UserPreferencesService.class));
             }
             else if (receiver != null)
             {
                receiver.send(1, resultData);
             }
        }
        else if ("com.obrilio.android.intents.usermanagement.LOGOFF_PENDING".equals(action))
        {
            // For LOGOFF_PENDING and SIGN_ON_TIMER_EXCEEDED the user URI travels as the intent's
            // data, not as an extra. Without it the request is dropped without a log.
            Uri userURI = intent.getData();

            if (userURI != null)
            {
                PendingActions.deletePending(this, userURI);
            }
        }
        else if ("com.obrilio.android.intents.usermanagement.SIGN_ON_TIMER_EXCEEDED".equals(action))
        {
            Uri userUri = intent.getData();

            if (userUri != null)
            {
                // This branch matches the alarm set in logonWithUsernamePassword, whose intent
                // carries this action and the user URI as data.
                LogoffHandler.logoffByUid(this, userUri);
            }
        }
        else
        {
            // Unhandled Action
            Log.w("UserManagementService", "Unhandled action received (ignoring): " + action);
        }
    }

    private void retryPendingLogons()
    {
        // There are a couple of stages to go through:
        // First: try to logon all the pending logons.
        retryLogons();

        // now check within the (possibly new) table of authorized users
        // whether a source was added after that user was authorized
        verifyUserLogins();
    }

    // Retry any logons that are still in pending state
    private void retryLogons()
    {
        ContentResolver resolver = getContentResolver();

        String [] projection    = { "uid", "cardNr", "source" };
        // Selects open card sources (source 1, 2 or 5 with a card number) that have no
        // lastAuthTime, or whose last authorization lies at least the cache keep time before the
        // source's inTime. The keep time is in days and 86400000 is milliseconds per day; the long
        // literal makes the product a long. Example: a keep time of 2 gives 172800000, so inTime
        // 1000000000000 with lastAuthTime 999800000000 differs by 200000000 and is retried.
        String selectionStmt    = "(inTime - " + (BroadcastingUserManagementPreferences.getInstance(this).getCacheKeepTime() * 86400000L) + " >= lastAuthTime OR lastAuthTime IS NULL )" +
                                    " AND cardNr IS NOT NULL" +
                                    " AND outTime IS NULL" +
                                    " AND source IN (1, 2, 5)";

        Cursor cursor = resolver.query(UserManagementContract.SOURCE_URI,
                projection,
                selectionStmt,
                null,
                null);

        if (cursor != null)
        {
            Log.d("UserManagementService","retryLogon will try to logon " + cursor.getCount() + " users, selection:" + selectionStmt  );

            try
            {
                while (cursor.moveToNext())
                {
                    // Column indexes follow the projection: 0 is uid, 1 is cardNr, 2 is source.
                    // The uid is appended to USER_URI to address the user row.
                    Uri sourceURI = ContentUris.withAppendedId(UserManagementContract.USER_URI, cursor.getInt(0));
                    String cardNr = cursor.getString(1);      // CARD_NR
                    // Each row gets its own AuthoriseData for that row's source, so status updates
                    // are recorded per source.
                    AuthoriseData data = new AuthoriseData(cursor.getInt(2));     // SOURCE

                    Log.i("UserManagementService", "Retrying authorization of driver at uri: " + sourceURI);

                    // A fresh Bundle is passed because no caller receives results from a retry.
                    // Only a successful authorize updates the status; a failure changes nothing
                    // here.
                    if (UserAuthHelper.authorize(sourceURI, LogonSource.DIGITAL_TACHO_CARD, cardNr, null, this, new Bundle(), data))
                    {
                        data.updateStatus(this, AuthStatus.AUTH_AUTHORISED_OK);
                    }
                }
            }
            finally
            {
                // The finally block closes the cursor even if authorize throws.
                cursor.close();
            }
        }
    }

    /**
     * Returns 1 and puts driverURI into resultData when the card's user is identified and is
     * either authorized against the host or already holds pending sources; otherwise returns 3.
     * The status moves from CARD_INSERTED to AUTH_IDENTIFIED_OK, and reaches AUTH_AUTHORISED_OK
     * only on a direct authorization.
     */
    public int logonWithCard(Intent intent, Bundle resultData, LogonSource logonSource, String cardNumber)
    {
        // The first identify builds a source-specific identification from the intent. Its
        // getSource value keys the AuthoriseData, and the second identify resolves it to a user
        // URI, possibly filling resultData.
        BaseUserIdentification identification = UserIdentifier.identify(logonSource, intent, this);
        AuthoriseData data = new AuthoriseData(identification.getSource());
        data.updateStatus(this, AuthStatus.CARD_INSERTED);
        Uri matchingUserURI = UserIdentifier.identify(identification, this, resultData, data);

        if (matchingUserURI != null)
        {
            // authorized stays false when authorize fails, which leads to 3 without deleting the
            // user row, unlike the username path.
            boolean authorized = false;
            // driver identification succeeded
            data.updateStatus(this, AuthStatus.AUTH_IDENTIFIED_OK);

            // verify pendings
            //
            if (!PendingActions.hasPendingSources(this, matchingUserURI))
            {
                // No pending actions, authorize driver against host
                //
                authorized = UserAuthHelper.authorize(matchingUserURI, logonSource, cardNumber, null, this, resultData, data);

                if (authorized)
                {
                    // Auth done
                    data.updateStatus(this, AuthStatus.AUTH_AUTHORISED_OK);

                    // Only start Preferences AFTER Authorized state
                    // such that Log Off will take the proper preferences
                    Intent l_intent = new Intent(this, UserPreferencesService.class);
                    // UserPreferencesService reads the userURI extra to sync this user's
                    // preferences.
                    l_intent.putExtra("userURI", matchingUserURI);
                    startService(l_intent);

                    // Dismiss the alert if it was shown
                    //(When user is added, remove the dialog from screen)
                    AlertDialogActivity.sendDismissBroadcast(this, matchingUserURI);
                }
            }
            else // there are pending authorizations
            {
                 // Pending sources count as authorized
                //
                authorized = true;

                // Remove pending indicator
                PendingActions.deletePendingSources(this, matchingUserURI);

                // Close any alerts shown for pending actions
                AlertDialogActivity.sendDismissBroadcast(this, matchingUserURI);
            }

            if (authorized)
            {
                // successful authorization
                resultData.putParcelable("driverURI", matchingUserURI);
                return 1;
            }

            // Identified but not authorized: the user row is kept and the caller gets 3.
            return 3;
        }
        else
        {
            // No user matched the card.
            return 3;
        }
    }

    /**
     * Logs off whoever holds the card. The card number comes from the intent, or for tacho cards
     * from CardNumberLookup by source when the extra is absent or empty, and is revoked through
     * LogoffHandler. The status is set to IDLE even when no card number was found.
     */
    public void logoffCard(Intent intent, LogonSource source)
    {
        BaseUserIdentification identification = UserIdentifier.identify(source, intent, this);
        int localSource = identification.getSource();

        AuthoriseData data = new AuthoriseData(localSource);

        // Card number is handled differently for driver codes
        String cardNumber;

        if (source == LogonSource.OBRILIO_DRIVER_CODE)
        {
            // Driver codes get no lookup fallback, so a missing drivercode extra skips the revoke.
            cardNumber = intent.getStringExtra("drivercode");
        }
        else
        {
            cardNumber = intent.getStringExtra("cardnr");
            if (cardNumber == null || cardNumber.equals(""))
            {
                cardNumber = CardNumberLookup.findCardNumber(this, localSource);
            }
        }

        if (cardNumber != null)
        {
            LogoffHandler.revokeIdentificationSource(this, localSource, cardNumber);
        }
        else
        {
            Log.w("UserManagementService", "ACTION_LOGOFF_TACHO_CARD received, but cardnr missing -> ignoring");
        }

        data.updateStatus(this, AuthStatus.IDLE);
    }

    /**
     * Identifies the user from the username and password extras and authorizes against the host.
     * On success it returns 1 with driverURI in resultData, starts the preference sync and
     * schedules an automatic logoff. On failed authorization it deletes the user row; it returns 3
     * then and also when identification fails.
     */
    public int logonWithUsernamePassword(Intent intent, Bundle resultData)
    {
        // 1000 * 60 * 3 = 180000 ms.
        final int USER_LOGSON_TIMEOUT = 1000 * 60 * 3;      // 3 min

        AlarmManager alarmer = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

        AuthoriseData data = new AuthoriseData(4);
        // User name for later retrieval of cached pwd
        String username = intent.getStringExtra("username");

        // Password
        String password = intent.getStringExtra("password");
        Uri matchingUserURI = UserIdentifier.identify(LogonSource.USERNAME_PASS, intent, this, resultData, data);

        if (matchingUserURI != null)
        {
            data.updateStatus(this, AuthStatus.AUTH_IDENTIFIED_OK);
            if (UserAuthHelper.authorize(matchingUserURI, LogonSource.USERNAME_PASS, username, password, this, resultData, data))
            {
                // successful authorization
                resultData.putParcelable("driverURI", matchingUserURI);

                // Only start Preferences AFTER Authorized state
                // such that Log Off will take the proper preferences
                Intent l_intent = new Intent(this, UserPreferencesService.class);
                l_intent.putExtra("userURI", matchingUserURI);
                this.startService(l_intent);

                data.updateStatus(this, AuthStatus.AUTH_AUTHORISED_OK);

                // The alarm intent carries SIGN_ON_TIMER_EXCEEDED with the user URI as data,
                // matching the onHandleIntent branch that calls LogoffHandler.logoffByUid. Its
                // package is resolved through CharterSupport.
                Intent i = new Intent("com.obrilio.android.intents.usermanagement.SIGN_ON_TIMER_EXCEEDED");
                i.setData(matchingUserURI);
                i.setPackage(CharterSupport.resolvePackageName(this, "com.obrilio.android.usermanagement"));
                // With request code 0 and flags 0, a PendingIntent whose intent matches by action,
                // data and package is reused, and AlarmManager.set replaces any alarm already set
                // for it. A second logon of the same user therefore restarts that user's timer,
                // while different user URIs get separate alarms.
                PendingIntent pintent = PendingIntent.getService(this, 0, i, 0);

                // RTC_WAKEUP counts wall-clock time and wakes the device: a logon at time T
                // triggers at T + 180000 ms.
                alarmer.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + USER_LOGSON_TIMEOUT, pintent);

                return 1;
            }
            else
            {
                // clean up User record
                int deleteResult = getContentResolver().delete(matchingUserURI, null, null);
                // delete returns the number of removed rows. Exactly one is expected for a single
                // user URI, and any other count is only logged.
                if (deleteResult != 1)
                {
                    Log.e("UserManagementService", "Unexpected result (" + deleteResult + ") while deleting user " + matchingUserURI);
                }

            }
        }

        return 3;
    }

    // verifyUserLogins
    // private methods
    //
    //-------------------------------------------------------------------------------------------------------------------

    private void verifyUserLogins()
    {
        // For each authorized user, finds the newest inTime among that user's open sources
        // (outTime NULL). It starts UserVerificationService for that user when this time is later
        // than lastAuthTime, meaning a source was added after the last authorization.
        ContentResolver resolver = getContentResolver();

        String[] projection = { "uid", "lastAuthTime" };

        Cursor cursor = resolver.query(UserManagementContract.AUTHORIZED_USERS_URI, projection, null, null, null);

        if (cursor != null)
        {
            try
            {
                // Reassigning projection affects only the inner queries. The outer cursor keeps
                // uid and lastAuthTime as columns 0 and 1.
                projection = new String[]{"MAX(inTime)"};

                while (cursor.moveToNext())
                {
                    long uid = cursor.getLong(0);       // 0-based index according to projection at time of query

                    // The uid is bound as a selection argument rather than concatenated into the
                    // statement.
                    String selectionStmt =  "outTime IS NULL AND uid = ?";
                    String[] selectionArgs = {String.valueOf(uid)};

                    Cursor cursorSources = resolver.query(UserManagementContract.SOURCE_URI, projection, selectionStmt, selectionArgs, null);

                    if (cursorSources != null)
                    {
                        try
                        {
                            // MAX is an aggregate, so the inner query yields at most one row, and
                            // moveToFirst guards the case where none comes back.
                            if (cursorSources.moveToFirst())
                            {
                                long lastAuthTime = cursor.getLong(1);   // second column of the outer projection
                                long latestInTime = cursorSources.getLong(0); // 0-based index according to projection at time of query

                                // Example: lastAuthTime 1000 and newest inTime 1500 start a
                                // verification, while equal times do not.
                                if (latestInTime > lastAuthTime)
                                {
                                    Intent intent = new Intent(this, UserVerificationService.class);
                                    // The user is addressed by appending uid to USER_URI, the same
                                    // form retryLogons builds.
                                    intent.putExtra("userURI", ContentUris.withAppendedId(UserManagementContract.USER_URI, uid));
                                    startService(intent);
                                }
                            }
                        }
                        finally
                        {
                            cursorSources.close();
                        }
                    }
                }
            }
            finally
            {
                cursor.close();
            }
        }
    }     // verifyUserLogins
}
