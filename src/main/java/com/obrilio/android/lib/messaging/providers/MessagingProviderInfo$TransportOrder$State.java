package com.obrilio.android.lib.messaging.providers;

/** Allowed values for the transport order state */
public final class MessagingProviderInfo$TransportOrder$State {
    /**
     * Transport order state codes, from 0 to 3.
     */
    public static final int IDLE = 0;

    public static final int ACTIVE = 1;

    public static final int WORKFLOW_COMPLETED = 2;

    public static final int FINISHED = 3;

    private MessagingProviderInfo$TransportOrder$State() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
