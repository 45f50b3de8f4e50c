/*
 * Holds an alert dialog's title, message, buttons and optional confirm PendingIntent, and carries
 * them through an Intent so that AlertDialogActivity can rebuild them. The title and URI
 * constructors start with a fresh NotificationButtons. The (Context, Intent) constructor reads
 * back the same extra keys that writeToIntent writes, then recounts the buttons against the given
 * context.
 */
package com.obrilio.android.lib.dialog.data;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obrilio.android.lib.dialog.AlertDialogActivity;
import com.obrilio.android.lib.notification.NotificationButtons;

public class AlertDialogData extends BaseDialogData {

    // Dialog message
    private final String message;

    // Button data
    private NotificationButtons buttons;

    /**
     * Optional. It stays null unless it is set with setConfirmIntent or read from an Intent, and
     * writeToIntent passes it along even when it is null.
     */
    private PendingIntent confirmIntent;

    /**
     * @param title  dialog title
     * @param message dialog message
     */
    public AlertDialogData(String title, String message) {
        this(null, title, message);
    }

    /**
     * @param title  dialog title
     * @param message dialog message
     * @param uri a URI identifying this dialog
     */
    public AlertDialogData(Uri uri, String title, String message) {
        super(title, uri);
        this.message = message;
        buttons=new NotificationButtons();
    }

    /**
     * Precondition: the Intent carries the button extra, as one written by writeToIntent does,
     * because updateButtonCount is called on it directly.
     */
    public AlertDialogData(Context context, Intent intent) {
        super(intent);
        this.confirmIntent = intent.getParcelableExtra("extra_confirm_intents");
        this.message = intent.getStringExtra("extra_message");
        this.buttons = intent.getParcelableExtra("extra_button_data");
        buttons.updateButtonCount(context);
    }

    public String getMessage() {
        return message;
    }

    public void setConfirmIntent(PendingIntent confirmIntent) {
        this.confirmIntent = confirmIntent;
    }

    public final PendingIntent getConfirmIntent() {
        return confirmIntent;
    }

    @Override
    public Class<?> getActivityClass() {
        return AlertDialogActivity.class;
    }

    @Override
    protected void writeToIntent(Intent intent){
        super.writeToIntent(intent);
        // The key names written here must stay equal to those read by the Intent constructor, or
        // the rebuilt dialog loses its message, buttons or confirm intent.
        intent.putExtra("extra_message", this.getMessage());
        intent.putExtra("extra_button_data",buttons);
        intent.putExtra("extra_confirm_intents",confirmIntent);
    }

    public NotificationButtons getButtons() {
        return buttons;
    }

    public void setButtons(NotificationButtons buttons) {
        this.buttons = buttons;
    }

}
