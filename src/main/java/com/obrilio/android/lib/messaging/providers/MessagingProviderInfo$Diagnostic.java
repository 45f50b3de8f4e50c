package com.obrilio.android.lib.messaging.providers;

/**
 * Column names for the diagnostic table.
 */
public final class MessagingProviderInfo$Diagnostic {
        public static final String ID = "DID";
        /**
         * Joined to messageDetail.MDID in Table.JOIN_DIAGNOSTIC.
         */
        public static final String MESSAGEDETAIL_ID = "messageDetailID";
        public static final String SOURCE_ID = "sourceID";
        public static final String ERROR_CODE = "errorCode";
        public static final String LEVEL = "level";
        /**
         * MESSAGE maps to the column "errorMessage".
         */
        public static final String MESSAGE = "errorMessage";

        private MessagingProviderInfo$Diagnostic() throws InstantiationException {
            throw new InstantiationException("Instances of this type can not be created.");
        }
}
