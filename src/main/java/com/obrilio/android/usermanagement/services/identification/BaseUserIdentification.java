package com.obrilio.android.usermanagement.services.identification;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;
import com.obrilio.android.usermanagement.services.LogoffHandler;
import com.obrilio.android.usermanagement.services.PreferenceValueReader;
import com.obrilio.android.usermanagement.settings.BroadcastingUserManagementPreferences;

/**
 * Base class for user identification mechanisms.
 */
public abstract class BaseUserIdentification {

    private final Context context;
    private final int authLevel;
    private final int keyboard;
    private final int inputLimit;
    private final int language;
    private final int fallback;

    /**
     * Constructor.
     *
     * @param context The application context.
     */
    public BaseUserIdentification(final Context context, int authLevel, int keyboard, int inputLimit, int language, int fallback) {
        this.context = context;
        this.authLevel = authLevel;
        this.keyboard = keyboard;
        this.inputLimit = inputLimit;
        this.language = language;
        this.fallback = fallback;
    }

    /**
     * Fills in defaults: auth level 0, keyboard 0, input limit 180, and both language and fallback
     * set to the configured default language.
     */
    public BaseUserIdentification(Context context) {
        this.context = context;
        this.authLevel = 0;
        this.keyboard = 0;
        this.inputLimit = 180;
        this.language = BroadcastingUserManagementPreferences.getInstance(this.context).getDefaultLanguage();
        this.fallback = BroadcastingUserManagementPreferences.getInstance(this.context).getDefaultLanguage();
    }

    protected final ContentResolver getContentResolver() {
        return context.getContentResolver();
    }

    public boolean isAvailable() {
        return true;
    }

    /**
     * Inserts one user row. The common fields are put after buildValues(), so they overwrite any
     * key of the same name that a mechanism sets. signedOn is always 0. Returns whatever Uri the
     * provider gives back.
     */
    public final Uri insertRecord() {
        final ContentValues values = buildValues();
        values.put("signedOn", 0);
        values.put("authLevel", authLevel);
        values.put("inputLimit", inputLimit);
        values.put("keyboard", keyboard);
        values.put("language", language);
        values.put("fallback", fallback);

        return context.getContentResolver().insert(UserManagementContract.USER_URI, values);
    }

    /**
     * Builds the values shared by all mechanisms, without the signedOn field.
     *
     * @return The common values.
     */
    protected final ContentValues buildCommonValues() {
        // Holds the same fields as insertRecord() except signedOn; keep the two lists in step.
        final ContentValues values = new ContentValues();
        values.put("authLevel", authLevel);
        values.put("inputLimit", inputLimit);
        values.put("keyboard", keyboard);
        values.put("language", language);
        values.put("fallback", fallback);
        return values;
    }
    
    /**
     * Yes if this mechanism requires a user to be signed on to be used.
     *
     * @return True if this uses current user auth, false otherwise.
     */
    public abstract boolean requiresSignOn();

    /**
     * Checks the user with this mechanism.
     *
     * @param userId The user ID.
     *
     * @return The result of the check.
     */
    public abstract boolean checkUser(final long userId);

    /**
     * Builds the mechanism-specific values to insert into the user table.
     *
     * @return The values; the common fields are added by the caller.
     */
    protected abstract ContentValues buildValues();

    /**
     * Gets the ID of the user this mechanism identifies.
     *
     * @return The user ID.
     */
    public abstract Long getUserId();
    
    /**
     * Gets the source handler for this identification mechanism.
     *
     * @return The handler for this mechanism's sources.
     */
    public abstract PreferenceValueReader getSourceHandler();
    
    /**
     * Gets the source ID for this identification mechanism.
     *
     * @return The source.
     */
    public abstract int getSource();
    
    /**
     * Gets the identification value for this identification mechanism.
     * Used to check for already signed on users.
     *
     * @return The identification value.
     */
    protected abstract String getIdentValue();

