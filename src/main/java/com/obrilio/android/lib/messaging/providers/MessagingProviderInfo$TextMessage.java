package com.obrilio.android.lib.messaging.providers;

/**
 * Column names for the textMessage table. ID is "TMID".
 */
public final class MessagingProviderInfo$TextMessage {

    public static final String ID = "TMID";

    public static final String MESSAGEDETAIL_ID = "messageDetailID";

    /**
     * Matched against textMessageThread.TMTID in the read-message delete clauses.
     */
    public static final String THREAD_ID = "TMthreadId";

    public static final String TEXT = "TMtext";

    public static final String SUBJECT = "TMsubject";

    public static final String READ_TIME = "TMreadTime";

    public static final String REQUEST_READ_RECEIPT = "TMreqReadReceipt";

    private MessagingProviderInfo$TextMessage() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
