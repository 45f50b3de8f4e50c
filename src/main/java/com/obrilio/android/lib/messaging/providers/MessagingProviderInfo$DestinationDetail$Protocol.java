package com.obrilio.android.lib.messaging.providers;

/**
 * Identifiers for Protocol types
 */
public final class MessagingProviderInfo$DestinationDetail$Protocol {

    /**
     * Integer protocol codes. NONE is 0.
     */
    public static final int NONE = 0;

    public static final int HTTP = 1;

    private MessagingProviderInfo$DestinationDetail$Protocol() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
