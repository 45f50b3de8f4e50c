package com.obrilio.android.lib.messaging.providers;

import java.util.ArrayList;

/**
 * Valid columns for the destination table.
 * 
 */
public final class MessagingProviderInfo$Destination {

    /** Name */
    public static final String NAME = "name";

    /** Visible (boolean) */
    public static final String VISIBLE = "visible";

    /** isDefault (boolean) */
    public static final String IS_DEFAULT = "isDefault";

    /** destinationFleetID */
    public static final String DESTINATION_FLEET_ID = "destinationFleetID";

    /** destinationBoxID */
    public static final String DESTINATION_BOX_ID = "destinationBoxID";

    /** settings destination */
    public static final String SETTINGS_DESTINATION = "settingsDestination";

    /** DestID */
    public static final String ID = "DestID";

    /** Columns watched for settings changes. */
    public static final ArrayList<String> WATCHED_SETTINGS;
    static {
        // Holds every column, including ID, so a change of DestID also counts as a settings
        // change.
        WATCHED_SETTINGS = new ArrayList<String>();
        WATCHED_SETTINGS.add(ID);
        WATCHED_SETTINGS.add(NAME);
        WATCHED_SETTINGS.add(VISIBLE);
        // getDefaultDestinationID selects rows with isDefault=1 and takes the first.
        WATCHED_SETTINGS.add(IS_DEFAULT);
        WATCHED_SETTINGS.add(DESTINATION_FLEET_ID);
        WATCHED_SETTINGS.add(DESTINATION_BOX_ID);
        WATCHED_SETTINGS.add(SETTINGS_DESTINATION);
    }

    /**
     * No instances allowed.
     */
    private MessagingProviderInfo$Destination() throws InstantiationException {
        // Always throws. This class only holds constants.
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
