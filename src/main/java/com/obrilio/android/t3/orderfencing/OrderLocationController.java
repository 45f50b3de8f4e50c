/*
 * Keeps the location fencing table in step with transport orders and starts question-path
 * autosaves from fence events. refresh saves the active order's fence, prunes stale fences, then
 * starts the fencing service. A GPS leave or a sign-off autosaves the linked orders. The autosave
 * callback refreshes again and broadcasts that an order was justified. One shared instance serves
 * the listener service.
 */
package com.obrilio.android.t3.orderfencing;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.obrilio.android.lib.locationfence.LocationFencingContract;
import com.obrilio.android.lib.messaging.providers.TransportOrder;
import com.obrilio.android.lib.questionpath.AutoSaveCallback;
import com.obrilio.android.lib.questionpath.QuestionPathHelper;
import com.obrilio.android.util.CharterSupport;
import com.obrilio.android.util.TimeHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderLocationController implements AutoSaveCallback {

  private final Context context;
  /**
   * Built lazily by getInstance with double-checked locking, and volatile so other threads see the
   * published instance. Only the context from the first call is kept.
   */
  private static volatile OrderLocationController instance;
  /**
   * Zero means no driving start has been recorded, and notifyQuestionPath then uses the current
   * time.
   */
  private long timestamp;

  public OrderLocationController(Context context) {
    this.timestamp = 0;
    this.context = context;
  }

  public static OrderLocationController getInstance(final Context context) {
    if (instance == null) {
      synchronized (OrderLocationController.class) {
        if (instance == null) {
          instance = new OrderLocationController(context);
        }
      }
    }

    return instance;
  }

  public void notifySignedOff(long time) {
    ContentResolver cr = context.getContentResolver();
    String[] cols = new String[] {"ID", "externalData"};
    String whereClause = "componentClass =? AND (reachedState >= ? OR reachedState = ?) != 0";
    String[] whereValues = new String[] {OrderLocationFenceListener.class.getCanonicalName(), String.valueOf(11), String.valueOf(3)};

    Cursor c = cr.query(LocationFencingContract.fencesUri, cols, whereClause, whereValues, null);
    try {
      if (c != null) {
        while (c.moveToNext()) {
          String data = c.getString(c.getColumnIndex("externalData"));

          TransportOrderFence transportFence = TransportOrderFence.find(cr, data);
          // Only fences with flag two set trigger the sign-off autosave. It uses the sign-off time
          // passed in, not the stored timestamp.
          if (transportFence != null && transportFence.isFlagTwoSet()) {

            ArrayList<Uri> orderUris = getFenceUris(transportFence);
            notifyQuestionPath(time, "lfSignedOff", orderUris);
          }
        }
      }
    } finally {
      if (c != null) {
        c.close();
      }
    }
  }

  private ArrayList<Uri> getFenceUris(final TransportOrderFence transportFence) {
    // The fence's own URI is appended after its child order URIs, so the autosave covers both.
    ArrayList<Uri> orderUris = TransportOrder.queryChildrenUris(context.getContentResolver(), transportFence.getMessageDetailId(), true);
    orderUris.add(transportFence.getUri());

    return orderUris;
  }


  public void onLocationReached(Integer fenceID, Integer reachState, boolean isGps, String externalData) {
    TransportOrderFence transportFence = TransportOrderFence.find(context.getContentResolver(), externalData);

    // Update the TransportOrderFence
    if (transportFence != null) {
      // The status is updated for every event, whether or not an autosave follows.
      transportFence.updateFenceStatus(context.getContentResolver(), reachState);

      // If the fence was left by GPS and the fence has flag one set, automatically send the question path
      if (reachState.intValue() == 4 && isGps && transportFence.isFlagOneSet()) {
        // Query all associated entries, and also add this fence's uri
        ArrayList<Uri> orderUris = getFenceUris(transportFence);
        notifyQuestionPath(timestamp, "lfLocationLeft", orderUris);


      }
    }


    // refresh rebuilds the fences only when pruning removed the active order's own fence.
    if (hasDeletedFences()) {
      refresh();
    }
  }

  private void notifyQuestionPath(final Long timestamp, String question, final ArrayList<Uri> orderUris) {
    TimeHelper th;
    // Null and 0 both fall back to the current time.
    if (timestamp != null && timestamp != 0) {
      th = new TimeHelper(timestamp);
    } else {
      th = TimeHelper.now();
    }

    // With no URIs nothing is saved, so this event never leads to onAutoSaveResult.
    if (orderUris == null || orderUris.isEmpty()) {
      return;
    }

    QuestionPathHelper.autoSaveWithTrigger(context, orderUris, question, th.toDateString(), this);
  }


  /**
   * The fence is saved before pruning, and the service starts after it. The result of
   * hasDeletedFences is not used here.
   */
  public void refresh() {

    LocationFence fence = null;
    TransportOrderFence transportFence = TransportOrderFence.findActive(context.getContentResolver());

    if (transportFence != null) {
      fence = createFence(transportFence);
    }

    hasDeletedFences();

    if (fence != null) {
      fence.startFenceService(context);
    }
  }

  /**
   * True only when the active order's own fence was deleted.
   */
  private boolean hasDeletedFences() {
    String key = TransportOrderFence.getActiveKey(context.getContentResolver());
    return deleteStaleFences(key);
  }

  /**
   * Deletes the fences that have no transport order, are not active or have been left.
   * @param activeKey key of the active order, may be null
   * @return true if the fence of the active order has been deleted, false otherwise
   */
  private boolean deleteStaleFences(final String activeKey) {
    ContentResolver cr = context.getContentResolver();
    List<String> where = new ArrayList<String>();

    where.add(CharterSupport.resolvePackageName(context, "com.obrilio.android.t3"));
    where.add(OrderLocationFenceListener.class.getCanonicalName());


    // Query all location fencing entries in the package
    Cursor c = cr.query(
            LocationFencingContract.fencesUri,
            new String[] {"ID",
            "externalData",
            "reachedState"},
            "componentPackage =? AND componentClass =?", where.toArray(new String[where.size()]),
            "ID DESC");

    boolean activeListDeleted = false;

    try {
      if (c != null) {

        // For each entry make sure there is a transport order associated, else delete
        while (c.moveToNext()) {

          int id = c.getInt(c.getColumnIndex("ID"));
          Uri uri = ContentUris.withAppendedId(LocationFencingContract.fencesUri, id);

          String key = c.getString(c.getColumnIndex("externalData"));

          int reachState = c.getInt(c.getColumnIndex("reachedState"));

          boolean found = TransportOrderFence.exists(cr, key);
          boolean hasLeftFence = ((reachState & 0x20) == 32);
          boolean hasEntered = ((reachState & 8) == 8);
          boolean isemptyReachState = reachState == 0;
          boolean isActiveList = activeKey == null ? false : activeKey.equals(key);


          // A row is deleted when its state is 0 and it either has no order or is not the active
          // key. It is also deleted when bit 0x20 is set together with bit 8, a missing order or a
          // non-active key. Example: 0x28 is always deleted. 0x20 for the existing active order
          // with bit 8 clear is kept. With a null activeKey every row at state 0 goes.
          if ((!found && isemptyReachState) || (!isActiveList && isemptyReachState) || (hasLeftFence && (hasEntered || !found || !isActiveList))) {
            int deleted = cr.delete(uri, null, null);

            if (deleted > 0) {
              Log.i("OrderLocationController", "Order fence: " + id + " has been deleted");

              // If the deleted fence belongs to the active order, the fences have to be reloaded
              if (found && isActiveList) {
                activeListDeleted = true;
              }
            }
          }
        }
      }
    } finally {
      if (c != null) {
        c.close();
      }
    }

    return activeListDeleted;
  }

  private LocationFence createFence(final TransportOrderFence order) {
    LocationFence fence = null;
    Cursor cur = context.getContentResolver().query(
            LocationFencingContract.fencesUri,
            new String[] {"externalData", "ID"},
            "externalData =? AND componentClass =?",
            new String[] {order.toKey(), OrderLocationFenceListener.class.getCanonicalName()},
            null);

    Integer id = null;
    if (cur != null) {
      try {

        // Reuse the id of an existing fence with the same key
        if (cur.moveToFirst()) {
          String key = cur.getString(cur.getColumnIndex("externalData"));
          id = cur.getInt(cur.getColumnIndex("ID"));

          if (!key.equals(order.toKey())) {
            id = null;
          }
        }
      } finally {
        cur.close();
      }
    } else {
      Log.e("OrderLocationController", "Cursor is null! for order id: " + order.getMessageDetailId());
    }

    LocationFence tempFence = new LocationFence(id);
    // An order that fails parseOrder yields null, and refresh then starts no service.
    if (tempFence.parseOrder(order)) {
      tempFence.setActive(true);
      tempFence.setComponent(order.makeLocationFenceID(), CharterSupport.resolvePackageName(context, "com.obrilio.android.t3"), OrderLocationFenceListener.class.getCanonicalName());
      tempFence.save(context);
      fence = tempFence;
    } else {
      Log.i("OrderLocationController", "Transport order has no (or invalid) data attached");
    }

    return fence;
  }

  @Override
  public void onAutoSaveResult(boolean bResult) {
    // Runs whatever bResult is. The broadcast reaches OrderLocationFenceServiceStarter, which
    // sends RELOAD_ORDERS back to the listener, so refresh runs once more.
    refresh();

    Intent intent = new Intent("com.obrilio.android.services.messaging.action.TRANSPORT_ORDER_JUSTIFIED");
    intent.addCategory("com.obrilio.android.services.messaging.MESSAGING_CATEGORY");
    context.sendBroadcast(intent);
  }

  /**
   * Set from the START_DRIVING extra by the listener service, and read only by the GPS-leave
   * autosave.
   */
  public void setTimestamp(final long timestamp) {
    this.timestamp = timestamp;
  }
}
