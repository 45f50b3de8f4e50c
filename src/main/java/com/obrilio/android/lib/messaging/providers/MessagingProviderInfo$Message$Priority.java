package com.obrilio.android.lib.messaging.providers;

/** Priority of the message */
public final class MessagingProviderInfo$Message$Priority {
    /**
     * LIFT is -1, below NORMAL, so the values run from -1 to 2.
     */
    public static final int LIFT = -1;
    public static final int NORMAL = 0;
    public static final int URGENT = 1;
    public static final int ALARM = 2;

    private MessagingProviderInfo$Message$Priority() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
