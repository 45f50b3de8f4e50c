package com.obrilio.android.lib.messaging.providers;

/** Protocol of the message */
public final class MessagingProviderInfo$Message$Protocol {
    /**
     * Integer protocol codes, starting at 0.
     */
    public static final int GPRS = 0;
    public static final int WIFI = 1;
    public static final int SMS = 2;

    private MessagingProviderInfo$Message$Protocol() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