    /**
     * Makes sure the same source is not signed on.
     *
     * @param context A context to send broadcast.
     * @param userId The user ID.
     *
     * @return 1 if a new source was signed on, -1 if the source was already signed on, 0 otherwise.
     */
    public int ensureSignedOn(final Context context, final long userId) {
        int result = 0;
        final int source = this.getSource();
        // Only open sign-ons (outTime not yet set) of the same source are considered.
        String selection = "source=" + source + " AND outTime IS NULL";
        // sources 5 and 3 are checked against each other
        if ((source == 5) || (source == 3)) {
            // Sources 5 and 3 share one slot, so an open row of either one blocks or is revoked by
            // the other.
            selection = "(source=5 OR source=3) AND outTime IS NULL";
        }

        final Cursor sources  = this.context.getContentResolver().query(
                UserManagementContract.SOURCE_URI,
                null,
                selection,
                null,
                null);

        // If the query returns no cursor, nothing is inserted and 0 is returned.
        if (sources != null) {
            try {
                // With no open rows the sign-on is inserted straight away.
                boolean ok = sources.getCount() <= 0;
                
                if (!ok) {
                    // Every open row is checked, not just the first, so each conflicting row gets
                    // its own revoke.
                    while (sources.moveToNext()) {
                        if (checkConflict(context, sources)) {
                            ok = true;
                        }
                    }
                    // This -1 stays only when no row conflicted; any conflict replaces it with 1
                    // or 0 from the insert. Example: new source 3 against an open source-5 row
                    // with another card, so the row is revoked, a new row is inserted, and the
                    // result is 1.
                    result = -1;
                } else {
                    result = 0;
                }
                
                if (ok) {
                    result = insertSignOn(context, userId, source) ? 1 : 0;
                }
            } finally {
                sources.close();
            }
        }
        return result;
    }
    
    /**
     * Inserts a signed on source into source data table.
     *
     * @param userId The user ID.
     * @param source The source ID.
     *
     * @return True if successful, false otherwise.
     */
    protected static final boolean insertSignOn(final Context context, final Long userId, final Integer source) {
        // Leaves outTime unset, so the row counts as open for later ensureSignedOn queries.
        // Returns true only if the provider returned a Uri.
        boolean result = false;
        final ContentValues values = new ContentValues();

        values.put("uid", userId);
        values.put("source", source);
        values.put("inTime", System.currentTimeMillis());

        result = context.getContentResolver().insert(UserManagementContract.SOURCE_URI, values) != null;

        return result;
    }
    
    /**
     * Checks if a currently signed on source conflicts with a new source to sign on.
     * A conflicting source with a different identification value is revoked.
     *
     * @param context A context to send broadcast.
     * @param user The signed on source cursor.
     *
     * @return True if there's a conflict, false otherwise.
     */
    private boolean checkConflict(final Context context, final Cursor user) {
        boolean conflict = false;

        if (user != null) {
            // The query uses a null projection, so code, cardNr and source are all present in the
            // row.
            final String ident = user.getString(user.getColumnIndex("code"));
            final String card = user.getString(user.getColumnIndex("cardNr"));
            final int source = user.getInt(user.getColumnIndex("source"));

            Log.i("UserIdentification", "comparing db source:" + source + " cardNr:" + card + " code:" + ident);
            Log.i("UserIdentification", "with new source:" + this.getSource() + " and ident:" + this.getIdentValue());

            if ((this.getSource() == 5) || (this.getSource() == 3)) {
                if (source != getSource()) {
                    LogoffHandler.revokeIdentificationSource(
                            context,
                            source,
                            source != 3 ? card : ident);

                    conflict = true;
                } else {
                    // Same source: source 5 compares card numbers and source 3 compares codes.
                    if (source == 5) {
                        if (!card.equals(this.getIdentValue())) {
                            LogoffHandler.revokeIdentificationSource(
                                    context,
                                    source,
                                    card);
                            conflict = true;
                        }
                    } else if (source == 3) {
                        if (!ident.equals(this.getIdentValue())) {
                            LogoffHandler.revokeIdentificationSource(
                                    context,
                                    source,
                                    ident);
                            conflict = true;
                        }
                    }
                }
            } else if ((this.getSource() == 1)
                    && (source == 1)) {
                if (!card.equals(this.getIdentValue())) {
                    LogoffHandler.revokeIdentificationSource(context, source, card);
                    conflict = true;
                }
            } else if ((this.getSource() == 2)
                    && (source == 2)) {
                if (!card.equals(this.getIdentValue())) {
                    LogoffHandler.revokeIdentificationSource(context, source, card);
                    conflict = true;
                }
            } else {
                conflict = true;
            }
        }

        return conflict;
    }
}
