/*
 * Identifies a user by tachograph card number, which is both the lookup value and the only column
 * written for a new user. The source preferences record logon type 1. The slot number given by the
 * intent picks the source.
 */
package com.obrilio.android.usermanagement.services.identification;

import android.content.ContentValues;
import android.content.Context;

import com.obrilio.android.usermanagement.services.PreferenceValueReader;
import com.obrilio.android.usermanagement.services.SignonReason;

/**
 * Identification by a tachograph card. Slot 1 and 2 are the tachograph's slots (sources 1 and 2),
 * slot 3 the terminal's own card reader (source 5).
 */
public class TachoCardIdentification extends BaseUserIdentification {

    private final String cardNumber;
    private final int source;

    public TachoCardIdentification(final Context context, final String cardNumber, final int slot) {
        super(context);
        this.cardNumber = cardNumber;
        // Slot 1 maps to source 1 and slot 2 to source 2. Any other value, including the intent's
        // default of 3, maps to source 5.
        this.source = slot == 1 ? 1 : slot == 2 ? 2 : 5;
    }

    @Override
    public boolean requiresSignOn() {
        return false;
    }

    @Override
    public boolean checkUser(final long userId) {
        // Always true, so a user found by card number is taken as it is stored.
        return true;
    }

    @Override
    protected ContentValues buildValues() {
        final ContentValues values = new ContentValues();
        values.put("cardNr", cardNumber);
        return values;
    }

    @Override
    public Long getUserId() {
        return UserIdentifier.findUserId(getContentResolver(), getSource(), getIdentValue());
    }

    @Override
    public PreferenceValueReader getSourceHandler() {
        final PreferenceValueReader reader = new PreferenceValueReader(1, SignonReason.REASON_NONE);
        // No code is set, so save stores an empty full name.
        reader.setLogonType(1);
        reader.setIdentifier(cardNumber);
        return reader;
    }

    @Override
    public int getSource() {
        return source;
    }

    @Override
    protected String getIdentValue() {
        return cardNumber;
    }
}
