package com.obrilio.android.lib.messaging.providers;

/** State of the message */
public final class MessagingProviderInfo$Message$State {

    /**
     * SENT (2) is the literal "status = 2" used in the delete clauses.
     */
    public static final int NEW = 0;
    public static final int FAILED = 1;
    public static final int SENT = 2;
    public static final int INCOMING = 4;

    private MessagingProviderInfo$Message$State() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
