/*
 * Delete callbacks: onDelete before deleting, finishOrWarn after a constraint error.
 */
package com.obrilio.android.lib.settings.pref;

public interface DeleteListener {
    void onDelete();

    void finishOrWarn();
}
