package com.obrilio.android.host;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;
import com.obrilio.android.messaging.services.GpsLocationManager;
import com.obrilio.android.messaging.services.MessagingPreferences;
import com.obrilio.android.messaging.services.SignedOnMonitor;
import com.obrilio.android.stubs.HomeBaseStandIn;

import java.lang.reflect.Field;

/**
 * The setup that the tests against the home base stand-in share: the messaging singletons set up
 * anew, the home base reached through the app's own destination settings, and what the tests read
 * back (the messages posted to the home base, the rows the app stored).
 */
public final class HomeBaseSetup {

	private HomeBaseSetup() {
	}

	/** The singletons that the app sets up keep the first test's context: set them up anew. */
	public static void resetSingletons(Context context) throws Exception {
		clear(MessagingPreferences.class, "INSTANCE");
		MessagingPreferences.getInstance(context);
		clear(SignedOnMonitor.class, "instance");
		SignedOnMonitor.getInstance(context);
		clear(GpsLocationManager.class, "instance");
		GpsLocationManager.initialize(context);
	}

	/** Sets a static field of the app back to null. */
	public static void clear(Class<?> cls, String name) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/**
	 * Makes this unit 12.34 and home base 7.8 its default destination, reached on 127.0.0.1 at the
	 * stand-in's ports, with the given UDP position type and an hour between polls.
	 */
	public static void connect(Context context, HomeBaseStandIn homeBase, int udpType) {
		context.getSharedPreferences("messaging_preferences", Context.MODE_PRIVATE).edit()
				.putInt("FLEETID", 12).putInt("BOXID", 34).commit();
		ContentValues destination = new ContentValues();
		destination.put("DestID", 1);
		destination.put("name", "HB");
		destination.put("visible", 1);
		destination.put("isDefault", 1);
		destination.put("destinationFleetID", 7);
		destination.put("destinationBoxID", 8);
		destination.put("settingsDestination", 1);
		context.getContentResolver().insert(MessagingProviderInfo.DESTINATION_URI, destination);
		ContentValues detail = new ContentValues();
		detail.put("ID", 1);
		detail.put("destinationID", 1);
		detail.put("protocol", 1);
		detail.put("ip", "127.0.0.1");
		detail.put("tcp", homeBase.getHttpPort());
		detail.put("udp", homeBase.getUdpPort());
		detail.put("udpType", udpType);
		detail.put("pollingInterval", 3600);
		detail.put("logGpsUdpTimes", 0);
		context.getContentResolver().insert(MessagingProviderInfo.DESTINATION_DETAIL_URI, detail);
	}

	/** The first message posted to the home base that contains the given part, or null. */
	public static String posted(HomeBaseStandIn homeBase, String part) {
		for (String message : homeBase.getPostedMessages()) {
			if (message.contains(part)) {
				return message;
			}
		}
		return null;
	}

	/** The number of rows that the app's provider gives for the query. */
	public static int count(Context context, Uri uri, String selection, String... args) {
		Cursor cursor = context.getContentResolver().query(uri, null, selection, args, null);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}
}
