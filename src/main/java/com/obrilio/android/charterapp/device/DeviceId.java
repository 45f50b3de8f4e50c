package com.obrilio.android.charterapp.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * The id of this device: the one shown before activation, reported with crashes and matched
 * against a license's system id. Taken from the platform's ANDROID_ID where there is one, else
 * made once and kept in the app's preferences, so it stays the same for the device.
 */
public class DeviceId {

	private static final String PREFS = "device_id";

	final Context context;

	public DeviceId(Context context) {
		this.context = context;
	}

	public UUID getId() {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId != null) {
			return UUID.nameUUIDFromBytes(androidId.getBytes());
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString("id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("id", id).commit();
		}
		return UUID.fromString(id);
	}

	public UUID getDeviceId() {
		return getId();
	}
}
