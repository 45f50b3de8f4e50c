/*
 * Keeps an in-memory list of User entries in step with the user-management content provider and
 * reports changes through a UserTableListener, running every query on an AsyncQueryHandler. Four
 * content observers start re-queries: user changes refresh the entries and the count, driver
 * changes refresh the signed-on driver status, and source or pending-source changes refresh only
 * the count. Each result arrives in onQueryComplete, is dispatched by token (12 entries, 13 count,
 * 14 status), and its cursor is closed afterwards. registerObservers starts the first load and
 * unregisterObservers stops further notifications.
 */
package com.obrilio.android.lib.usermanagement;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.util.Log;

import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;

import java.util.ArrayList;

/**
 * Helper class to take care of registering and unregistering of observers
 * against the user management tables.
 * Usage of this class means the queries to the database are performed
 * asynchronously.
 */
public final class UserTableObserver {
    private final UserTableListener listener;
    private final ContentResolver contentResolver;
    private final AsyncQueryHandler queryHandler;
    /**
     * Replaced as a whole by updateEntries; holds the authorized users plus any driver entry that
     * is kept after it drops out of the authorized list.
     */
    private ArrayList<User> entries = new ArrayList<User>();

    /**
     * Passed as the query cookie to mark the initial entries query; onQueryComplete compares the
     * cookie with equals to decide whether a status query follows.
     */
    final Object lock = new Object();

    private final ContentObserver primaryObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            // The null tag means this refresh is not followed by a status query, because
            // lock.equals(null) is false.
            queryEntries(null);
            queryCount();
        }
    };

    private final ContentObserver refreshObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            queryStatus();
        }
    };

    private final ContentObserver secondaryObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            queryCount();
        }
    };

    private final ContentObserver tertiaryObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            queryCount();
        }
    };

    /**
     * Default constructor.
     * @param listener the {@link UserTableListener} that will be notified when
     *                 the count or active entry has changed.
     * @param context the {@link Context} holding a reference to the
     *                {@link ContentResolver}.
     */
    public UserTableObserver(final UserTableListener listener, Context context) {
        this.listener = listener;
        this.contentResolver = context.getContentResolver();
        this.queryHandler = new AsyncQueryHandler(contentResolver) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                // A null cursor is ignored, so the listener hears nothing for that query.
                if(cursor != null) {
                    try {
                        switch (token) {
                            case 12:
                                updateEntries(cursor);
                                // the initial query is followed by a status query
                                if(lock.equals(cookie)) {
                                    queryStatus();
                                }
                                break;
                            case 13:
                                reportCount(cursor);
                                break;
                            case 14:
                                updateStatus(cursor);
                                break;
                            default:
                                Log.w("UserTableObserverHelper", "unhandled query returned (ignoring): " + token);
                                break;
                        }
                    } finally {
                        // Closing in finally releases the cursor even if an update method throws.
                        cursor.close();
                    }
                }
            }
        };
    }

    /**
     * Registers the content observers and starts the initial query of the entries.
     */
    public void registerObservers() {
        contentResolver.registerContentObserver(UserManagementContract.USER_URI, true, primaryObserver);
        contentResolver.registerContentObserver(UserManagementContract.DRIVER_URI, true, refreshObserver);
        contentResolver.registerContentObserver(UserManagementContract.SOURCE_URI, true, secondaryObserver);
        contentResolver.registerContentObserver(UserManagementContract.PENDING_SOURCE_URI, true, tertiaryObserver);
        // Only the entries are loaded here; the status query follows via the lock cookie, but the
        // count is first reported once an observer fires or queryCount is called.
        queryEntries(lock);
    }

    /**
     * Queries already handed to queryHandler are not cancelled here and can still complete and
     * reach the listener.
     */
    public void unregisterObservers() {
        contentResolver.unregisterContentObserver(primaryObserver);
        contentResolver.unregisterContentObserver(refreshObserver);
        contentResolver.unregisterContentObserver(secondaryObserver);
        contentResolver.unregisterContentObserver(tertiaryObserver);
    }

    /**
     * The reported count is the number of rows returned for the authorized-users URI.
     */
    public void queryCount() {
        queryHandler.startQuery(13, null, UserManagementContract.AUTHORIZED_USERS_URI,
                null, null, null, null);
    }

    private void queryEntries(Object tag) {
        queryHandler.startQuery(12, tag, UserManagementContract.AUTHORIZED_USERS_URI,
                null, null, null, null);
    }

    final void queryStatus() {
        queryHandler.startQuery(14, null, UserManagementContract.DRIVER_ONLY_URI,
                null, null, null, null);
    }

    /**
     * Linear search over entries; returns null when no entry has the uid.
     */
    private User findEntry(int userId) {
        for(User entry : entries) {
            if(entry.getUserId() == userId)
                return entry;
        }
        return null;
    }

    private void reportCount(Cursor cursor) {
        this.listener.onCountChanged(cursor.getCount());
    }

    /**
     * Merges cursor rows by the uid column: unknown uids become new User objects bound to the
     * listener, known ones reload. Entries missing from the cursor get signedOn 0 and survive only
     * if they are drivers. Example: entries {5, 7}, cursor uids {7, 9}, 5 not a driver, gives {7,
     * 9}; if 5 is a driver it stays with signedOn 0.
     */
    final void updateEntries(Cursor cursor) {
        ArrayList<Integer> foundEntries = new ArrayList<Integer>();
        while(cursor.moveToNext()) {
            int uid = cursor.getInt(cursor.getColumnIndex("uid"));
            foundEntries.add(uid);
            User entry = findEntry(uid);
            if(entry == null) {
                entry = new User(cursor, this.listener);
                this.entries.add(entry);
            } else {
                entry.loadFromCursor(cursor);
            }
        }
        ArrayList<User> updated = new ArrayList<User>();
        for(User entry : entries) {
            if(foundEntries.contains(entry.getUserId())) {
                updated.add(entry);
            } else {
                entry.setSignedOn(0);
                if(entry.isDriver()) {
                    updated.add(entry);
                }
            }
        }
        entries = updated;
    }

    /**
     * Reads the signed-on driver uid from the first column of the first row, or -1 when the cursor
     * is empty, then enables that entry and disables every other driver.
     */
    final void updateStatus(Cursor cursor) {
        boolean found = false;
        int signedOnDriverId = -1;
        User entry2Remove = null;
        if(cursor.moveToFirst()) {
            signedOnDriverId = cursor.getInt(0);
        }
        for(User entry : entries) {
            if(entry.getUserId() == signedOnDriverId) {
                entry.enableDriver();
                found = true;
            } else if(entry.isDriver()) {
                entry.disableDriver();
                // If several other entries were drivers, only the last one seen is considered for
                // removal.
                entry2Remove = entry;
            }
        }
        // A disabled driver is dropped only when it is no longer signed on; otherwise it stays as
        // a plain entry.
        if(entry2Remove != null && entry2Remove.getSignedOn() == 0) {
            entries.remove(entry2Remove);
        }
        if(signedOnDriverId != -1 && !found) {
            // The new User reads from the status cursor, which is still on its first row after
            // moveToFirst.
            User driver = new User(cursor, this.listener);
            driver.enableDriver();
            entries.add(driver);
        } else if (signedOnDriverId == -1 ) {
            // An empty status result reports no active entry to the listener.
            this.listener.onActiveEntryChanged(null);
        }
    }
}
