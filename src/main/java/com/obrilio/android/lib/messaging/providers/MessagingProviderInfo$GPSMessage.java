package com.obrilio.android.lib.messaging.providers;

/**
 * Column names for the gps table (Table.GPS).
 */
public final class MessagingProviderInfo$GPSMessage {

    /** Id */
    public static final String ID = "ID";

    /** latitude */
    public static final String LATITUDE = "latitude";

    /** longitude */
    public static final String LONGITUDE = "longitude";

    /** altitude */
    public static final String ALTITUDE = "altitude";

    /** heading */
    public static final String HEADING = "heading";

    /** accuracy */
    public static final String ACCURACY = "accuracy";

    /** speed */
    public static final String SPEED = "speed";

    /** timestamp */
    public static final String TIMESTAMP = "timeStamp";

    /**
     * Always throws. This class only holds column names.
     */
    private MessagingProviderInfo$GPSMessage() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
