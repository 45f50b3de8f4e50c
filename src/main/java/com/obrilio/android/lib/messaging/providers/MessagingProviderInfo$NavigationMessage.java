package com.obrilio.android.lib.messaging.providers;

/**
 * Column names for the navigation table (Table.NAVIGATION).
 */
public final class MessagingProviderInfo$NavigationMessage {

    /** Id */
    public static final String ID = "ID";

    /** Title */
    public static final String TITLE = "title";

    /** Latitude */
    public static final String LATITUDE = "latitude";

    /** Longitude */
    public static final String LONGITUDE = "longitude";

    /** Message detail id */
    public static final String MESSAGEDETAIL_ID = "messageDetailID";

    private MessagingProviderInfo$NavigationMessage() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
