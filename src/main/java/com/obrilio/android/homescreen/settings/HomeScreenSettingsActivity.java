/*
 * Shows the home screen settings screen by binding the main settings layout and the preference XML
 * to the "home_screen_preferences" store through the shared HomeScreenPreferences instance.
 */
package com.obrilio.android.homescreen.settings;

import android.os.Bundle;

import com.obrilio.android.homescreen.LayoutResources;
import com.obrilio.android.homescreen.XmlResources;
import com.obrilio.android.lib.settings.pref.BasePrefActivity;

public class HomeScreenSettingsActivity extends BasePrefActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPreferences(LayoutResources.home_screen_main_settings,
            XmlResources.home_screen_preferences, "home_screen_preferences",
            HomeScreenPreferences.getInstance(this));
    }

}
