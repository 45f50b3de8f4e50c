package com.obrilio.android.lib.messaging.providers;

/**
 * Keys of the values stored in the messaging shared preferences.
 */
public final class MessagingProviderInfo$SharedPreferences {

    /**
     * Keys for the preferences named MessagingProviderInfo.PREFS_NAME. Several key strings differ
     * from the field names, for example FLEET_ID is "FLEETID", so use the constants rather than
     * literals.
     */
    public static final String FLEET_ID = "FLEETID";
    public static final String BOX_ID = "BOXID";
    public static final String SERVER_IP = "SERVER_IP";
    public static final String SERVER_TCPPORT = "SERVER_TCP_PORT";
    public static final String SERVER_UDPPORT = "SERVER_UDP_PORT";
    public static final String CLIENT_UDPPORT = "CLIENT_UDP_PORT";
    public static final String MAX_RETRIES = "MAX_RETRIES";
    public static final String EXPIRATION_TIME = "EXPIRATION_TIME";
    public static final String OWNER_COMPANY = "OWNER_COMPANY";
    public static final String LICENCE_PLATE = "LICENCE_PLATE";
    public static final String LANGUAGE = "LANGUAGE";
    public static final String TRUCK_TYPE = "TRUCK_TYPE";
    public static final String INTERVAL = "INTERVAL";
    public static final String SOUND_ON = "SOUND_ON";
    public static final String SOUND_IGNITION = "SOUND_IGNITION";
    public static final String LOG_GPS = "LOG_GPS";
    public static final String CONTINUOUS_POSITIONING = "CONTINUOUS_POSITIONING";
    public static final String IDENTIFIED_MODE = "IDENTIFIED_MODE";
    public static final String DELETE_AFTER_LOGOFF = "DELETE_AFTER_LOGOFF";

    /**
     * Prevents instances of this class from being created, as this class only contains constants.
     */
    private MessagingProviderInfo$SharedPreferences() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
