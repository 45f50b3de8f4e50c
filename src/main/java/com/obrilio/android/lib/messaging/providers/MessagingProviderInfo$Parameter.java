package com.obrilio.android.lib.messaging.providers;

/**
 * Column names for the parameter table.
 */
public final class MessagingProviderInfo$Parameter {

    /** Primary key. */
    public static final String INDEX = "idx";

    /**
     * DEVICE_BLOCK_ID links a parameter to its device block.
     */
    public static final String VALUE = "value";

    /** Device block reference. */
    public static final String DEVICE_BLOCK_ID = "deviceBlockId";

    private MessagingProviderInfo$Parameter() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
