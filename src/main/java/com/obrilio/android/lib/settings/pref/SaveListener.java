/*
 * Save dialog callbacks: onSaved when saving starts, onSaveSkipped when the user declines.
 */
package com.obrilio.android.lib.settings.pref;

public interface SaveListener {
    void onSaved();

    void onSaveSkipped();
}
