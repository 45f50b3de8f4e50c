package com.obrilio.android.lib.messaging.providers;

/**
 * The columns of the ATTACHMENT content provider table.
 */
public final class MessagingProviderInfo$Attachment {

    /** This is the data column name */
    public static final String DATA = "data";

    /** This is the ID column name */
    public static final String  ID            = "AID";

    /** This is the message ID column name */
    public static final String  MESSAGE_ID    = "messageID";

    /** This is the content type column name */
    public static final String  CONTENT_TYPE  = "contentType";

    /** This is the comment column name */
    public static final String  COMMENT       = "comment";

    /**
     * Prevents instances of this class from being created, as this class only contains constants.
     */
    private MessagingProviderInfo$Attachment() throws InstantiationException {
        // Always throws. DATA holds the file path that attachmentImageUriExists tests on disk.
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
