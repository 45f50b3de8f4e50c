package com.obrilio.android.t3.forms;

import android.content.DialogInterface;
import android.util.Log;

import com.obrilio.android.forms.parser.FormExit;
import com.obrilio.android.forms.views.FieldView;
import com.obrilio.android.util.FileUtilities;

import java.net.URI;

/**
 * Handles the answer to the close confirmation dialog: on the positive button the form is
 * cancelled and the activity finished, otherwise the dialog is dismissed.
 */
class CloseConfirmListener implements DialogInterface.OnClickListener {

    final FormActivity activity;
    final FormExit closeMode;

    CloseConfirmListener(final FormActivity parent, final FormExit closeMode) {
        this.activity = parent;
        this.closeMode = closeMode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button except the positive one only dismisses the dialog and leaves the form
        // untouched.
        if (which != DialogInterface.BUTTON_POSITIVE) {
            dialog.dismiss();
        } else {
            // The form always receives CANCEL. closeMode only decides the cleanup done before
            // finishing.
            activity.form.onExit(FormExit.CANCEL);
            switch (closeMode) {
                case NONE:
                    activity.finish();

                    break;
                case STORE:
                    activity.finish();
                    break;
                case CANCEL:
                    Log.d("AFormsActivity", " Cancel ");
                    for (FieldView fieldView: activity.form.getAllQPFieldViews()) {
                        // A field's value is deleted as a file URI only when its source made the
                        // file.
                        if (FileUtilities.isCodeInRange(fieldView.getSourceFile())) {
                            boolean deleted = FileUtilities.deleteFileUri(URI.create(fieldView.getValue()));
                            Log.d("AFormsActivity", " File "+fieldView.getValue()+" delete "+deleted);
                        }
                    }
                    activity.finish();
                    break;
                default:
                    throw new IllegalStateException("Unknown state: " + closeMode);
            }
        }
    }
}
