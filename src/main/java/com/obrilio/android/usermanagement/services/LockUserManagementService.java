/*
 * Starts the lock screen when the user table becomes empty and tells a bound client when users
 * return. The table is watched through UserTableObserver, registered in onCreate and unregistered
 * in onDestroy, and only onCountChanged reacts. lockShown allows one lock start for each empty
 * period. Clients bind, then call setListener, and the listener is dropped on unbind.
 */
package com.obrilio.android.usermanagement.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obrilio.android.lib.usermanagement.User;
import com.obrilio.android.lib.usermanagement.UserTableListener;
import com.obrilio.android.lib.usermanagement.UserTableObserver;
import com.obrilio.android.util.CharterSupport;

public class LockUserManagementService extends Service implements UserTableListener
{
    //-------------------------------------------------------------------------
    // Member variables

    private boolean             lockShown = false;
    private UserTableObserver   lockManager;
    private ServiceCallback     listener;

    //-------------------------------------------------------------------------
    // Methods

    @Override
    public IBinder onBind(Intent intent)
    {
        return new WeakBinder<LockUserManagementService>(this);
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        listener = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Startup
        lockManager = new UserTableObserver(this, this);
        lockManager.registerObservers();

        // Initialize intial results
        lockManager.queryCount();
    }

    @Override
    public void onDestroy()
    {
        lockManager.unregisterObservers();
        super.onDestroy();
    }

    public void setListener(ServiceCallback cb)
    {
        listener = cb;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_STICKY asks the system to recreate the service after it is killed. The start
        // intent's contents are never read.
        return START_STICKY;
    }

    @Override
    public void onEntryAdded(User newUser)
    {
    }

    @Override
    public void onEntryRemoved(User removedUser)
    {
    }

    @Override
    public void onActiveEntryChanged(User changedUser)
    {
    }

    @Override
    public void onCountChanged(int ucount)
    {
        // Example: counts 1, 0, 0, 2 start the lock activity once at the first 0 and ignore the
        // second 0. At 2 the listener is notified and lockShown is cleared, so a later 0 locks
        // again.
        if (ucount == 0 && !lockShown)
        {
            Intent newIntent = new Intent("com.obrilio.android.intent.action.LOCK_SCREEN");
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a Service context.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Inside the Charter app the lock screen is a plain activity, as CharterActivity asks.
            newIntent.putExtra("isCharterApp", CharterSupport.isCharterApp(this));
            startActivity(newIntent);
            lockShown = true;
        }
        else if (ucount > 0 && lockShown)
        {
            // A listener exists only while a client is bound. Without one, lockShown is still
            // reset.
            if (listener != null)
            {
                listener.onChanged();
            }
            lockShown = false;
        }
    }
}
