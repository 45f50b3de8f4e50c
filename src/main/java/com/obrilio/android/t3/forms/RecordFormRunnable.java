/*
 * When run, stores the activity's current form if it is a RecordForm, passing the activity's UI
 * handler, and then broadcasts a refresh. Any other form, including null, is only logged as an
 * error.
 */
package com.obrilio.android.t3.forms;

import android.util.Log;

import com.obrilio.android.forms.parser.RecordForm;

class RecordFormRunnable implements Runnable {
    
    final FormActivity activity;

    RecordFormRunnable(final FormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.form instanceof RecordForm) {
            // Record it
            RecordForm form = (RecordForm) this.activity.form;
            form.store(false, this.activity.uiHandler);
            form.broadcastRefresh();
        } else {
            Log.e("AFormsActivity", "Form is not a RecordForm!");
        }
    }
}
