package com.obrilio.android.lib.messaging.providers;

/**
 * Valid columns for the justification table.
 * 
 */
public final class MessagingProviderInfo$Justification {

    /**
     * Column names for the justification table. ID is "JID".
     */
    public static final String ID = "JID";

    /**
     * Joined to messageDetail.MDID in Table.JOIN_JUSTIFICATION.
     */
    public static final String MESSAGEDETAIL_ID = "messageDetailID";

    public static final String QP_VERSION = "qpVersion";

    public static final String QP_NAME = "qpName";

    public static final String RECORD_ID = "recordId";

    public static final String TIME_STAMP = "timeStamp";

    public static final String REQUEST_READ_RECEIPT = "reqReadReceipt";

    public static final String TRIGGER = "trigger";

    private MessagingProviderInfo$Justification() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
