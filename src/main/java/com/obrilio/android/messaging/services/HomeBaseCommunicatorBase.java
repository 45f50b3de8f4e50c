/*
 * Abstract face of the home base registry: it holds the context and one static instance that
 * subclasses assign, and declares lookup, reset and start/stop operations.
 */
package com.obrilio.android.messaging.services;

import android.content.Context;

import com.obrilio.android.lib.network.RestExecutor;

import java.util.List;

public abstract class HomeBaseCommunicatorBase
{

    protected final Context context;
    /**
     * volatile, so an assignment made by one thread is visible to readers on other threads.
     */
    protected static volatile HomeBaseCommunicatorBase instance = null;

    protected HomeBaseCommunicatorBase(Context context)
    {
        this.context = context;
    }
    
    public abstract List<HomeBase> getHomeBases();

    public abstract HomeBase getMainHomeBase();

    public abstract void resetConnections();

    public abstract void destroy();

    public abstract RestExecutor getResourceProvider();

    public abstract HomeBase getHomeBase(int i);
    
    public abstract HomeBase getHomeBaseByIds(int fleetId, int boxId);

    public abstract void start();

    public abstract void stop();
}
