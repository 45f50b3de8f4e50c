/*
 * Records a count pushed for a named component class by storing it in the home screen preferences.
 * Intents with other actions are ignored.
 */
package com.obrilio.android.homescreen;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.obrilio.android.homescreen.settings.HomeScreenPreferences;

/**
 * Stores number updates sent to the home screen.
 */
public class HomeScreenUpdateService extends IntentService {

    public HomeScreenUpdateService() {
        super("HomeScreenUpdateService");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.obrilio.android.action.intent.UPDATE_NUMBER")) {
            String className = intent.getStringExtra("extra_class");
            // A missing number extra is stored as -1.
            int number = intent.getIntExtra("extra_number", -1);
            // Null or empty class names are dropped, so nothing is stored without a key.
            if (className != null && !TextUtils.isEmpty(className)) {
                HomeScreenPreferences.getInstance(this).setNumber(className, number);
            }
        }
    }

}
