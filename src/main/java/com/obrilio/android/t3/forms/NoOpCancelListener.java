/*
 * Cancel listener whose onCancel does nothing, so cancelling a dialog only closes it.
 */
package com.obrilio.android.t3.forms;

import android.content.DialogInterface;

/**
 * OnCancelListener that does nothing.
 */
class NoOpCancelListener implements DialogInterface.OnCancelListener {
    
    final FormActivity parent;

    NoOpCancelListener(FormActivity parent) {
        this.parent = parent;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // no-op
    }

}
