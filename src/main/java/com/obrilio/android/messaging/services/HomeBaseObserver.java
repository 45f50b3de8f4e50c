/*
 * Forwards each change notification on the watched destination URIs to the communicator.
 */
package com.obrilio.android.messaging.services;

import android.database.ContentObserver;

class HomeBaseObserver extends ContentObserver
{

    final HomeBaseCommunicator communicator;

    public HomeBaseObserver(HomeBaseCommunicator communicator)
    {
        // With no Handler, onChange runs on whichever thread delivers the notification.
        super(null);
        this.communicator = communicator;
    }

    public void onChange(boolean selfChange)
    {
        super.onChange(selfChange);
        communicator.onDatabaseChanged();
    }
}
