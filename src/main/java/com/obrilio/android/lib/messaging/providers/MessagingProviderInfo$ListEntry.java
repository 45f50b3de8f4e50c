package com.obrilio.android.lib.messaging.providers;

/**
 * Column names for list entries.
 */
public final class MessagingProviderInfo$ListEntry {

    /** Primary key */
    public static final String ID = "ID";

    /** Foreign key to the list name. */
    public static final String LN_ID = "lnId";

    /**
     * Column "leValue". TEXT maps to "leText".
     */
    public static final String VALUE = "leValue";

    public static final String TEXT = "leText";

    /** Indicates either is listEntry of main list or is a listEntry of an user list */
    public static final String USERENTRY = "leUserEntry";

    private MessagingProviderInfo$ListEntry() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
