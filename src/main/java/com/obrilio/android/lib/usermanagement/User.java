/*
 * Wraps one row of the authorised users table, read column by column from a Cursor, and reports
 * changes to a UserTableListener. setSignedOn compares the new signed-on value with the stored one
 * and calls onEntryAdded on a change from 0 to 1 and onEntryRemoved on a change from 1 to 0.
 * enableDriver calls onActiveEntryChanged only when the driver flag turns on. The constructor
 * stores the listener before loading, because loading goes through setSignedOn and may notify it
 * at once.
 */
package com.obrilio.android.lib.usermanagement;

import android.database.Cursor;

public class User {

    private final UserTableListener callback;
    private int userId;
    private String code;
    private int signedOn = 0;
    private String cardNumber;
    private String userName;
    private String password;
    private String firstName;
    private String lastName;
    private boolean driver = false;
    private int authLevel;
    /**
     * The default of 180 holds only until a cursor is loaded, since loadFromCursor overwrites it
     * with the column value.
     */
    private int inputLimit = 180;
    private int keyboard;
    private int language;
    private int fallback;

    public User(Cursor cursor, UserTableListener callback) {
        this.callback = callback;
        this.loadFromCursor(cursor);
    }

    public final void loadFromCursor(Cursor cursor) {
        // Each named column must be in the cursor's projection and the cursor must already sit on
        // a row; a null cursor leaves every field as it was.
        if (cursor != null) {
            this.userId = cursor.getInt(cursor.getColumnIndex("uid"));
            this.code = cursor.getString(cursor.getColumnIndex("code"));
            this.cardNumber = cursor.getString(cursor.getColumnIndex("cardNr"));
            this.userName = cursor.getString(cursor.getColumnIndex("userName"));
            this.password = cursor.getString(cursor.getColumnIndex("password"));
            this.firstName = cursor.getString(cursor.getColumnIndex("firstName"));
            this.lastName = cursor.getString(cursor.getColumnIndex("lastName"));
            this.authLevel = cursor.getInt(cursor.getColumnIndex("authLevel"));
            this.inputLimit = cursor.getInt(cursor.getColumnIndex("inputLimit"));
            this.keyboard = cursor.getInt(cursor.getColumnIndex("keyboard"));
            this.language = cursor.getInt(cursor.getColumnIndex("language"));
            this.fallback = cursor.getInt(cursor.getColumnIndex("fallback"));
            // Going through setSignedOn instead of assigning the field lets a reload notify the
            // listener: a fresh User starts at 0, so reading a row with signedOn 1 triggers
            // onEntryAdded.
            setSignedOn(cursor.getInt(cursor.getColumnIndex("signedOn")));
        }
    }

    @Override
    public String toString() {
        return "[mID] " + this.userId + "[mCode]" + this.code + "[mSignedOn]" + this.signedOn + "[mCardNr]"
                + this.cardNumber + "[mUserName]" + this.userName + "[mPassword]" + this.password + "[mFirstName]"
                + this.firstName + "[mLastName]" + this.lastName + "[mIsDriver]" + this.driver + "[mAuthLevel]"
                + this.authLevel + "[mInputTime]" + this.inputLimit + "[mKeyboard]" + this.keyboard + "[mLanguage]"
                + this.language + "[mFallback]" + this.fallback;
    }

    /**
     * Joins the FirstName and LastName strings to form a full name.
     *
     * @param forename The first part of the users name (first name).
     * @param surname  The last part of the users name (last name).
     * @return The formatted full name, or the surname if no forename is given.
     */
    public static String joinNames(String forename, String surname) {
        // For example ("First", "Last") gives "First Last", ("First", null) gives "First", (null,
        // "Last") gives "Last", and two nulls give null.
        String fullName = surname;

        if (forename != null) {
            if (surname == null) {
                fullName = forename;
            } else {
                fullName = forename + " " + surname;
            }
        }

        return fullName;
    }

    public void enableDriver() {
        if (!this.driver) {
            this.driver = true;
            this.callback.onActiveEntryChanged(this);
        }
    }

    public void disableDriver() {
        // Clears the flag without calling the listener; only turning the flag on is reported.
        if (this.driver) {
            this.driver = false;
        }
    }

    public boolean isDriver() {
        return this.driver;
    }

    public final void setSignedOn(int state) {
        // Values other than 0 and 1 are stored but never notify: going from 1 to 2 calls nothing,
        // and a later change from 2 to 0 calls nothing either, because removal needs a stored 1.
        if (state == 0 && this.signedOn == 1) {
            this.callback.onEntryRemoved(this);
        }
        if (state == 1 && this.signedOn == 0) {
            this.callback.onEntryAdded(this);
        }
        this.signedOn = state;
    }

    public int getSignedOn() {
        return signedOn;
    }

    public final int getUserId() {
        return this.userId;
    }
}
