/*
 * Takes fence events and control intents for transport-order fencing and forwards them to the
 * shared controller. Each intent goes through the base handler first. Then RELOAD_ORDERS
 * refreshes, a USER_CHANGED with sign-off info reports the sign-off time, and START_DRIVING stores
 * the driving time. Other actions are ignored.
 */
package com.obrilio.android.t3.orderfencing;

import android.content.Intent;

import com.obrilio.android.lib.locationfence.LocationFenceService;

public class OrderLocationFenceListener extends LocationFenceService {

  private OrderLocationController controller;

  public OrderLocationFenceListener() {
    super("OrderLocationFenceListener");
  }


  @Override
  public void onCreate() {
    super.onCreate();
    // The controller is fetched in onCreate, so it exists before any intent or fence event is
    // handled.
    controller = OrderLocationController.getInstance(this);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    super.onHandleIntent(intent);

    String action = intent.getAction();
    if (action == null) {
      return;
    }

    if (action.equals("com.obrilio.android.t3.services.RELOAD_ORDERS")) {
      controller.refresh();
    }  else if (action.equals("com.obrilio.android.intent.action.USER_CHANGED")) {
      boolean isChangeInfo = intent.getBooleanExtra("use_extra", false);
      if (isChangeInfo) {
        boolean hasNewUser = intent.getBooleanExtra("has_signed_on", false);
        long lastSignedTime = intent.getLongExtra("lastsignedtime", 0);

        // Only a sign-off reaches notifySignedOff, not a new sign-on. A missing time defaults to
        // 0.
        if (!hasNewUser) {
          controller.notifySignedOff(lastSignedTime);
        }
      }
    }
    else if (action.equals("com.obrilio.android.vehicleservice.START_DRIVING")) {
      long time = intent.getLongExtra("extra_time", 0);
      controller.setTimestamp(time);
    }
  }

  @Override
  public void onLocationReached(Integer fenceId, Integer reachState, boolean isGps, String externalData) {
    controller.onLocationReached(fenceId, reachState, isGps, externalData);
  }

}
