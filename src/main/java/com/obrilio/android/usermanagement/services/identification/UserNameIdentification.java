/*
 * Identifies a user by user name and password as source 4, with the user name as the lookup value.
 * The password is checked for presence by identify before any lookup, and it is compared with the
 * stored one once a user is found. A new user row gets both the user name and the password.
 */
package com.obrilio.android.usermanagement.services.identification;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;
import com.obrilio.android.usermanagement.services.PreferenceValueReader;
import com.obrilio.android.usermanagement.services.SignonReason;

/**
 * Identification by user name and password (source 4).
 */
public class UserNameIdentification extends BaseUserIdentification {

    private final String userName;
    private final String password;

    public UserNameIdentification(final Context context, final String userName, final String password) {
        super(context);
        this.userName = userName;
        this.password = password;
    }

    @Override
    public boolean requiresSignOn() {
        return false;
    }

    /**
     * True when the stored password is the one given now.
     */
    @Override
    public boolean checkUser(final long userId) {
        boolean result = false;
        final Cursor cursor = getContentResolver().query(
                ContentUris.withAppendedId(UserManagementContract.USER_URI, userId),
                new String[]{"password"}, null, null, null);
        if (cursor != null) {
            try {
                // Returns false when the user row is missing, when the given password is null, or
                // when it differs from the stored one in an exact, case-sensitive comparison.
                // identify then writes the given user name and password over the stored ones and
                // clears lastAuthTime.
                result = cursor.moveToFirst() && password != null && password.equals(cursor.getString(0));
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    protected ContentValues buildValues() {
        final ContentValues values = new ContentValues();
        values.put("userName", userName);
        values.put("password", password);
        return values;
    }

    @Override
    public Long getUserId() {
        return UserIdentifier.findUserId(getContentResolver(), getSource(), getIdentValue());
    }

    @Override
    public PreferenceValueReader getSourceHandler() {
        final PreferenceValueReader reader = new PreferenceValueReader(1, SignonReason.REASON_NONE);
        // No code is set, so save stores an empty full name for user name logons.
        reader.setLogonType(2);
        reader.setIdentifier(userName);
        return reader;
    }

    @Override
    public int getSource() {
        return 4;
    }

    @Override
    protected String getIdentValue() {
        return userName;
    }

    /**
     * Package-private so that identify can reject a null or blank password before looking the user
     * up.
     */
    String getPassword() {
        return password;
    }
}
