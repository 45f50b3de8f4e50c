package com.obrilio.android.lib.driveractivity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.obrilio.android.util.CharterSupport;

/**
 * Static helpers that send intents to the driver activity service; when no service takes the
 * intent they only log.
 */
public final class DriverActivitiesIntentHelper {
	
	/**
	 * Message Driver Activity to the Driving Activity
	 * @param a_SourceAppUri Input parameter. Source activity URI
	 * @param a_sActivityLabel Input parameter. Activity label
	 * @param a_bForwardFill Input parameter. Indicates if previous activities will be updated with this time stamp
	 * @param a_bNotAnActivity Input parameter. Boolean to indicate if we want to insert a non activity item
	 * @param a_lMaxDuration Input parameter. Maximum duration
	 * @param a_lTimeStamp Component current timestamp
	 * @param a_bNotifyForMove Notify when the device starts to move
	 */
    public static void sendActivityMessage(Context context, Uri a_SourceAppUri, String a_sActivityLabel, boolean a_bForwardFill, 
    							   boolean a_bNotAnActivity, long a_lMaxDuration, long a_lTimeStamp, boolean a_bNotifyForMove, 
    							   boolean a_bNoDuration, String a_sUserCode) {
		
        // The action and extra keys must match what the receiving service reads.
        Intent msgIntent = new Intent("com.obrilio.android.intents.DriverActivityService.ACTIVITY_MSG");

        /* Add source activity URI as data */
        msgIntent.setData(a_SourceAppUri);
        msgIntent.putExtra("extraActivityLabel", a_sActivityLabel);
        msgIntent.putExtra("extraForwardFill", a_bForwardFill);
        msgIntent.putExtra("extraNotAnActivity", a_bNotAnActivity);
        msgIntent.putExtra("extraMaxDuration", a_lMaxDuration);
        msgIntent.putExtra("extraTimeStamp", a_lTimeStamp);
        msgIntent.putExtra("extraNotifyMove", a_bNotifyForMove);
        msgIntent.putExtra("extraNoDuration", a_bNoDuration);
        msgIntent.putExtra("extraUsercode", a_sUserCode);
		
        msgIntent.setPackage(CharterSupport.resolvePackageName(context, "com.obrilio.android.driveractivities"));
        // Start service
        ComponentName cn = context.startService(msgIntent);
        // startService returns null when no service matches; the caller is not told.
        if (cn == null) {
            Log.e("DriverActivitiesIntentHelper", "msgDrvActivity: DriverActivityService could not be started (not installed?)");
        }
    }
    
    /**
	 * Message Driver Activity to the Driving Activity
	 * @param a_SourceAppUri Input parameter. Source activity URI
	 * @param a_sActivityLabel Input parameter. Activity label
	 * @param a_lTimeStamp Component current timestamp
	 */
    public static void sendNotAnActivityMessage(Context context, Uri a_SourceAppUri, String a_sActivityLabel, 
    		long a_lTimeStamp, String a_sUserCode) {
		
        // Only label, timestamp and user code are sent, with the not-an-activity flag forced true;
        // the other extras are absent, so the service sees its own defaults.
        Intent msgIntent = new Intent("com.obrilio.android.intents.DriverActivityService.ACTIVITY_MSG");

        /* Add source activity URI as data */
        msgIntent.setData(a_SourceAppUri);
        msgIntent.putExtra("extraActivityLabel", a_sActivityLabel);
        msgIntent.putExtra("extraNotAnActivity", true);
        msgIntent.putExtra("extraTimeStamp", a_lTimeStamp);
        msgIntent.putExtra("extraUsercode", a_sUserCode);
		
        msgIntent.setPackage(CharterSupport.resolvePackageName(context, "com.obrilio.android.driveractivities"));
        // Start service
        ComponentName cn = context.startService(msgIntent);
        if (cn == null) {
        	Log.e("DriverActivitiesIntentHelper", "msgDrvActivity: DriverActivityService could not be started (not installed?)");
        }
    }
	
	/**
	 * Message to the Driving Activity to stop the activity
	 */
    public static void stopCurrentActivity(Context context) {
		
        // Carries no data or extras; the service decides which activity is current.
        Intent msgIntent = new Intent("com.obrilio.android.intents.DriverActivityService.STOP_CURRENT_ACTIVITY");
		
        msgIntent.setPackage(CharterSupport.resolvePackageName(context, "com.obrilio.android.driveractivities"));
        // Start service
        ComponentName cn = context.startService(msgIntent);
        if (cn == null) {
            Log.e("DriverActivitiesIntentHelper", "stopCurrentActivity: DriverActivityService could not be started (not installed?)");
        }
    }
}
