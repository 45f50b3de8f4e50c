package com.obrilio.android.lib.messaging.providers;

/**
 * Column names for the settingsMessage table.
 */
public final class MessagingProviderInfo$SettingMessage {

    public static final String ID = "ID";

    public static final String ACTION = "action";

    /**
     * The column is "status", the same name as Message.STATUS.
     */
    public static final String STATUS = "status";

    public static final String MESSAGE_DETAIL_ID = "messageDetailID";

    public static final String DEVICE_BLOCK = "deviceBlock";

    private MessagingProviderInfo$SettingMessage() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
