/*
 * Reads typed preference values from one private SharedPreferences file. Each value is looked up
 * under the preference's key, indexed by an optional number, and falls back to the preference's
 * default when that key is absent. isActive answers true exactly once per instance, so a loop
 * driven by it visits this single entry one time. getCount reports the index, or 0 when there is
 * none.
 */
package com.obrilio.android.lib.messaging.settings;

import android.content.Context;
import android.content.SharedPreferences;

class SharedPreferenceReader implements ItemState {
    private final SharedPreferences prefs;
    /**
     * Passed to getIndexedKey on every read; it is null when the two-argument constructor is used.
     */
    private final Integer index;
    private boolean consumed=false;

    public SharedPreferenceReader(Context context, String name) {
        this(context,name, null);
    }

    public SharedPreferenceReader(Context context, String pkgName, Integer index) {
        this.prefs = context.getSharedPreferences(pkgName, Context.MODE_PRIVATE);
        this.index = index;
    }

    @Override
    public int getIntValue(IntPreference i) {
        return prefs.getInt(i.getIndexedKey(index), i.getDefaultValue());
    }

    @Override
    public String getStringValue(StringPreference2 s) {
        return prefs.getString(s.getIndexedKey(index), s.getDefaultValue());
    }

    @Override
    public float getFloatValue(FloatPreference l) {
        return prefs.getFloat(l.getIndexedKey(index), l.getDefaultValue());
    }

    @Override
    public boolean isEnabledFor(BooleanPreference booleanPreference) {
        return prefs.getBoolean(booleanPreference.getIndexedKey(index), booleanPreference.getDefaultValue());
    }

    @Override
    public boolean isVisibleFor(Preference<?> tCSettingItem) {
        return true;
    }

    @Override
    public boolean isActive() {
        // A shared preferences file holds exactly one entry
        if (this.consumed) {
            return false;
        }
        // Set before returning true so that the second and later calls return false; reset leaves
        // it untouched.
        this.consumed=true;
        return true;
    }

    @Override
    public int getCount() {
        return this.index!=null?this.index:0;
    }

    @Override
    public void reset() {
    }
}
