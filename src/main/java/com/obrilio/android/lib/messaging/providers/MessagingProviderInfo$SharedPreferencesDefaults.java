package com.obrilio.android.lib.messaging.providers;

/**
 * Default values for the messaging shared preferences.
 */
public final class MessagingProviderInfo$SharedPreferencesDefaults {
    /**
     * Stored as the string "1", not an int.
     */
    public static final String CONTINUOUS_POSITIONING = "1";
    
    /**
     * Prevents instances of this class from being created, as this class only contains constants.
     */
    private MessagingProviderInfo$SharedPreferencesDefaults() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
