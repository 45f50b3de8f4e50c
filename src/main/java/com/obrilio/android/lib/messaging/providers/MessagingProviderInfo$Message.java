package com.obrilio.android.lib.messaging.providers;

/**
 * Columns shared by all of the message tables content providers:
 *
 */
public final class MessagingProviderInfo$Message {

    public static final String MESSAGE_TIME="messageTime";

    public static final String ID = "MID";

    public static final String CREATION_TIME = "creationTime";

    public static final String DESTINATION_ID = "destinationID";

    public static final String STATUS = "status";

    public static final String PREFERRED_NETWORK = "prefferedNetwork";

    public static final String TRIED = "tried";

    public static final String DIRECTION = "direction";

    public static final String MESSAGE_TYPE="messageType";

    public static final String PROTOCOL="protocol";

    public static final String PRIORITY="priority";

    public static final String VEH_INFO_ID="vehInfo";

    public static final String GPS_MESSAGE_ID="gpsInfo";

    public static final String UPDATES="updates";

    public static final String LATEST_SEND_TIME="latestSendingTime";

    public static final String REPLY_TO="replyTo";

    public static final String REFERENCES="refTo";

    private MessagingProviderInfo$Message() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }

}
