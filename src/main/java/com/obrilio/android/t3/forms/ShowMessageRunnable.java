/*
 * Builds dialog 0 through the activity's onCreateDialog, with a Bundle carrying the title and
 * message, and shows it. When delaySeconds is positive, a dismiss is scheduled on the activity's
 * UI handler.
 */
package com.obrilio.android.t3.forms;

import android.app.Dialog;
import android.os.Bundle;

/**
 * Shows the message dialog and removes it again after the given number of seconds, if positive.
 */
class ShowMessageRunnable implements Runnable {
    
    final FormActivity activity;
    final String title;
    final String message;
    final int delaySeconds;

    ShowMessageRunnable(final FormActivity activity, final String title, final String message, final int delaySeconds) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.delaySeconds = delaySeconds;
    }

    @Override
    public void run() {
        Bundle messageData = new Bundle();
        messageData.putString("title", title);
        messageData.putString("message", message);
        final Dialog dialog = this.activity.onCreateDialog(0, messageData);
        dialog.show();
        // A delay of zero or less schedules no dismiss. postDelayed takes milliseconds, so a delay
        // of 5 seconds becomes 5000.
        if (this.delaySeconds > 0) {
            this.activity.uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, this.delaySeconds * 1000);
        }
    }
}
