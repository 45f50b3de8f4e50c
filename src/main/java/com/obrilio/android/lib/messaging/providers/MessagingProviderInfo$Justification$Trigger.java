package com.obrilio.android.lib.messaging.providers;

/**
 * Allowed values of the Justification.TRIGGER column. The values are strings, not integers.
 */
public final class MessagingProviderInfo$Justification$Trigger {

    public static final String USER = "user";

    public static final String LF_SIGNED_OFF = "lfSignedOff";

    public static final String LF_LOCATION_LEFT = "lfLocationLeft";

    public static final String FORCED = "forced";

    private MessagingProviderInfo$Justification$Trigger() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
