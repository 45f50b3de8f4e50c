/*
 * Launches turn-by-turn navigation to a coordinate. It first tries a custom navigate action and,
 * when no activity handles that, falls back to a google.navigation view URI. The routed variant
 * also packs waypoints and routing options into extras on the custom intent. Both methods return
 * false only when neither intent finds an activity. A private ResultReceiver unpacks an address
 * result from a Bundle and forwards it to an AddressListener.
 */
package com.obrilio.android.lib.nav;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class NavIntents {

////// Navigation Intents

    public static boolean startNavigation(Context context, double destinationlat, double destinationlong) {
        //Try to request our intent
        try {
            // Coordinates go as int extras in units of 1e-5 degrees, truncated toward zero: 48.5
            // becomes 4850000 and -2.25 becomes -225000.
            Intent navigateIntent = new Intent("com.obrilio.android.intent.ACTION_NAVIGATE");
            navigateIntent.putExtra("com.obrilio.android.extra.LATITUDE", (int)(destinationlat*100000.0));
            navigateIntent.putExtra("com.obrilio.android.extra.LONGITUDE", (int)(destinationlong * 100000.0));
           context.startActivity(navigateIntent);
        }
        catch (ActivityNotFoundException e) {
             //Try to request Google Navigation Intent
            try {
                Intent googleNavIntent = new Intent(Intent.ACTION_VIEW);
                // Double.toString keeps the doubles as they are, so 48.5 and -2.25 give
                // google.navigation:q=48.5,-2.25.
                String googleNavDataUri = "google.navigation:q=" + destinationlat + "," + destinationlong;
                googleNavIntent.setData(Uri.parse(googleNavDataUri));
               context.startActivity(googleNavIntent);
            } catch (ActivityNotFoundException e2) {
                // False is returned only when both the custom and the fallback intent find no
                // handler; any other exception propagates.
                return false;
            }
        }
        return true;
    }

    public static boolean startRoutedNavigation(Context context, double destinationlat, double destinationlong,
                                                List<int[]> waypoints, int[] obstacle, int allowdeviation,
                                                int corridortype, String cleanroad) {
        //Try to request our intent
        try {
            Intent navigateIntent = new Intent("com.obrilio.android.intent.ACTION_NAVIGATE");

            //Get all the waypoints and the final destination.
            waypoints = new ArrayList<int[]>(waypoints);
            // The waypoint list was just copied, so the caller's list stays unchanged. The
            // destination is appended as a final five-int row, scaled by 1e6 rather than the 1e5
            // used by startNavigation.
            waypoints.add(new int[]{(int)(1E06*destinationlat), (int)(1E06*destinationlong),0,500,0});
            ArrayList<Integer> harray = new ArrayList<Integer>();
            // Flattens the rows in order into one list, reading exactly five ints per row; a
            // shorter row throws out of the loop. Two waypoints plus the destination give 15
            // values.
            for (int i=0; i < waypoints.size(); i++) {
                for (int j=0; j < 5; j++) {
                    harray.add(waypoints.get(i)[j]);
                }
            }

            navigateIntent.putExtra("com.obrilio.android.extra.ROAD_FOLLOW", harray);
            navigateIntent.putExtra("com.obrilio.android.extra.ROAD_PARAM", obstacle);
            // ROWS counts the appended destination, so it always equals the flattened list size
            // divided by five.
            navigateIntent.putExtra("com.obrilio.android.extra.ROWS", waypoints.size());
            navigateIntent.putExtra("com.obrilio.android.extra.CORRIDOR", allowdeviation);
            navigateIntent.putExtra("com.obrilio.android.extra.CORRIDOR_TYPE", corridortype);
            navigateIntent.putExtra("com.obrilio.android.extra.EXTRA_REF_FOLDER", cleanroad);
            context.startActivity(navigateIntent);
        }
        catch (ActivityNotFoundException e) {
            //Try to request Google Navigation Intent
            try {
                Intent googleNavIntent = new Intent(Intent.ACTION_VIEW);
                // The fallback carries only the destination; waypoints and routing options are
                // dropped.
                String googleNavDataUri = "google.navigation:q=" + destinationlat + "," + destinationlong;
                googleNavIntent.setData(Uri.parse(googleNavDataUri));
                context.startActivity(googleNavIntent);
            } catch (ActivityNotFoundException e2) {
                return false;
            }
        }
        return true;
    }

////////////// Address Intents

    private static final class AddressResultReceiver extends ResultReceiver {

        private AddressListener listener;

        protected AddressResultReceiver() {
            // With no Handler, onReceiveResult runs directly on the thread that sends the result.
            super(null);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            Log.i("AddressResultReceiver","Result Received!!! "+resultCode);
            // Expects an int under requestId and a Parcelable Address under address. A missing
            // requestId reads as 0 and a missing address as null.
            int idForThisRequest = resultData.getInt("requestId");
            Address add = resultData.getParcelable("address");
          listener.onAddressResult(idForThisRequest,add);
        }
    }

}
