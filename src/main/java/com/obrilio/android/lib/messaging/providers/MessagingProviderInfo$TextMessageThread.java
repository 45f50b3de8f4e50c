package com.obrilio.android.lib.messaging.providers;

/**
 * Column names for the textMessageThread table.
 */
public final class MessagingProviderInfo$TextMessageThread {

    public static final String ID = "TMTID";

    public static final String LAST_DIRECTION = "lastDirection";

    public static final String PRIORITY = "priority";

    /**
     * Threads are deleted only when this is 0.
     */
    public static final String NUMBER_UNREAD = "numberUnread";

    /**
     * Compared with datetime('now','-N day') in the expiration delete clause.
     */
    public static final String LAST_UPDATE_TIME = "lastUpdateTime";

    public static final String SUBJECT = "subject";

    private MessagingProviderInfo$TextMessageThread() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
