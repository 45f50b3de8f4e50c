/*
 * Callback for the outcome of storing a form session: success or failure.
 */
package com.obrilio.android.t3.forms.questionpath;

public interface SessionListener {
    void onSuccess();

    void onFailure();
}
