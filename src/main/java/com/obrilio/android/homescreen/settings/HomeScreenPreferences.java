package com.obrilio.android.homescreen.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.obrilio.android.lib.messaging.settings.BooleanPreference;
import com.obrilio.android.lib.messaging.settings.IntPreference;
import com.obrilio.android.lib.messaging.settings.ProviderBlockDefinition;
import com.obrilio.android.lib.messaging.settings.StringPreference2;
import com.obrilio.android.lib.settings.providers.BaseSettingsProvider;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class to handle shared preferences of home screen application
 */
public final class HomeScreenPreferences extends BaseSettingsProvider {

    /**
     * Settings block group definition for the home screen preferences group.
     */
    public static final ProviderBlockDefinition homeScreenPreferencesGroup =
            new ProviderBlockDefinition("home_screen_preferences");

    public static final IntPreference iconsPerRow =
            new IntPreference("home_screen_icon_per_row", 3, 0);

    public static final IntPreference iconRows =
            new IntPreference("home_screen_icon_rows", 2, 1);

    public static final IntPreference mode =
                    new IntPreference("mode", 0, 0);

    public static final StringPreference2 name =
            new StringPreference2("name", "", 1);

    public static final BooleanPreference soundOn =
            new BooleanPreference("SOUND_ON", true, 0);

    public static final IntPreference soundIgnition =
            new IntPreference("SOUND_IGNITION", 300, 1);

    private final SharedPreferences whiteListPreferences;

    private final SharedPreferences numberPreferences;

    private static HomeScreenPreferences instance = null;

