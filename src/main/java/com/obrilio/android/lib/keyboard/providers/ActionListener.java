package com.obrilio.android.lib.keyboard.providers;

/** Interface to notify the handler on an action. */
public interface ActionListener {

    /**
     * Notification about an action executed with the button bar.
     *
     * @param requestCode The action of the clicked intent
     */
    void onAction(String requestCode);
}
