package com.obrilio.android.lib.messaging.providers;

import android.provider.BaseColumns;

/**
 * Valid elements for the massmemoryfiles table.
 * 
 */
public final class MessagingProviderInfo$MassMemoryFiles implements BaseColumns {

    /** Preferred Network Column Name */
    public static final String PREFERRED_NETWORK = "preferredNetwork";

    /** Upload path Column Name */
    public static final String UPLOAD_DIR = "uploadDir";

    /** Path of the file on the file system. Column Name */
    public static final String FILEURI = "fileUri";

    /** Max hold time Column Name */
    public static final String MAX_HOLD_TIME = "maxHoldTime";

    /** Filetype Column Name */
    public static final String FILETYPE = "fileType";

    /** Storagepath Column Name */
    public static final String STORAGEPATH = "storagePath";

    /**
     * Prevents instances of this class from being created.
     */
    private MessagingProviderInfo$MassMemoryFiles() throws InstantiationException {
        // Always throws. Implementing BaseColumns adds _ID and _COUNT beside these columns.
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
