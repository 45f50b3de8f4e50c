/*
 * Defines the user management preference keys and their defaults, and reads them back from the
 * shared preference file named user_management_preferences. UserManagementSettingsService groups
 * the same static preference objects into settings blocks. Each getter builds a new reader from
 * preferenceFile on every call, so it returns the value stored at that moment. The constructor
 * opens the same file and registers the instance as its change listener, so each concrete subclass
 * decides what happens when a value changes.
 */
package com.obrilio.android.usermanagement.settings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.obrilio.android.lib.messaging.settings.BooleanPreference;
import com.obrilio.android.lib.messaging.settings.IntPreference;
import com.obrilio.android.lib.messaging.settings.ProviderBlockDefinition;
import com.obrilio.android.lib.messaging.settings.StringPreference2;
import com.obrilio.android.lib.settings.providers.BaseSettingsProvider;
import com.obrilio.android.util.CharterSupport;

public abstract class BaseUserManagementPreferences extends BaseSettingsProvider {
    /**
     * Every getter calls createDefaultReader on this definition rather than keeping a reader.
     */
    private static ProviderBlockDefinition preferenceFile = new ProviderBlockDefinition(
            "user_management_preferences");
    
    /**
     * The last constructor argument of each preference equals its position in the group array
     * UserManagementSettingsService registers it in; for example cacheKeepTime is 1 and is second
     * in generalSettings.
     */
    public static final BooleanPreference digitalTachoEnabled =
            new BooleanPreference("digital_tacho_enabled", false, 0);
    
    @Deprecated
    public static final IntPreference digitalTachoDelay =
            new IntPreference("digital_tacho_delay", 60, 1);
    
    public static final BooleanPreference manualLogonEnabled =
            new BooleanPreference("manual_logon_enabled", false, 0);
    
    public static final IntPreference sourceHistoryTime =
            new IntPreference("source_history_time", 14, 0);
    
    public static final IntPreference cacheKeepTime =
            new IntPreference("cache_keep_time", 3, 1);
    
    public static final IntPreference defaultLanguage =
            new IntPreference("default_language", 0, 2);
    
    public static final BooleanPreference autoSignon =
            new BooleanPreference("auto_signon", false, 3);
    
    public static final IntPreference pendingLogOffDelay =
            new IntPreference("pending_log_off_delay", 120, 4);
    
    public static final IntPreference maxSignedUsers =
        new IntPreference("max_signed_users", 1, 5);
    
    /**
     * The four source preferences are in no registered group; their last arguments, 0 to 3, follow
     * the order in which buildSourceMessage adds the parameters of each source block.
     */
    public static final StringPreference2 sourceCaseType =
            new StringPreference2("sourceCaseType", "", 0);
    
    public static final StringPreference2 sourceCaseValue =
            new StringPreference2("sourceCaseValue", "", 1);
    
    public static final StringPreference2 sourceFullName =
            new StringPreference2("sourceFullName", "", 2);

    public static final IntPreference source =
            new IntPreference("source", 0, 3);

    protected BaseUserManagementPreferences(Context context) {
        super(context);

        try {
    		// The package name is resolved through CharterSupport, and the context is replaced
    		// before the preference file is opened below; CONTEXT_IGNORE_SECURITY allows the other
    		// package's context to be created.
    		this.context = context.createPackageContext(
    		    CharterSupport.resolvePackageName(context, "com.obrilio.android.usermanagement"),
    		    Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException exception) {
            // If the package is not found, the caller's own context is kept and construction still
            // succeeds.
            Log.e("BaseUserManagementPreferences", "Exception", exception);
            this.context = context;
        }

		preferences = getContext().getSharedPreferences(
                "user_management_preferences",
                Context.MODE_PRIVATE);

		// Because of this registration, every instance receives changes to the file through its
		// subclass's onSharedPreferenceChanged.
		preferences.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public boolean isSyncEnabled() {
		return true;
	}

    public boolean isDigitalTachoEnabled() {
        return (digitalTachoEnabled.readValue(preferenceFile.createDefaultReader(getContext())));
    }

    public boolean isManualLogonEnabled() {
        return manualLogonEnabled.readValue(preferenceFile.createDefaultReader(getContext()));
    }

    public int getSourceHistoryTime() {
        return sourceHistoryTime.readValue(preferenceFile.createDefaultReader(getContext()));
    }
    
    public int getCacheKeepTime() {
        return cacheKeepTime.readValue(preferenceFile.createDefaultReader(getContext()));
    }
    
    public int getDefaultLanguage() {
        return defaultLanguage.readValue(preferenceFile.createDefaultReader(getContext()));
    }
    
    public boolean isAutoSignon() {
        return autoSignon.readValue(preferenceFile.createDefaultReader(getContext()));
    }
    
    /**
     * The value is stored in seconds and scaled to milliseconds, so the default 120 gives 120000;
     * a stored value above 2147483 overflows int.
     */
    public int getPendingLogOffDelayMs() {
        return pendingLogOffDelay.readValue(preferenceFile.createDefaultReader(getContext())) * 1000;
    }

    public int getMaxSignedUsers() {
        return maxSignedUsers.readValue(preferenceFile.createDefaultReader(getContext()));
    }
}
