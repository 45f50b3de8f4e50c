package com.obrilio.android.t3.forms;

import android.content.DialogInterface;

/**
 * Invoke Activity#removeDialog(int) to auto-dismiss a dialog upon button click.
 */
class RemoveDialogListener implements DialogInterface.OnClickListener {
    
    final FormActivity parent;

    RemoveDialogListener(final FormActivity parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Id 0 is the same dialog id that ShowMessageRunnable creates and removes.
        this.parent.removeDialog(0);
    }
}
