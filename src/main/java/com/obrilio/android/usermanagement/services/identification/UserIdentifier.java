/*
 * Turns a logon request into a user row and a signed-on source. The first identify builds one of
 * three identification classes from the intent extras. The second checks that the identification
 * value, and for user names the password, is present; it then finds the user through findUserId or
 * inserts a new one, reconciles changed credentials and calls ensureSignedOn. Every failure goes
 * through fail, which updates the AuthoriseData status and saves the attempt with status 3 in the
 * source preferences before null is returned. The third identify chains the first two.
 */
package com.obrilio.android.usermanagement.services.identification;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.obrilio.android.lib.usermanagement.LogonSource;
import com.obrilio.android.lib.usermanagement.authorise.AuthStatus;
import com.obrilio.android.lib.usermanagement.authorise.AuthoriseData;
import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;
import com.obrilio.android.usermanagement.services.PreferenceValueReader;
import com.obrilio.android.usermanagement.services.UserAuthHelper;
import com.obrilio.android.usermanagement.settings.BroadcastingUserManagementPreferences;

/**
 * Finds or creates the user behind a logon request and signs its source on.
 */
public final class UserIdentifier {

    /**
     * Builds the identification mechanism for a logon or logoff intent.
     */
    public static BaseUserIdentification identify(final LogonSource source, final Intent intent, final Context context) {
        BaseUserIdentification result;
        switch (source) {
            case USERNAME_PASS:
                result = new UserNameIdentification(context, intent.getStringExtra("username"), intent.getStringExtra("password"));
                break;
            case OBRILIO_DRIVER_CODE: {
                // The default language stands in for both pref_language and pref_fallback when the
                // intent lacks them, while authorisation and keyboard default to 0 and the input
                // limit to 180.
                int defaultLanguage = BroadcastingUserManagementPreferences.getInstance(context).getDefaultLanguage();
                result = new DriverCodeIdentification(context,
                        intent.getStringExtra("drivercode"),
                        intent.getStringExtra("firstname"),
                        intent.getStringExtra("lastname"),
                        intent.getIntExtra("authorisation", 0),
                        intent.getIntExtra("pref_keyboard", 0),
                        intent.getIntExtra("pref_input_limit", 180),
                        intent.getIntExtra("pref_language", defaultLanguage),
                        intent.getIntExtra("pref_fallback", defaultLanguage));
                break;
            }
            case DIGITAL_TACHO_CARD:
                // A missing slotnr defaults to 3, which TachoCardIdentification maps to source 5.
                result = new TachoCardIdentification(context, intent.getStringExtra("cardnr"), intent.getIntExtra("slotnr", 3));
                break;
            default:
                // Any other LogonSource value throws, so the chained identify throws as well
                // rather than returning null.
                throw new IllegalArgumentException("Unknown logon source: " + source);
        }
        return result;
    }

    /**
     * Finds the user of the identification (creating it when new) and signs the source on.
     *
     * @return the user's uri, or null when the identification failed; the reason is then in auth.
     */
    public static Uri identify(final BaseUserIdentification identification, final Context context, final Bundle result,
            final AuthoriseData auth) {
        final String value = identification.getIdentValue();
        // A blank value fails too: "  " trims to length 0 and gives AUTH_ERROR_PARAMETER_MISSING,
        // as does a user name attempt with a null or blank password.
        if (value == null || value.trim().length() == 0 || !identification.isAvailable()
                || (identification instanceof UserNameIdentification
                    && (((UserNameIdentification) identification).getPassword() == null
                        || ((UserNameIdentification) identification).getPassword().trim().length() == 0))) {
            return fail(identification, context, auth, AuthStatus.AUTH_ERROR_PARAMETER_MISSING);
        }

        Uri userUri;
        Long userId = identification.getUserId();
        if (userId == null) {
            // No user holds this value yet, so insertRecord creates one and the new id is parsed
            // from the returned uri.
            userUri = identification.insertRecord();
            if (userUri == null) {
                return fail(identification, context, auth, AuthStatus.AUTH_ERROR_DATABASE);
            }
            userId = ContentUris.parseId(userUri);
        } else {
            userUri = ContentUris.withAppendedId(UserManagementContract.USER_URI, userId);
            if (!identification.checkUser(userId)) {
                // Other credentials than the stored ones: keep the new ones and let the server
                // decide, since the cached authorisation no longer holds.
                final ContentValues values = identification.buildValues();
                values.putNull("lastAuthTime");
                context.getContentResolver().update(userUri, values, null, null);
            }
        }

        // A negative result is reported as AUTH_ERROR_ALREADY_LOGGED_ON and zero as
        // AUTH_ERROR_DATABASE; only a positive result returns the user's uri.
        final int signedOn = identification.ensureSignedOn(context, userId);
        if (signedOn < 0) {
            return fail(identification, context, auth, AuthStatus.AUTH_ERROR_ALREADY_LOGGED_ON);
        } else if (signedOn == 0) {
            return fail(identification, context, auth, AuthStatus.AUTH_ERROR_DATABASE);
        }
        return userUri;
    }

    public static Uri identify(final LogonSource source, final Intent intent, final Context context, final Bundle result,
            final AuthoriseData auth) {
        return identify(identify(source, intent, context), context, result, auth);
    }

    /**
     * @return the uid of the first user with this identification value, or null.
     */
    static Long findUserId(final ContentResolver resolver, final int source, final String value) {
        Long uid = null;
        // A null value returns null without any query.
        if (value != null) {
            // The selection for the source comes from UserAuthHelper and takes the value as its
            // single argument. With several matches, the first row the provider returns wins,
            // since no sort order is given.
            final Cursor cursor = resolver.query(UserManagementContract.USER_URI, new String[]{"uid"},
                    UserAuthHelper.getSelectionForType(source), new String[]{value}, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        uid = cursor.getLong(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return uid;
    }

    private static Uri fail(final BaseUserIdentification identification, final Context context, final AuthoriseData auth,
            final AuthStatus status) {
        Log.w("UserIdentifier", "Identification failed for source " + identification.getSource() + ": " + status);
        auth.updateStatus(context, status);
        // The attempt is recorded with status 3 whatever AuthStatus caused the failure, and save
        // runs before null goes back to the caller.
        final PreferenceValueReader handler = identification.getSourceHandler();
        handler.setStatus(3);
        handler.save(context);
        return null;
    }
}
