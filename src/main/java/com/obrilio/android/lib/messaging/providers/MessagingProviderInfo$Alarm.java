package com.obrilio.android.lib.messaging.providers;

import java.util.ArrayList;

/** Columns for the alarm table. */
public final class MessagingProviderInfo$Alarm {
    /**
     * Column names for the alarm table (Table.ALARM).
     */
    public static final String ID                       = "ID";

    public static final String ALARM_NEXT_TIMEOUT_TIME = "alarmNextTimeoutTime";
    public static final String ALARM_CURRENT_STATUS     = "alarmCurrentStatus";
    public static final String ALARM_START_TIME         = "alarmStartTime";

    /** Columns watched for settings changes. */
    public static final ArrayList<String> WATCHED_SETTINGS;
    static {
        // Columns whose changes count as alarm settings changes, kept in insertion order.
        WATCHED_SETTINGS = new ArrayList<String>();
        WATCHED_SETTINGS.add(ALARM_NEXT_TIMEOUT_TIME);
        WATCHED_SETTINGS.add(ALARM_CURRENT_STATUS);
        WATCHED_SETTINGS.add(ALARM_START_TIME);
    }

    /**
     * Prevents instances of this class from being created, as this class only contains constants.
     */
    private MessagingProviderInfo$Alarm() throws InstantiationException {
        // Always throws. This class only holds constants.
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
