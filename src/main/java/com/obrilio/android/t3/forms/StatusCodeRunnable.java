/*
 * When run, converts the stored pageIndex number to a StatusCode with fromCode and passes it to
 * the activity's handleStoreResult.
 */
package com.obrilio.android.t3.forms;

import com.obrilio.android.forms.parser.StatusCode;

class StatusCodeRunnable implements Runnable {

    final FormActivity activity;
    final int pageIndex;

    StatusCodeRunnable(final FormActivity parent, final int pageIndex) {
        this.activity = parent;
        this.pageIndex = pageIndex;
    }

    @Override
    public void run() {
        this.activity.handleStoreResult(StatusCode.fromCode(this.pageIndex));
    }
}
