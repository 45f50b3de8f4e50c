package com.obrilio.android.lib.messaging.providers;

/**
 * Column names for rows from OBRILIO_IDENTIFIER_URI.
 */
public final class MessagingProviderInfo$ObriLioIdentifierColumn {

    /** This is the box id column name */
    public static final String BOX_ID = "box_id";

    /** This is the fleet id column name */
    public static final String FLEET_ID = "fleet_id";

    /**
     * Always throws. This class only holds constants.
     */
    private MessagingProviderInfo$ObriLioIdentifierColumn() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
