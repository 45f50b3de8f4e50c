package com.obrilio.android.lib.messaging.providers;

public final class MessagingProviderInfo$MessageDetail$State {
    /**
     * Values of MessageDetail.STATE, column "md_state".
     */
    public static final int IDLE = 1;
    public static final int LOCKED = 2;

    private MessagingProviderInfo$MessageDetail$State() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
