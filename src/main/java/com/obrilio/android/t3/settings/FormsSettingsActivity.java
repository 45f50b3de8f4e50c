/*
 * Preference screen for the T3 settings: it inflates the settings layout and preference XML and
 * binds them to the "t3_preferences" store held by the T3Settings singleton.
 */
package com.obrilio.android.t3.settings;

import android.os.Bundle;

import com.obrilio.android.lib.settings.pref.BasePrefActivity;
import com.obrilio.android.resources2.LayoutIds;
import com.obrilio.android.resources2.XmlIds;

public class FormsSettingsActivity extends BasePrefActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setupPreferences(LayoutIds.t3_main_settings, XmlIds.t3_preferences, "t3_preferences", T3Settings.getInstance(this));

    }

}
