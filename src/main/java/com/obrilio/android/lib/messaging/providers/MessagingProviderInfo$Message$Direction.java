package com.obrilio.android.lib.messaging.providers;

/** Direction of the message */
public final class MessagingProviderInfo$Message$Direction {
    /**
     * OUT is 0. The delete clauses in MessagingProviderInfo embed it as "direction = 0".
     */
    public static final int OUT = 0;
    public static final int IN = 1;

    private MessagingProviderInfo$Message$Direction() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
