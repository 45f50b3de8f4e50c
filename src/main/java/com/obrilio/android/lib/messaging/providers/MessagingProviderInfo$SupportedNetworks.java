package com.obrilio.android.lib.messaging.providers;

/**
 * Columns from the supported networks table.
 */
public final class MessagingProviderInfo$SupportedNetworks {
    /**
     * Always throws. The table name is MessagingProviderInfo.SUPPORTED_NETWORKS_NAME.
     */
    private MessagingProviderInfo$SupportedNetworks() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }

    /**
     * The name of the supported network.
     * Type: TEXT
     */
    public static final String NAME = "name";

    /**
     * The priority of the network.
     * Type : INTEGER
     */
    public static final String INDEX = "index";
}
