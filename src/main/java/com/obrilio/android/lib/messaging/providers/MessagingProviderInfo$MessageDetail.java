package com.obrilio.android.lib.messaging.providers;

/**
 * Column names for the messageDetail table. ID is "MDID".
 */
public final class MessagingProviderInfo$MessageDetail {

    public static final String ID = "MDID";

    public static final String MESSAGE_ID = "messageID";

    public static final String TYPE = "type";

    public static final String PARENT_ID = "parentID";

    public static final String VERSION = "version";

    public static final String EXTERNAL_ID = "externalId";

    /**
     * Column "md_state", which holds MessageDetail$State values.
     */
    public static final String STATE = "md_state";

    private MessagingProviderInfo$MessageDetail() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
