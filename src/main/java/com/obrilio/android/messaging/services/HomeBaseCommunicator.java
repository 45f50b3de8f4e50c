/*
 * Keeps the live list of home bases in step with the destination tables and picks the main one.
 * create builds the single instance, which registers a content observer. start activates it and
 * calls resetConnections, which stops every poll thread, empties the list and runs a background
 * refresh. Both the refresh task and the observer end in onDatabaseChanged, which, while active,
 * re-queries the joined destination rows and merges them by mark-and-sweep: all bases are marked,
 * rows found are updated and unmarked or added, and bases still marked are stopped and removed.
 * LOCK serialises these list changes with the lookups.
 */
package com.obrilio.android.messaging.services;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;
import com.obrilio.android.lib.network.RemoteRestExecutor;
import com.obrilio.android.lib.network.RestExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HomeBaseCommunicator extends HomeBaseCommunicatorBase
{

    private static final Object LOCK = new Object();
    /**
     * Copy-on-write, so lookups can iterate while bases are added or removed without a
     * ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<HomeBase> homeBases;
    private HomeBase mainHomeBase;
    /**
     * Set by resetConnections and cleared by the load that follows; while it is set, further
     * resets are refused.
     */
    private boolean connecting;
    private HomeBaseObserver observer;
    private boolean active;

    private HomeBaseCommunicator(Context context)
    {
        super(context);
        mainHomeBase = null;
        observer = null;
        active = false;
        homeBases = new CopyOnWriteArrayList<HomeBase>();
        registerContentObservers();
    }

    public List getHomeBases()
    {
        return getHomeBaseList();
    }

    /**
     * Destroys any previous instance first, so its observer stops and its poll threads are told to
     * stop before the replacement is built.
     */
    public static synchronized HomeBaseCommunicatorBase create(Context context)
    {
        if (instance instanceof HomeBaseCommunicator)
        {
            ((HomeBaseCommunicator) instance).destroy();
        }
        instance = new HomeBaseCommunicator(context);
        return instance;
    }

    public static synchronized HomeBaseCommunicatorBase getInstance()
    {
        if (instance == null)
        {
            throw new IllegalStateException("Please init the HomeBaseCommunicator before calling getInstance");
        }
        else
        {
            return instance;
        }
    }

    public CopyOnWriteArrayList<HomeBase> getHomeBaseList()
    {
        return homeBases;
    }

    /**
     * Linear scan by destId. Returns the first match, or logs a warning and returns null.
     */
    public HomeBase getHomeBase(int HomeBaseId)
    {
        HomeBase base = null;
        synchronized (LOCK)
        {
            for (HomeBase b : homeBases)
            {
                if (b.destId == HomeBaseId)
                {
                    base = b;
                    break;
                }
            }
        }
        if (base == null)
        {
            Log.w("HomeBaseCommunicator", (new StringBuilder()).append("HomeBase ").append(HomeBaseId).append(" not found").toString());
        }
        return base;
    }

    public void markAllForDeletion()
    {
        synchronized (LOCK)
        {
            for (HomeBase b : homeBases)
            {
                b.markForDeletion();
            }
        }
    }

    private void removeDeletedHomeBases()
    {
        synchronized (LOCK)
        {
            for (HomeBase homeBase : homeBases)
            {
                if (homeBase.isMarkedForDeletion())
                {
                    Log.w("HomeBaseCommunicator", (new StringBuilder()).append("HomeBase:").append(homeBase).append(" Is marked for deletion let's delete it").toString());
                    // Stops polling before removal, so a base dropped from the list does not keep
                    // its poll thread running.
                    homeBase.stopConnection();
                    homeBases.remove(homeBase);
                    // Clears the main reference if it pointed at the removed base, so
                    // updateFromCursor picks a new one.
                    if (homeBase == mainHomeBase)
                    {
                        mainHomeBase = null;
                    }
                }
            }
        }
    }

    public HomeBase getMainHomeBase()
    {
        return mainHomeBase;
    }

    /**
     * Ignored while a refresh is pending. connecting is cleared when updateFromCursor (or, while stopped, onDatabaseChanged)
     * finishes, and the reload runs on a background task.
     */
    public void resetConnections()
    {
        if (context == null || !MessagingPreferences.requireInstance().isSyncEnabled())
        {
            Log.e("HomeBaseCommunicator", "Cannot reset connections. MessagingService missing or incorrect settings!");
            return;
        }
        if (!connecting)
        {
            Log.i("HomeBaseCommunicator", "Resetting connections...");
            disconnectAll();
            mainHomeBase = null;
            homeBases.clear();
            connecting = true;
            startRefreshTask();
        }
        else
        {
            Log.w("HomeBaseCommunicator", "Already connecting to HomeBases, resetConnections ignored!");
        }
    }

    public void setMainHomeBase(HomeBase mainHomeBase)
    {
        synchronized (LOCK)
        {
            // Only a base already in the list can become main; anything else is logged and
            // ignored.
            if (homeBases.contains(mainHomeBase))
            {
                Log.i("HomeBaseCommunicator", (new StringBuilder()).append("Main HomeBase was changed to ").append(mainHomeBase.destId).append(" name: ").append(mainHomeBase.homeBaseName).toString());
                this.mainHomeBase = mainHomeBase;
            }
            else
            {
                Log.e("HomeBaseCommunicator", "Cannot set main HomeBase!");
            }
        }
    }

    private void registerContentObservers()
    {
        if (observer == null && context != null)
        {
            observer = new HomeBaseObserver(this);
            // Watches both destination URIs and their descendants, so a change to either one
            // reaches onDatabaseChanged.
            context.getContentResolver().registerContentObserver(MessagingProviderInfo.DESTINATION_DETAIL_URI, true, observer);
            context.getContentResolver().registerContentObserver(MessagingProviderInfo.DESTINATION_URI, true, observer);
        }
    }

    public void destroy()
    {
        // Clears the static instance first, so getInstance throws from here on until create runs
        // again.
        instance = null;
        if (observer != null && context != null)
        {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
        disconnectAll();
        mainHomeBase = null;
        homeBases.clear();
    }

    private void disconnectAll()
    {
        synchronized (LOCK)
        {
            for (HomeBase base : homeBases)
            {
                base.connectionThread.stopPolling();
            }
        }
    }

    private void updateFromCursor(Cursor destinationCursor)
    {
        if (destinationCursor != null)
        {
            try
            {
                // An empty result leaves the current list untouched instead of marking everything
                // for deletion.
                if (destinationCursor.getCount() > 0)
                {
                    // For example, with bases {1, 2} and rows {2, 3}: base 2 is updated and
                    // unmarked, base 3 is added, and base 1 stays marked and is removed.
                    markAllForDeletion();
                    int indexId = destinationCursor.getColumnIndex("DestID");
                    while (destinationCursor.moveToNext()) 
                    {
                        synchronized (LOCK)
                        {
                            HomeBase b = getHomeBase(destinationCursor.getInt(indexId));
                            if (b == null)
                            {
                                b = new HomeBase(destinationCursor, context);
                                homeBases.add(b);
                            }
                            else
                            {
                                b.updateFromCursor(destinationCursor, context);
                                b.unmarkForDeletion();
                            }
                            // If several rows are flagged default, the last one read becomes main.
                            if (b.isDefault)
                            {
                                setMainHomeBase(b);
                            }
                        }
                    }
                    removeDeletedHomeBases();
                    if (mainHomeBase == null)
                    {
                        // At least one row was read and its base is unmarked, so the list is
                        // non-empty and index 0 exists.
                        HomeBase b = homeBases.get(0);
                        setMainHomeBase(b);
                        Log.w("HomeBaseCommunicator", (new StringBuilder()).append("No default HomeBase set! Using first HomeBase (").append(b.homeBaseName).append(")").toString());
                    }
                }
                else
                {
                    Log.e("HomeBaseCommunicator", "No HomeBases found in database!");
                }
            }
            finally
            {
                destinationCursor.close();
            }
        }
        // Cleared even when the query returns null, so a failed load does not lock out later
        // resets.
        connecting = false;
    }

    private void startRefreshTask()
    {
        (new RefreshHomeBasesTask(this)).execute(new Void[0]);
    }

    /**
     * Runs on the observer or refresh thread, and loads nothing while stopped.
     */
    final void onDatabaseChanged()
    {
        // Re-queries the joined destination rows and merges them only while active.
        if (active)
        {
            synchronized (LOCK)
            {
                Cursor cursor = context.getContentResolver().query(MessagingProviderInfo.DESTINATION_JOIN_URI, null, null, null, null);
                updateFromCursor(cursor);
            }
        }
        else
        {
            // A refresh requested while stopped must not block the reset that start() makes.
            connecting = false;
        }
    }

    public RestExecutor getResourceProvider()
    {
        return new RemoteRestExecutor(context.getResources());
    }

    public void start()
    {
        active = true;
        resetConnections();
    }

    /**
     * Stops polling but keeps the list; onDatabaseChanged will not reload until start runs again.
     */
    public void stop()
    {
        active = false;
        disconnectAll();
    }

    public HomeBase getHomeBaseByIds(int fleetId, int boxId)
    {
        HomeBase base = null;
        // When both ids are zero or negative, the main base is returned. Otherwise both must match
        // exactly; for example, fleet 5 with box 0 matches only a base whose box id is 0.
        if (fleetId > 0 || boxId > 0)
        {
            synchronized (LOCK)
            {
                for (HomeBase b : homeBases)
                {
                    if (b.getFleetId() != fleetId || b.getBoxId() != boxId)
                    {
                        continue;
                    }
                    base = b;
                    break;
                }
            }
            if (base == null)
            {
                Log.w("HomeBaseCommunicator", (new StringBuilder()).append("HomeBase ").append(fleetId).append(" not found").toString());
            }
        }
        else
        {
            base = mainHomeBase;
        }
        return base;
    }

}
