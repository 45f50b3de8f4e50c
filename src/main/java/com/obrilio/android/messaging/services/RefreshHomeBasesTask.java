/*
 * Runs the communicator's database reload off the main thread when resetConnections asks for it.
 */
package com.obrilio.android.messaging.services;

import android.os.AsyncTask;

class RefreshHomeBasesTask extends AsyncTask
{

    final HomeBaseCommunicator communicator;

    protected Object doInBackground(Object aobj[])
    {
        // Casts the untyped AsyncTask parameters; the refresh ignores them.
        return refreshHomeBases((Void[])aobj);
    }

    RefreshHomeBasesTask(HomeBaseCommunicator communicator)
    {
        super();
        this.communicator = communicator;
    }

    protected Void refreshHomeBases(Void params[])
    {
        communicator.onDatabaseChanged();
        return null;
    }
}
