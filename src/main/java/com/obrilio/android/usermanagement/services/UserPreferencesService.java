/*
 * Syncs the global preferences and, when a userURI extra is given, that user's preferences
 * followed by the global ones again.
 */
package com.obrilio.android.usermanagement.services;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

public class UserPreferencesService extends IntentService
{
    public UserPreferencesService()
    {
        super("UserPreferencesService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // Sync the global preferences
        PreferencesSync.syncPreferences(this);

        // With no intent or no userURI, only the first global sync runs.
        if (intent != null)
        {
            // Sync the user preferences (if any)
            Uri uri = intent.getParcelableExtra("userURI");

            if (uri != null)
            {
                PreferencesSync.syncPreferences(this, uri);

                // Sync the global preferences again
                PreferencesSync.syncPreferences(this);
            }
        }
    }
}
