package com.obrilio.android.lib.messaging.providers;

import java.util.ArrayList;

/**
 * Valid columns for the destinationDetail table.
 * 
 */
public final class MessagingProviderInfo$DestinationDetail {

    /** Protocol */
    public static final String PROTOCOL = "protocol";

    /** Polling interval. */
    public static final String POLLING_INTERVAL = "pollingInterval";

    /** Destination id */
    public static final String DESTINATION_ID = "destinationID";

    /** Host name */
    public static final String HOST_NAME = "ip";

    /** tcp port */
    public static final String TCP = "tcp";

    /** udp port */
    public static final String UDP = "udp";
    
    /** udp type */
    public static final String UDP_TYPE = "udpType";

    /**
     * Details row id.
     */
    public static final String ID = "ID";

    /** Info if the GPS Log should be send via UDP or not. */
    public static final String LOG_GPS_UDP_TIMES = "logGpsUdpTimes";

    /** Columns watched for settings changes. */
    public static final ArrayList<String> WATCHED_SETTINGS;
    static {
        // Every column of the detail table is watched, including ID and DESTINATION_ID.
        WATCHED_SETTINGS = new ArrayList<String>();
        WATCHED_SETTINGS.add(ID);
        WATCHED_SETTINGS.add(DESTINATION_ID);
        WATCHED_SETTINGS.add(PROTOCOL);
        // HOST_NAME maps to the column "ip", not "hostName".
        WATCHED_SETTINGS.add(HOST_NAME);
        WATCHED_SETTINGS.add(TCP);
        WATCHED_SETTINGS.add(UDP);
        WATCHED_SETTINGS.add(POLLING_INTERVAL);
        WATCHED_SETTINGS.add(LOG_GPS_UDP_TIMES);
        WATCHED_SETTINGS.add(UDP_TYPE);
    }

    /**
     * Always throws. This class only holds constants.
     */
    private MessagingProviderInfo$DestinationDetail() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
