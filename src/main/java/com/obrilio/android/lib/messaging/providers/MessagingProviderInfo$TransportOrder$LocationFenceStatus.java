package com.obrilio.android.lib.messaging.providers;

/** Allowed values for location fence status */
public final class MessagingProviderInfo$TransportOrder$LocationFenceStatus {
    /**
     * Location fence codes, from 0 to 4.
     */
    public static final int NO_STATUS = 0;

    public static final int IN_RANGE = 1;

    public static final int AT_DESTINATION = 2;

    public static final int LEFT_DESTINATION =3;

    public static final int LEFT_RANGE = 4;

    private MessagingProviderInfo$TransportOrder$LocationFenceStatus() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
