package com.obrilio.android.lib.messaging.providers;

/**
 * The columns of the ATTACHMENT_DELETED content provider table.
 */
public final class MessagingProviderInfo$AttachmentDeleted {

    /** This is the data column name */
    public static final String DATA = "data";

    /**
     * Prevents instances of this class from being created, as this class only contains constants.
     */
    private MessagingProviderInfo$AttachmentDeleted() throws InstantiationException {
        // Always throws. This class only holds the data column name.
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
