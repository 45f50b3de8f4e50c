package com.obrilio.android.lib.messaging.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.util.Log;

import com.obrilio.android.util.HashCodes;

/**
 * This class represents a Destination.
 */
public final class Destination {

     private static final String TAG = "Destination";

     /** Value to use as the destination id if no id is set */
     public static final int NO_DESTINATION_ID = -1;

     /** The destination id*/
     private final int mDestinationID;
     /** The name of the destination */
     private final String mName;
     /** The boxid for this destination */
     private final int mBoxId;
     /** The fleet id for this destination */
     private final int mFleetId;

     /**
      * Creates a destination from a cursor
      * 
      * @param pCursor
      *            The Cursor with the data
      */
     public Destination(Cursor pCursor) {
          // Reads the cursor's current row, so the caller must have moved it onto one. Only the
          // count is checked here, not the position.
          if (pCursor != null && pCursor.getCount() > 0) {
               this.mDestinationID = pCursor.getInt(pCursor.getColumnIndex("DestID"));
               this.mName = pCursor.getString(pCursor.getColumnIndex("name"));
               this.mBoxId = pCursor.getInt(pCursor.getColumnIndex("destinationBoxID"));
               this.mFleetId = pCursor.getInt(pCursor.getColumnIndex("destinationFleetID"));
          } else {
               if (pCursor == null) {
                    Log.e(TAG, "Cursor is null!");
               } else {
                    Log.e(TAG, "Cursor is empty!");
               }
               // A null or empty cursor gives a placeholder: id NO_DESTINATION_ID, a null name,
               // and box and fleet ids of 0.
               this.mDestinationID = NO_DESTINATION_ID;
               this.mName = null;
               this.mBoxId = 0;
               this.mFleetId = 0;
          }
     }

     /**
      * Gets the destination with the given id
      * 
      * @param pDestinationId
      *            the id
      * @param pResolver
      *            the contentresolver
      * @return The destination object, may be null
      */
    public static Destination get(final int pDestinationId, final ContentResolver pResolver) {
          Destination lDestination = null;
        // The id becomes the last path segment of the Uri. Only the first row is used.
        final Uri lDestinationUri = ContentUris.withAppendedId(MessagingProviderInfo.DESTINATION_URI, pDestinationId);
          final Cursor lCursor = pResolver.query(lDestinationUri, null, null, null, null);

          if (lCursor != null) {
               try {
                    if (lCursor.moveToFirst()) {
                         try {
                              lDestination = new Destination(lCursor);
                         } catch (final CursorIndexOutOfBoundsException e) {
                              Log.e(TAG, "Cursor index out of bounds!", e);
                         }
                    }
               } finally {
                    lCursor.close();
               }
          }
          return lDestination;
     }

     /**
      * Gets all destinations from the database table marked as settings destinations
      * 
      * @param pResolver
      *            The content resolver
      * @return The destinations from the database
      */
     public static Destination[] getAllSettingsDestinations(ContentResolver pResolver) {
          final Cursor lCursor = pResolver.query(MessagingProviderInfo.DESTINATION_URI, null, "settingsDestination =1", null, null);
          Destination[] lDestinations = null;

          if (lCursor != null) {
               try {
                    // The array is sized from the row count and is never null. A failed query
                    // gives an empty array.
                    lDestinations = new Destination[lCursor.getCount()];
                    int i = 0;
                    while (lCursor.moveToNext()) {
                         lDestinations[i] = new Destination(lCursor);
                         i++;
                    }
               } finally {
                    lCursor.close();
               }
          } else {
               lDestinations = new Destination[0];
          }
          return lDestinations;
     }

     /**
      * Gets all destinations ids from the database table marked as settings destinations
      * 
      * @param pResolver
      *            The content resolver
      * @return The destinations from the database
      */
     public static int[] getAllSettingsDestinationsIds(ContentResolver pResolver) {
          final Cursor lCursor = pResolver.query(MessagingProviderInfo.DESTINATION_URI, new String[] {"DestID"},
                    "settingsDestination =1", null, null);
          int[] lDestinations = null;
          if (lCursor != null) {
               try {
                    // Same shape as getAllSettingsDestinations, but only the DestID column is
                    // read.
                    lDestinations = new int[lCursor.getCount()];
                    int i = 0;
                    while (lCursor.moveToNext()) {
                         lDestinations[i] = lCursor.getInt(0);
                         i++;
                    }
               } finally {
                    lCursor.close();
               }
          } else {
               lDestinations = new int[0];
          }
          return lDestinations;
     }

     /**
      * Gets the default destination from the database
      *
      * @param pContext
      *            The content resolver
      * @return The destination object, may be null
      */
    public static Destination getDefaultDestination(final ContentResolver pContext) {
          final Cursor lCursor = pContext.query(MessagingProviderInfo.DESTINATION_URI, null, "isDefault =1", null, null);
          Destination lDest = null;
          if (lCursor != null) {
               try {
                    // If several rows are marked default, only the first one returned is used.
                    if (lCursor.moveToFirst()) {
                         lDest = new Destination(lCursor);
                    }
               } finally {
                    lCursor.close();
               }
          }
          return lDest;
     }

     /**
      * Gets the boxid
      * 
      * @return the boxid
      */
     public int getBoxId() {
          return mBoxId;
     }

     /**
      * Gets the fleetid
      * 
      * @return the fleetid
      */
     public int getFleetId() {
          return mFleetId;
     }

     /**
      * Gets the destination id
      * 
      * @return the destination id
      */
     public int getId() {
          return mDestinationID;
     }

     /**
      * Gets the destination name
      * 
      * @return the destination nane
      */
     public String getName() {
          return mName;
     }



     @Override
     public int hashCode() {
          // Only the id and name are hashed, matching equals. The box and fleet ids play no part
          // in either.
          int hashCode = 23;
          hashCode = HashCodes.hashInt(hashCode, mDestinationID);
          hashCode = HashCodes.hashObject(hashCode, mName);
          return hashCode;
     }

     @Override
     public boolean equals(Object o) {
          boolean lEquals = true;
          if (this == o) {
               lEquals = true;
          } else if (!(o instanceof Destination)) {
               lEquals = false;
          } else {
               Destination lDest = (Destination) o;
               // Box and fleet ids are ignored here, as in hashCode. Two destinations that differ
               // only in those ids are equal.
               lEquals = this.mDestinationID == lDest.mDestinationID && HashCodes.equalsNullSafe(this.mName, lDest.mName);
          }
          return lEquals;
     }

     @Override
     public String toString() {
          final StringBuilder lBuilder = new StringBuilder();
          lBuilder.append("Destination [mDestinationID=");
          lBuilder.append(mDestinationID);
          lBuilder.append(", mName=");
          lBuilder.append(mName);
          lBuilder.append(", mBoxId=");
          lBuilder.append(mBoxId);
          lBuilder.append(", mFleetId=");
          lBuilder.append(mFleetId);
          lBuilder.append("]");
          return lBuilder.toString();
     }

}
