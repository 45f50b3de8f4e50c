package com.obrilio.android.lib.messaging.providers;

/**
 * Column names for the eventMessage table (Table.EVENTMESSAGE).
 */
public final class MessagingProviderInfo$EventMessage {
        public static final String ID = "ID";
        public static final String MESSAGE_DETAIL_ID = "messageDetailID";
        public static final String DEVICE_BLOCK = "deviceBlock";

        private MessagingProviderInfo$EventMessage() throws InstantiationException {
            throw new InstantiationException("Instances of this type can not be created.");
        }
}
