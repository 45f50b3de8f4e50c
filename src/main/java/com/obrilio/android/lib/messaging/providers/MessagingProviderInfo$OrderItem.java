package com.obrilio.android.lib.messaging.providers;

/**
 * Column names for the orderItem table.
 */
public final class MessagingProviderInfo$OrderItem {

    public static final String ID = "ID";

    public static final String MESSAGEDETAIL_ID = "messageDetailID";

    public static final String FIELDTYPE = "fieldType";

    public static final String FIELDVALUE = "fieldValue";

    /**
     * orderItemUriImageExists reads this column as a file path.
     */
    public static final String BLOBVALUE = "blobValue";

    public static final String ITEM_ID = "itemID";

    private MessagingProviderInfo$OrderItem() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
