/*
 * Prefixes a version with /preferences/, so "v2" gives "/preferences/v2".
 */
package com.obrilio.android.lib.messaging.services;

public final class PreferencesPath {

	public static String preferencesPath(String preferencesVersion) {
		return "/preferences/" + preferencesVersion;
	}
}
