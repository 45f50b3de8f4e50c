/*
 * Keeps the most recent accurate GPS fix for the whole application in one shared instance and
 * writes it to the messaging database on request. initialize builds the instance on the main
 * thread and subscribes it to GPS updates; getInstance then hands out that same object. Incoming
 * fixes pass through onLocationChanged, which stores only fixes that report an accuracy of 50
 * metres or better. logLastLocation turns the stored fix into a GPS message row. The static lock
 * guards the stored fix and the logging flag between the listener callbacks and other callers.
 */
package com.obrilio.android.messaging.services;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.obrilio.android.lib.messaging.providers.GPSMessage;
import com.obrilio.android.util.CharterSupport;
import com.obrilio.android.util.ThreadChecks;

public class GpsLocationManager
    implements LocationListener
{

    /**
     * Guards lastLocation and needsLogging; it is separate from the instance monitor taken by the
     * synchronized methods.
     */
    private static final Object lock = new Object();
    private static GpsLocationManager instance = null;
    private final Context context;
    private boolean needsLogging;
    private LocationManager locationManager;
    private Location lastLocation;

    private GpsLocationManager(Context context)
    {
        needsLogging = false;
        lastLocation = null;
        // Holding the application context keeps the long-lived singleton from pinning whichever
        // component called initialize.
        this.context = context.getApplicationContext();
        locationManager = (LocationManager)this.context.getSystemService(Context.LOCATION_SERVICE);
        // Subscribes during construction, so the listener is live as soon as initialize returns.
        requestLocationUpdates();
    }

    /**
     * Must run on the main thread; later calls return the first instance and ignore their context
     * argument.
     */
    public static final synchronized GpsLocationManager initialize(Context context)
    {
        ThreadChecks.assertMainThread("ObriLioLocationManager");
        if (instance == null)
        {
            instance = new GpsLocationManager(context);
        }
        return instance;
    }

    /**
     * Throws until initialize has run at least once.
     */
    public static final synchronized GpsLocationManager getInstance()
    {
        if (instance == null)
        {
            throw new IllegalStateException("The location manager must first be initialized!");
        }
        else
        {
            return instance;
        }
    }

    private synchronized void requestLocationUpdates()
    {
        if (locationManager != null)
        {
            int milis;
            // Charter apps get updates every second and others every ten seconds; a minimum
            // distance of 0 means only the time interval limits updates.
            if (CharterSupport.isCharterApp(context))
            {
                milis = 1000;
            }
            else
            {
                milis = 10000;
            }
            locationManager.requestLocationUpdates("gps", milis, 0.0F, this);
        }
        else
        {
            Log.e("ObriLioLocationManager", "Location manager is null! Are we testing???");
        }
    }

    public void onLocationChanged(Location location)
    {
        synchronized (lock)
        {
            if (location != null)
            {
                if (location.hasAccuracy())
                {
                    try
                    {
                        // Accepts only fixes within 50 m. For example, an accuracy of 30 replaces
                        // the stored fix and clears needsLogging, while 120 is logged and dropped,
                        // leaving the previous fix in place.
                        if (location.getAccuracy() <= 50F)
                        {
                            lastLocation = location;
                            needsLogging = false;
                        }
                        else
                        {
                            Log.w("ObriLioLocationManager", (new StringBuilder()).append("Inaccurate location: +/-").append(location.getAccuracy()).toString());
                        }
                    }
                    catch (ArrayIndexOutOfBoundsException exception)
                    {
                        Log.e("ObriLioLocationManager", (new StringBuilder()).append("Array index out of bounds exception ").append(exception).toString());
                    }
                }
                else
                {
                    Log.w("ObriLioLocationManager", "No accuracy for location");
                }
            }
        }
    }

    /**
     * Reads under the static lock so a fix stored by the listener thread is seen consistently.
     */
    public synchronized Location getLastLocation()
    {
        Location location;
        synchronized (lock)
        {
            location = lastLocation;
        }
        return location;
    }

    public void markNeedsLogging()
    {
        synchronized (lock)
        {
            needsLogging = true;
        }
    }

    public void logLastLocation()
    {
        Log.d("ObriLioLocationManager", "Request to log location");
        synchronized (lock)
        {
            // Nothing is written until at least one accurate fix has been accepted.
            if (lastLocation != null)
            {
                GPSMessage gps = new GPSMessage(lastLocation);
                if (!gps.toDatabase(context.getContentResolver()))
                {
                    Log.e("ObriLioLocationManager", "Error logging GPS location in database");
                }
                else
                {
                    needsLogging = true;
                    Log.d("ObriLioLocationManager", "Location logged!");
                }
            }
            else
            {
                Log.w("ObriLioLocationManager", "No GPS location to log!");
            }
        }
    }

    public void onProviderDisabled(String provider)
    {
        // Only the gps provider is acted on; other provider names are ignored here and in the two
        // callbacks below.
        if (provider.equals("gps"))
        {
            Log.w("ObriLioLocationManager", "GPS provider disabled!");
            onLocationChanged(((Location) (null)));
        }
    }

    public void onProviderEnabled(String provider)
    {
        if (provider.equals("gps"))
        {
            Log.i("ObriLioLocationManager", "GPS provider enabled!");
        }
    }

    public void onStatusChanged(String provider, int status, Bundle extras)
    {
        if (provider.equals("gps"))
        {
            // Status values 0, 1 and 2 are logged as out of service, temporarily unavailable and
            // available; any other value is logged as an error.
            switch (status)
            {
            case 0:
                Log.i("ObriLioLocationManager", "GPS provider state change: out of service");
                break;

            case 1:
                Log.i("ObriLioLocationManager", "GPS provider state change: temporarily unavailable");
                break;

            case 2:
                Log.i("ObriLioLocationManager", "GPS provider state change: available");
                break;

            default:
                Log.e("ObriLioLocationManager", "GPS provider state change: Unknown status given by GPS provider!");
                break;
            }
        }
    }
}
