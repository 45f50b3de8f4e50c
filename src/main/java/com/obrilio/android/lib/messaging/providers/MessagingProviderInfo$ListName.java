package com.obrilio.android.lib.messaging.providers;

/**
 * Column names for list names.
 */
public final class MessagingProviderInfo$ListName {

    /** Primary key */
    public static final String ID = "ID";

    /** Values from Foreign keys */
    public static final String QP_ID = "QP_ID";

    /**
     * Column "lnName". ListEntry.LN_ID refers to this table.
     */
    public static final String NAME = "lnName";

    private MessagingProviderInfo$ListName() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
