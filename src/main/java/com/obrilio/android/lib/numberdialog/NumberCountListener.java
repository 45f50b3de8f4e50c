/*
 * Receives the row count from countContacts on the UI thread.
 */
package com.obrilio.android.lib.numberdialog;

public interface NumberCountListener {
    void onCountResult(int count);
}
