package com.obrilio.android.lib.messaging.providers;

/** Type of the message */
public final class MessagingProviderInfo$Message$Type {

    /**
     * The sent-message delete clause lists 4, 13, 14, 16, 6, 18 and 17. The after-sign-off clauses
     * list JUSTIFICATION (5) and FILE_DATA (20).
     */
    public static final int TEXT = 1;
    public static final int ORDER = 2;
    public static final int ATTACHMENT = 3;
    public static final int GPS_TYPE = 4;
    public static final int JUSTIFICATION = 5;
    public static final int EVENT = 6;
    public static final int DELETE = 13;
    public static final int CONFIRMATION = 14;
    public static final int SETTING = 17;
    public static final int WRITE_CONFIRMATION = 18;
    public static final int DIAGNOSTIC = 16;
    public static final int FILE_DATA_TYPE = 20;
    /**
     * An alias of FILE_DATA_TYPE. Both are 20.
     */
    public static final int FILE_DATA = FILE_DATA_TYPE;

    /** the DATA as type doesn't exist in DB, only as MD type, check if it is needed here */
    public static final int DATA = 12;

    private MessagingProviderInfo$Message$Type() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
