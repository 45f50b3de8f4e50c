package com.obrilio.android.lib.messaging.providers;

/**
 * Valid columns for the DeleteMessage table.
 */
public final class MessagingProviderInfo$Delete {

    /**
     * Matched against messageDetail.externalId in Table.JOIN_DELETE_TYPE, not against a row id.
     */
    public static final String DELETED_EXT_ID = "delete_externalId";

    /**
     * Joined to messageDetail.MDID in Table.JOIN_DELETE.
     */
    public static final String MESSAGEDETAIL_ID  = "messageDetailID";

    public static final String ID   = "DMID";
    /**
     * Prevents instances of this class from being created, as this class only contains constants.
     */
    private MessagingProviderInfo$Delete() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
