package com.obrilio.android.lib.messaging.providers;

/**
 * Column names for the userInfo table.
 */
public final class MessagingProviderInfo$UserInfo {

        public static final String ID = "ID";
        
        /**
         * The column is "messageID", the same name as MessageDetail.MESSAGE_ID.
         */
        public static final String MESSAGE_ID = "messageID";

        public static final String TYPE = "type";

        public static final String CODE = "code";

        public static final String SIGNED_ON = "signedOn";

        private MessagingProviderInfo$UserInfo() throws InstantiationException {
            throw new InstantiationException("Instances of this type can not be created.");
        }
}