    private HomeScreenPreferences(Context context) {
        super(context);
        preferences = context.getSharedPreferences("home_screen_preferences", Context.MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(this);

        this.whiteListPreferences = context.getSharedPreferences("home_screen_white_list", Context.MODE_PRIVATE);
        this.numberPreferences = context.getSharedPreferences("home_screen_number", Context.MODE_PRIVATE);
    }

    /**
     * Creates a new HomeScreenPreferences object.
     * 
     * @param context
     *            The context
     * @return The singleton.
     */
    public synchronized static HomeScreenPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new HomeScreenPreferences(context);
        }
        return instance;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        HomeScreenSettingsService.sendPreferenceChanged(getContext(), key, HomeScreenSettingsService.class);
    }

    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        this.preferences.registerOnSharedPreferenceChangeListener(listener);
        this.whiteListPreferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        this.preferences.unregisterOnSharedPreferenceChangeListener(listener);
        this.whiteListPreferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public void registerNumberListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        this.numberPreferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterNumberListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        this.numberPreferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public boolean isSyncEnabled() {
        return true;
    }

    /**
     * Returns the number of icons per row to be show in layouts
     * 
     * @param context
     *            the context
     * @return the number of icons per row
     */
    public int getIconsPerRow(Context context) {
        return iconsPerRow.readValue(homeScreenPreferencesGroup.createDefaultReader(getContext()));
    }

    /**
     * Returns the number as maximum rows of icons
     * 
     * @param context
     *            the context
     * @return the maximum number of icon rows
     */
    public int getIconRows(Context context) {
        return iconRows.readValue(homeScreenPreferencesGroup.createDefaultReader(getContext()));
    }

    /**
     * Removes any and all preferences from the whitelist for the specified
     * package
     * 
     * @param packageName
     *            the package to be removed
     */
    public void removeAllForPackage(String packageName) {

        Map<String, ?> preferences = this.whiteListPreferences.getAll();
        SharedPreferences.Editor prefsEdit = this.whiteListPreferences.edit();

        for (String key : preferences.keySet()) {
            ComponentName componentName = ComponentName.unflattenFromString(key);
            if (componentName.getPackageName().equals(packageName)) {
                prefsEdit.remove(key);
            }
        }

        prefsEdit.commit();
    }

    /**
     * Removes the component from the whitelist
     * 
     * @param componentName
     *            the component name
     */
    public void removeComponent(ComponentName componentName) {
        SharedPreferences.Editor prefsEdit = this.whiteListPreferences.edit();
        prefsEdit.remove(componentName.flattenToShortString());
        prefsEdit.commit();
    }

    /**
     * Enables the component name in the whitelist, even if not actually
     * available on the system.
     * 
     * @param componentName
     *            the component name
     */
    public void enableComponent(ComponentName componentName) {
        SharedPreferences.Editor prefsEdit = this.whiteListPreferences.edit();
        prefsEdit.putBoolean(componentName.flattenToShortString(), true);
        prefsEdit.commit();
    }

    /**
     * Removes all items from the whitelist
     */
    public void clearWhiteList() {
        SharedPreferences.Editor prefsEdit = this.whiteListPreferences.edit();
        prefsEdit.clear();
        prefsEdit.commit();
    }

    /**
     * Returns whether the component is enabled in the white list.
     * 
     * @param componentToBeChecked
     *            the component name
     * @return true if the component is enabled, false otherwise
     */
    public boolean isComponentEnabled(ComponentName componentToBeChecked) {

        String compName = componentToBeChecked.flattenToShortString();
        boolean isMatched = this.whiteListPreferences.getBoolean(compName, false);

        return isMatched;
    }

    /**
     * Returns whether or not there are any items in the home screen white list
     * that are enabled.
     * 
     * @return true if whitelist has any items, false otherwise
     */
    public boolean hasEnabledComponents() {
        if (this.whiteListPreferences.getAll().size() > 0) {
            if (this.whiteListPreferences.getAll().containsValue(true)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the raw white list keys, suitable for displaying in the settings
     * 
     * @return String array of component names
     */
    public String[] getWhiteListKeys() {
        Set<String> set = this.whiteListPreferences.getAll().keySet();
        return set.toArray(new String[set.size()]);
    }

    /**
     * Returns the launcher activities, without the T3HOME activities and
     * without the first activity of this application's own package.
     * 
     * @return a List of launcher activities
     */
    public synchronized List<ResolveInfo> getLauncherActivities() {

        Intent toQuery = new Intent(Intent.ACTION_MAIN);
        toQuery.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> res = getContext().getPackageManager().queryIntentActivities(toQuery, PackageManager.GET_DISABLED_COMPONENTS);

        List<ResolveInfo> t3HomeActivities = getT3HomeActivities();
        for (ResolveInfo activity : t3HomeActivities) {
            for (ResolveInfo resolveInfo : res) {
                if (activity.activityInfo.name.equals(resolveInfo.activityInfo.name)) {
                    res.remove(resolveInfo);
                    break;
                }
            }
        }

        String myPackage = this.getContext().getApplicationContext().getPackageName();
        for (ResolveInfo resolveInfo : res) {
            if (resolveInfo.activityInfo.packageName.equals(myPackage)) {
                res.remove(resolveInfo);
                break;
            }
        }
        
        return res;

    }

    /**
     * Returns the activities handling the T3HOME action and category,
     * including disabled ones.
     * @return a List of T3HOME activities found in the package manager
     */
    public synchronized List<ResolveInfo> getT3HomeActivities() {
        Intent toQuery = new Intent("com.obrilio.android.intent.action.T3HOME");
        toQuery.addCategory("com.obrilio.android.intent.category.T3HOME");
        return getContext().getPackageManager().queryIntentActivities(toQuery, PackageManager.GET_DISABLED_COMPONENTS);
    }

    /**
     * @return a list of all installed packages, including their activities
     */
    public synchronized List<PackageInfo> getInstalledPackages() {
        return getContext().getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
    }   

    /**
     * Stores a number under the given name
     * @param name the name of the number
     * @param number the number to store
     */
    public void setNumber(String name, int number) {

        SharedPreferences.Editor prefsEdit = this.numberPreferences.edit();

        prefsEdit.putInt(name, number);
        prefsEdit.commit();
    }

    /**
     * Retrieves the number stored for the given name.  
     * @param name the name of the number
     * @return The desired number, or -1 if it wasn't found or hasn't been set.
     */
    public int getNumber(String name) {
        return this.numberPreferences.getInt(name, -1);
    }

    /**
     * Register whitelist changed listener in order to inform running activities
     * about whitelist items changes
     * 
     * @param listener
     *            the Listener to be registered
     */
    public void registerWhiteListListener(
            final SharedPreferences.OnSharedPreferenceChangeListener listener) {
        this.whiteListPreferences.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Returns the sound ignition timeout as milliseconds as configured in the
     * preferences. Preferences in seconds are translated to
     * milliseconds by multiplying them with 1000.
     * 
     * @return The sound ignition timeout in milliseconds as configured in the
     *         preferences.
     */
    public int getSoundIgnitionMillis() {
        return soundIgnition.readValue(homeScreenPreferencesGroup.createDefaultReader(getContext())) * 1000;
    }

    /**
     * Returns if sound play is enabled or disabled.
     * 
     * @return True if sound is enabled, false otherwise.
     */
    public boolean isSoundOn() {
        return soundOn.readValue(homeScreenPreferencesGroup.createDefaultReader(getContext()));
    }

}
