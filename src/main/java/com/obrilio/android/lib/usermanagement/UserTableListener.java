package com.obrilio.android.lib.usermanagement;

public interface UserTableListener {
    /**
     * An entry has been added to the driver table.
     * @param entry The user that was added.
     */
    void onEntryAdded(User entry);

    /**
     * An entry has been removed from the driver table.
     * @param entry The user that was removed
     */
    void onEntryRemoved(User entry);

    /**
     * The active entry has been changed to supplied entry, may be null.
     * @param entry The newly active entry or null if there is none
     */
    void onActiveEntryChanged(User entry);

    /**
     * The count of authorized users has changed to given count.
     * @param count the changed count
     */
    void onCountChanged(int count);
}
