package com.obrilio.android.lib.messaging.providers;

/**
 * Column names for the deviceBlock table (Table.DEVICEBLOCK).
 */
public final class MessagingProviderInfo$DeviceBlock {

    /**
     * Column "idx", the same name as Parameter.INDEX.
     */
    public static final String INDEX = "idx";

    public static final String SETTINGS_MESSAGE_ID = "settingsMessageId";

    public static final String ID = "ID";

    private MessagingProviderInfo$DeviceBlock() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
