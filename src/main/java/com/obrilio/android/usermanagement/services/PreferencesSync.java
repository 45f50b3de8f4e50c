package com.obrilio.android.usermanagement.services;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;
import com.obrilio.android.usermanagement.settings.BroadcastingUserManagementPreferences;

import java.util.Locale;

/**
 * Applies the language preferences: the driver's language when there is a driver, otherwise the
 * default language of the user management settings. Language numbers follow the order of the
 * default_language entries (english ... hungarian).
 */
public final class PreferencesSync {

	private static final String[] LANGUAGES = {
		"en", "nl", "fr", "de", "es", "pl", "it", "bg", "sk", "fi", "sv", "cs", "ro", "hu"
	};

	/**
	 * Global sync: the current driver's language, or the default language when nobody drives.
	 */
	public static void syncPreferences(final Context context) {
		Integer language = readLanguage(context, UserManagementContract.DRIVER_ONLY_URI);
		if (language == null) {
			language = BroadcastingUserManagementPreferences.getInstance(context).getDefaultLanguage();
		}
		applyLanguage(context, language);
	}

	/**
	 * Per-user sync: the given user's language, when the user exists.
	 */
	public static void syncPreferences(final Context context, final Uri user) {
		Integer language = readLanguage(context, user);
		if (language != null) {
			applyLanguage(context, language);
		}
	}

	public static void sync(final Context context) {
		syncPreferences(context);
	}

	private static Integer readLanguage(final Context context, final Uri uri) {
		Integer language = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[]{"language"}, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst() && !cursor.isNull(0)) {
					language = cursor.getInt(0);
				}
			} finally {
				cursor.close();
			}
		}
		return language;
	}

	private static void applyLanguage(final Context context, final int language) {
		if (language < 0 || language >= LANGUAGES.length) {
			Log.w("PreferencesSync", "Unknown language " + language + " -> ignoring");
			return;
		}
		Locale locale = new Locale(LANGUAGES[language]);
		Resources resources = context.getApplicationContext().getResources();
		Configuration configuration = new Configuration(resources.getConfiguration());
		if (!locale.equals(configuration.locale)) {
			configuration.locale = locale;
			resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		}
	}
}
