/*
 * Rebuilds a progress dialog's message and optional confirm PendingIntent from an Intent.
 * writeToIntent writes them back under the same keys AlertDialogData uses, on top of the base
 * title, identifier and duration, so ProgressDialogActivity can be launched with them.
 */
package com.obrilio.android.lib.dialog.data;

import android.app.PendingIntent;
import android.content.Intent;

import com.obrilio.android.lib.dialog.ProgressDialogActivity;

public class ProgressDialogData extends BaseDialogData {

    // Dialog message
    private final String message;

    private PendingIntent confirmIntent;

    /**
     * This is the only constructor, so every instance comes from Intent extras, and a missing
     * message extra leaves the message null.
     */
    public ProgressDialogData(Intent intent) {
        super(intent);
        this.confirmIntent = intent.getParcelableExtra("extra_confirm_intents");
        this.message = intent.getStringExtra("extra_message");
    }

    @Override
    public Class<?> getActivityClass() {
        return ProgressDialogActivity.class;
    }

    public CharSequence getMessage() {
        return message;
    }

    @Override
    protected void writeToIntent(Intent intent){
        super.writeToIntent(intent);
        intent.putExtra("extra_message", this.getMessage());
        intent.putExtra("extra_confirm_intents",confirmIntent);
    }
}
