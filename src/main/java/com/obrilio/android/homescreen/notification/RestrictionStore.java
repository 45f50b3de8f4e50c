/*
 * Keeps the ignition and user identification state in the private "restriction_store" preferences,
 * under the keys ignition_status, ignition_time and identified_status. Broadcasts update it
 * through handleRestrictionIntent, and initRestrictionState fills in missing values from the
 * vehicle service and the user management provider. isIdentified and isRestricted read it for the
 * notification code. A switch from unidentified to identified schedules an INIT of the
 * notification service five seconds later.
 */
package com.obrilio.android.homescreen.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.obrilio.android.homescreen.settings.HomeScreenPreferences;
import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;
import com.obrilio.android.lib.vehicleservice.VehicleServiceBinder;
import com.obrilio.android.util.CharterSupport;

public final class RestrictionStore {

	public static void handleRestrictionIntent(Context context, Intent intent) {
		final String action = intent.getAction();
		if (action.equals("com.obrilio.android.vehicleservice.IGNITION_ON") || action.equals("com.obrilio.android.vehicleservice.IGNITION_OFF")) {
			// Both ignition events store a time, taken from extra_time or else the current time,
			// and isRestricted measures its window from it.
			saveIgnitionStatus(context, intent.getAction().equals("com.obrilio.android.vehicleservice.IGNITION_ON"), intent.getLongExtra("extra_time", System.currentTimeMillis()));
		} else if (action.equals("com.obrilio.android.intent.action.USER_CHANGED")) {
			// The old value is read before the new one is saved, so a transition can be detected.
			boolean identified = isIdentified(context);
			boolean newStatus = queryIdentifiedStatus(context);
			saveIdentifiedStatus(context, newStatus);
			if (!identified && newStatus) {
				AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				// This is an elapsed-realtime alarm 5000 ms out. Setting it again with a matching
				// intent replaces the earlier one, so rapid user changes yield a single INIT.
				alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 5000l, PendingIntent.getService(context, 0, new Intent("com.obrilio.android.action.INIT_NOTIFICATION").setPackage(CharterSupport.resolvePackageName(context, "com.obrilio.android.homescreen")), PendingIntent.FLAG_CANCEL_CURRENT));
			}
		}
	}
	
	public static void initRestrictionState(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("restriction_store", Context.MODE_PRIVATE);
		// The vehicle service is asked when the status is missing or stored as off.
		if (!prefs.contains("ignition_status") || !prefs.getBoolean("ignition_status", false)) {
			Log.w("RestrictionStore", "No ignition status found, getting it from the vehicle service!");
			try {
				if(CharterSupport.isCharterApp(context))
				{
					// charter apps do not query the vehicle service
				}
				else if (VehicleServiceBinder.getInstance(context, "RestrictionStore").ensureBound()) {
					try {
					boolean ignitionStatus = VehicleServiceBinder.getInstance().getVehicleService().isIgnitionOn();
					// Only a missing or false status reaches here, so this saves only when
					// ignition is on. An off reading leaves a missing key missing, and the query
					// repeats on the next init.
					if (ignitionStatus != prefs.getBoolean("ignition_status", false)) {
						saveIgnitionStatus(context, ignitionStatus, System.currentTimeMillis());
					}
					} finally {
						// The binder is unbound even when the call throws.
						VehicleServiceBinder.getInstance().unbind();
					}
				}
			} catch (RemoteException e) {
				Log.e("RestrictionStore", "Exception getting isgnition state", e);
			}
		}
		// Asked only while the key is absent; later changes arrive through USER_CHANGED.
		if (!prefs.contains("identified_status")) {
			Log.w("RestrictionStore", "No user identification status found, getting it from the usermanagement service!");
			boolean newStatus = false;
			Cursor cursor = context.getContentResolver().query(UserManagementContract.SYSTEM_AUTH_STATUS_URI, new String[] { "numberAuthUsers" }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						// Identified means a count above zero; a null cursor or no row leaves it
						// false.
						newStatus = cursor.getInt(0) > 0;
					}
				} finally {
					cursor.close();
				}
			}
			saveIdentifiedStatus(context, newStatus);
		}
	}
	
	/**
	 * Read the identified state from the usermanagement service
	 */
	private static boolean queryIdentifiedStatus(Context context) {
		// Runs the same query as initRestrictionState and returns false for a null cursor, no row
		// or a count of zero.
		boolean status = false;
		Cursor cursor = context.getContentResolver().query(UserManagementContract.SYSTEM_AUTH_STATUS_URI, new String[] { "numberAuthUsers" }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					status = cursor.getInt(0) > 0;
				}
			} finally {
				cursor.close();
			}
		}
		return status;
	}
	
	/**
	 * Save a new identified state
	 */
	private static boolean saveIdentifiedStatus(Context context, boolean identified) {
		SharedPreferences prefs = context.getSharedPreferences("restriction_store", Context.MODE_PRIVATE); 
		Editor edit = prefs.edit();
		edit.putBoolean("identified_status", identified);
		// commit writes synchronously and returns whether it succeeded; callers here ignore the
		// result.
		return edit.commit();
	}
	
	private static boolean saveIgnitionStatus(Context context, boolean ignition, long time) {
		SharedPreferences prefs = context.getSharedPreferences("restriction_store", Context.MODE_PRIVATE); 
		Editor edit = prefs.edit();
		// Status and time are written in one commit.
		edit.putBoolean("ignition_status", ignition).putLong("ignition_time", time);
		return edit.commit();
	}

	public static boolean isIdentified(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("restriction_store", Context.MODE_PRIVATE);
		// Defaults to false before anything is stored.
		return prefs.getBoolean("identified_status", false);
	}
	
	public static boolean isRestricted(Context context, boolean force) {
		// With sound off the result is false, even when force is true.
		if (HomeScreenPreferences.getInstance(context).isSoundOn()) {
			SharedPreferences prefs = context.getSharedPreferences("restriction_store", Context.MODE_PRIVATE);
			// Because && binds tighter than ||, the result is true for force, for ignition on, or
			// for a stored nonzero time within getSoundIgnitionMillis of now. For example, with a
			// 30000 ms window, an ignition-off event stored 10000 ms ago gives true, and one
			// stored 40000 ms ago gives false.
			if (force || prefs.getBoolean("ignition_status", false) || prefs.getLong("ignition_time", 0) != 0 && System.currentTimeMillis() - prefs.getLong("ignition_time", 0) < HomeScreenPreferences.getInstance(context).getSoundIgnitionMillis()) {
				return true;
			}
		}
		return false;
	}
	
}
