/*
 * Handles the two buttons of a ServerATXActivity dialog. The positive button flags a retry and
 * asks the system to make the device discoverable. The negative button flags a stop, writes the
 * activity's ack message to its receive thread, deletes the file received so far and finishes the
 * activity with result code 1.
 */
package com.obrilio.android.lib.atxconnectivity;

import android.content.DialogInterface;
import android.util.Log;

import com.obrilio.android.lib.atxconnectivity.helper.BluetoothHelper;
import com.obrilio.android.util.FileUtilities;

class ServerDialogListener implements DialogInterface.OnClickListener {

    final ServerATXActivity activity;

    ServerDialogListener(ServerATXActivity serverATXActivity) {
        activity = serverATXActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Ask to be visible
                BluetoothHelper.log("ServerATXActivity", "Pressed button possitive - Visible");
                // The retry flag is set before the discoverable request starts, which asks for 300
                // seconds under request code 3.
                activity.setRetryRequested(true);
                BluetoothHelper.requestDiscoverable(activity.activity);
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                // Cancel operation
                BluetoothHelper.log("ServerATXActivity", "Pressed button negative - Cancel");
                activity.setStopRequested(true);
                if (activity.receiveThread != null) {
                    activity.receiveThread.write(ServerATXActivity.ackMessage);
                }
                if (activity.receivedFile != null) {
                    FileUtilities.deleteFile(activity.receivedFile.getAbsolutePath());
                }
                activity.finishWithResult(1, "Cancelled", null);
                break;

            default:
                Log.e("ServerATXActivity", "Button not found!");
        }
    }
}
