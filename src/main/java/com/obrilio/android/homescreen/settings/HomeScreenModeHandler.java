/*
 * Gathers the mode and name values of a settings block and applies them to the home screen white
 * list on commit: 0 enables the named component, 1 removes it and 2 clears the whole list. Any
 * other mode is only logged.
 */
package com.obrilio.android.homescreen.settings;

import android.content.ComponentName;
import android.util.Log;

import com.obrilio.android.lib.messaging.settings.DefaultEditor;

class HomeScreenModeHandler extends DefaultEditor {

    private int mode;
    private String name;

    @Override
    public void putInt(String key, int value) {
        // The key is ignored, so every int put overwrites mode and the last one wins; putString
        // treats name the same way.
        this.mode = value;
    }

    @Override
    public void putString(String key, String value) {
        this.name = value;
    }

    @Override
    public boolean commit() {
        // The name must be in the package/class form of flattenToShortString, which is the key
        // format the white list stores.
        ComponentName componentName = ComponentName.unflattenFromString(this.name);

        switch (this.mode) {
        case 0: // add the component to the white list
            
            HomeScreenPreferences.getInstance(this.context).enableComponent(componentName);
            break;

        case 1: // remove the component from the white list
            
            HomeScreenPreferences.getInstance(this.context).removeComponent(componentName);
            break;

        case 2: // clear the white list
            
            HomeScreenPreferences.getInstance(this.context).clearWhiteList();
            break;

        default:
            Log.e("HomeScreenSettingsService", "Unknown mode: aMode");
            break;
        }

        // Reports success whatever the mode, including an unknown one.
        return true;
    }

}
