/*
 * Identifies a driver by code as source 3 and supplies what UserIdentifier needs: the lookup
 * value, the columns to insert for a new user and the source preferences record. The names,
 * authorisation level and preference values come from the intent extras read in
 * UserIdentifier.identify. The last five of these go to the base class constructor.
 */
package com.obrilio.android.usermanagement.services.identification;

import android.content.ContentValues;
import android.content.Context;

import com.obrilio.android.usermanagement.services.PreferenceValueReader;
import com.obrilio.android.usermanagement.services.SignonReason;

/**
 * Identification by a driver-code card (source 3); the card also carries the names, the
 * authorisation level and the user's preferences.
 */
public class DriverCodeIdentification extends BaseUserIdentification {

    private final String code;
    private final String firstName;
    private final String lastName;

    public DriverCodeIdentification(final Context context, final String code, final String firstName, final String lastName,
            int authLevel, int keyboard, int inputLimit, int language, int fallback) {
        super(context, authLevel, keyboard, inputLimit, language, fallback);
        this.code = code;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    @Override
    public boolean requiresSignOn() {
        return false;
    }

    @Override
    public boolean checkUser(final long userId) {
        // Always true, so identify never rewrites an existing user's code or names for this source
        // and never clears its lastAuthTime.
        return true;
    }

    @Override
    protected ContentValues buildValues() {
        final ContentValues values = new ContentValues();
        values.put("code", code);
        values.put("firstName", firstName);
        values.put("lastName", lastName);
        return values;
    }

    @Override
    public Long getUserId() {
        return UserIdentifier.findUserId(getContentResolver(), getSource(), getIdentValue());
    }

    @Override
    public PreferenceValueReader getSourceHandler() {
        // Setting the code makes save look up the user's names, so a full name is stored for this
        // source.
        final PreferenceValueReader reader = new PreferenceValueReader(1, SignonReason.REASON_NONE);
        reader.setLogonType(0);
        reader.setIdentifier(code);
        reader.setCode(code);
        return reader;
    }

    @Override
    public int getSource() {
        return 3;
    }

    @Override
    protected String getIdentValue() {
        return code;
    }
}
