/*
 * Loads transport orders from the messaging provider as TransportOrderFence objects and turns
 * integration entry ids into location fence status updates. An order is identified by a key of the
 * form destinationID_externalId. toKey and getActiveKey build that key, and find and exists split
 * it back at the first underscore, so an external id that contains underscores still round-trips.
 * find and findActive pass their cursor to readFirst, which builds an object from the first row
 * and then loads its settings through the same resolver.
 */
package com.obrilio.android.t3.orderfencing;

import android.content.ContentResolver;
import android.database.Cursor;
import android.util.Log;

import com.obrilio.android.lib.messaging.exceptions.MessageFormatException;
import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;
import com.obrilio.android.lib.messaging.providers.TransportOrder;

/**
 * Provides an extension to the TransportOrder class. The class introduces location fence status
 * updates for the transport order.
 */
public final class TransportOrderFence extends TransportOrder {

    // ---------------------------------------------------------------------------------------------
    // PUBLIC STATIC METHODS
    // ---------------------------------------------------------------------------------------------

    public TransportOrderFence(Cursor cursor) {

        // readFirst calls this only after moveToFirst has succeeded, so the cursor is already on a
        // row when TransportOrder receives it.
        super(cursor);
    }

    public static TransportOrderFence find(ContentResolver resolver, String transportOrderKey) {

        TransportOrderFence transportOrderFence = null;

        // Load transport-order from the database using its key
        int destinationID = Integer.valueOf(transportOrderKey.split("_")[0]);
        // All text after the first underscore is used as the external id.
        String externalReference = transportOrderKey.split("_", 2)[1];
        // Example: the key "12_AB_7" gives destinationID 12 and externalReference "AB_7", because
        // the two-part split keeps every later underscore. A key without an underscore makes index
        // 1 throw ArrayIndexOutOfBoundsException, and a non-numeric prefix makes Integer.valueOf
        // throw NumberFormatException.
        String[] args = {String.valueOf(destinationID), externalReference};
        Cursor cursor = resolver.query(MessagingProviderInfo.TRANSPORTORDER_URI, null,
                "destinationID =? AND externalId =?", args, null);
        if (cursor != null) {
            try {
                // Only the first matching row is used. The result is null when no row matches or
                // the query returns no cursor.
                transportOrderFence = readFirst(resolver, cursor);
            } finally {
                cursor.close();
            }
        }
        return transportOrderFence;

    }

    /**
     * Runs the same query as find but only counts rows, so it builds no object and loads no
     * settings. Any count above zero means the order exists.
     */
    public static boolean exists(ContentResolver resolver, String transportOrderKey) {

        boolean exists = false;

        // Load transport-order from the database using its key
        int destinationID = Integer.valueOf(transportOrderKey.split("_")[0]);
        // The key is parsed as in find, with the same exceptions for a key that lacks an
        // underscore or a numeric prefix.
        String externalReference = transportOrderKey.split("_", 2)[1];
        String[] args = {String.valueOf(destinationID), externalReference};
        Cursor cursor = resolver.query(MessagingProviderInfo.TRANSPORTORDER_URI, null,
                "destinationID =? AND externalId =?", args, null);
        if (cursor != null) {
            try {
                exists = cursor.getCount() > 0;
            } finally {
                cursor.close();
            }
        }
        return exists;
    }

    /**
     * Returns the first row served by ACTIVE_TRANSPORTORDER_URI as an order with its settings
     * loaded, or null when that URI yields no row or no cursor.
     */
    public static TransportOrderFence findActive(ContentResolver resolver) {

        TransportOrderFence transportOrder = null;

        Cursor cursor = resolver.query(MessagingProviderInfo.ACTIVE_TRANSPORTORDER_URI, null,
                null, null, null);
        if (cursor != null) {
            try {
                transportOrder = readFirst(resolver, cursor);
            } finally {
                cursor.close();
            }
        }

        return transportOrder;
    }

    /**
     * Builds the key directly from the active row's destinationID and externalId columns without
     * constructing an order. It uses the same format as toKey, so the result can be passed to find
     * or exists.
     */
    public static String getActiveKey(final ContentResolver resolver) {
        String key = null;
        Cursor cursor = resolver.query(MessagingProviderInfo.ACTIVE_TRANSPORTORDER_URI, null,
                null, null, null);
        if (cursor != null) {
            try {
                // With no active row the key stays null.
                if (cursor.moveToFirst()) {
                    key = cursor.getString(cursor.getColumnIndex("destinationID"))
                            + "_" + cursor.getString(cursor.getColumnIndex("externalId"));
                }
            } finally {
                cursor.close();
            }
        }
        return key;
    }

    // ---------------------------------------------------------------------------------------------
    // PRIVATE STATIC METHODS
    // ---------------------------------------------------------------------------------------------

    private static TransportOrderFence readFirst(ContentResolver contentResolver, Cursor cursor) {

        TransportOrderFence transportOrderFence = null;
        if (cursor != null) {
            try {
                // If querySettings throws MessageFormatException, the object already built is
                // still returned without its settings. If the constructor throws, the result stays
                // null. In both cases the failure is only logged.
                if (cursor.moveToFirst()) {
                    transportOrderFence = new TransportOrderFence(cursor);
                    transportOrderFence.querySettings(contentResolver);
                }
            } catch (MessageFormatException e) {
                Log.e("TransportOrderFence", "MessagingException", e);
            } finally {
                cursor.close();
            }
        }
        return transportOrderFence;

    }

    /**
     * Updates the location fence status of this item according to the given integration entry.
     *
     * @param integrationEntryId the integration entry identifier
     */
    public void updateFenceStatus(final ContentResolver contentResolver, final int integrationEntryId) {

        // Entry 1 maps to status 1, and entries 3, 4 and 5 map to statuses 2, 3 and 4. Any other
        // id, such as 2, changes nothing.
        switch (integrationEntryId) {
            case 1:
                updateLocFenceStatus(contentResolver,1);
                break;
            case 3:
                updateLocFenceStatus(contentResolver, 2);
                break;
            case 4:
                updateLocFenceStatus(contentResolver, 3);
                break;
            case 5:
                updateLocFenceStatus(contentResolver, 4);
                break;
        }
    }

    /**
     * Creates the keystring for this transport order.
     * It is constructed using the destination ID and the external reference.
     * @return key for this transport order
     */
    public String toKey() {
        return getDestinationId() + "_" + getExtReference();
    }

    public boolean isFlagOneSet(){
        // Tests bit 0 of the option flags. For flags 3 both this and isFlagTwoSet are true; for
        // flags 2 only isFlagTwoSet is true.
        return (getOptionFlags() & 0x00000001) != 0;
    }

    public boolean isFlagTwoSet(){
        // Tests bit 1 of the option flags, independently of bit 0.
        return (getOptionFlags() & 0x00000002) != 0;
    }
}
