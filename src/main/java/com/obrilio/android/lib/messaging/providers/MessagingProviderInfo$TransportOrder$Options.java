package com.obrilio.android.lib.messaging.providers;

public final class MessagingProviderInfo$TransportOrder$Options {
    /**
     * TransportOrder.OPTIONS values, 1 and 2.
     */
    public static final int ON_LEAVE_LOCATION = 1;

    public static final int ON_SIGN_OFF = 2;

    private MessagingProviderInfo$TransportOrder$Options() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
