/*
 * Fills the inherited fence fields from the setting block carried by a transport order, and starts
 * the location fencing service. The fields mean nothing until parseOrder has returned true.
 * startFenceService addresses a package resolved at runtime and passes the fence id when one is
 * set.
 */
package com.obrilio.android.t3.orderfencing;

import android.content.Context;
import android.content.Intent;

import com.obrilio.android.lib.locationfence.FenceState;
import com.obrilio.android.lib.messaging.providers.DeviceBlock;
import com.obrilio.android.lib.messaging.providers.SettingMessage;
import com.obrilio.android.lib.messaging.providers.TransportOrder;
import com.obrilio.android.util.CharterSupport;

/**
  * Location fence that is created from a transport order
  *
  */
public class LocationFence extends com.obrilio.android.lib.locationfence.LocationFence {

  public LocationFence(final Integer id) {
    fenceId = id;
  }

  public LocationFence() {
  }

  public boolean parseOrder(final TransportOrder order) {
    boolean valid = true;

    SettingMessage message = order.getSetting("12100001");
    // The setting must exist, have the write action and carry the same block code. Otherwise the
    // order is rejected and no field is touched.
    if (message != null && message.getAction().equals("write") && message.getDeviceBlockCode().equals("12100001")) {
      DeviceBlock blk = message.getDeviceBlock(0);

      pointIndex = -1;
      state = FenceState.Deactivate;
      // Parameter 1 equal to 1 marks priority, so "1" gives true and "0" gives false. Non-numeric
      // parameters make these valueOf calls throw.
      priority = Integer.valueOf(blk.getParameter(1)) == 1;
      latitude = Float.valueOf(blk.getParameter(2));
      longitude = Float.valueOf(blk.getParameter(3));
      range = Float.valueOf(blk.getParameter(4));
      hysteresis = Float.valueOf(blk.getParameter(5));
      stopTime = Integer.valueOf(blk.getParameter(6));
      mode = Integer.valueOf(blk.getParameter(7));
      key = blk.getParameter(8);
      description = blk.getParameter(9);

      replyToDestId = order.getDestinationId();
      replyToRefId = order.getExtReference();

      // Only a missing key or description invalidates a block that was parsed.
      valid = description != null && key != null;
    } else {
      valid = false;
    }


    return valid;
  }

  public void startFenceService(final Context context) {
    Intent intent = new Intent("com.obrilio.android.services.locationfencing");
    intent.setPackage(CharterSupport.resolvePackageName(context, "com.obrilio.android.locationfencing"));
    // A fence without an id is started with no pointId extra.
    if (fenceId != null) {
      intent.putExtra("pointId", getFenceId());
    }

    context.startService(intent);
  }
}
