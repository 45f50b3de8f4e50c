/*
 * Turns broadcasts into explicit intents for the listener service. User changes and driving starts
 * are forwarded with their extras. A justified order, or a message change that includes type 2,
 * becomes RELOAD_ORDERS. Any other non-null action still starts the service, but with no action
 * set, which the listener ignores after its base handling.
 */
package com.obrilio.android.t3.orderfencing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OrderLocationFenceServiceStarter extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent == null || intent.getAction() == null) {
      return;
    }

    // Update the order location
    Intent fenceIntent = new Intent(context, OrderLocationFenceListener.class);

    if (intent.getAction().equals("com.obrilio.android.intent.action.USER_CHANGED")) {
      fenceIntent.setAction("com.obrilio.android.intent.action.USER_CHANGED");

      // The extras are copied whole, so use_extra, has_signed_on and lastsignedtime reach the
      // service.
      if (intent.getExtras() != null) {
        fenceIntent.putExtras(intent.getExtras());
      }

    } else if (intent.getAction().equals("com.obrilio.android.services.messaging.action.TRANSPORT_ORDER_JUSTIFIED")) {
      fenceIntent.setAction("com.obrilio.android.t3.services.RELOAD_ORDERS");
    } else if (intent.getAction().equals("com.obrilio.android.services.messaging.NEW_MESSAGES") || intent.getAction().equals("com.obrilio.android.services.messaging.DELETED_MESSAGES")) {

      if (intent.hasExtra("com.obrilio.android.services.messaging.EXTRA_MESSAGE_TYPES")) {
        int[] types = intent.getIntArrayExtra("com.obrilio.android.services.messaging.EXTRA_MESSAGE_TYPES");

        // Example: types {1, 2, 5} stop at index 1 with RELOAD_ORDERS set, while {1, 5} leave the
        // intent with no action.
        for (int i = 0; i < types.length; i++) {

          // Message type 2: transport order
          if (types[i] == 2) {
            fenceIntent.setAction("com.obrilio.android.t3.services.RELOAD_ORDERS");
            break;
          }
        }
      }
    } else if (intent.getAction().equals("com.obrilio.android.vehicleservice.START_DRIVING")) {
      fenceIntent.setAction("com.obrilio.android.vehicleservice.START_DRIVING");

      // This carries extra_time for the listener's setTimestamp call.
      if (intent.getExtras() != null) {
        fenceIntent.putExtras(intent.getExtras());
      }
    }

    context.startService(fenceIntent);
  }
}
