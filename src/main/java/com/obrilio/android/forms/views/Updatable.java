/*
 * Declares a single callback, onDetach, with no arguments or result.
 */
package com.obrilio.android.forms.views;

public interface Updatable {
    void onDetach();
}
