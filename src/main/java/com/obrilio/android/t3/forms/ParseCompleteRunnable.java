package com.obrilio.android.t3.forms;

import android.util.Log;

import com.obrilio.android.forms.parser.FormView;

/**
 * This class is designed to do final ui-bound operations required for the form to appear properly on-screen.<br>
 * We are dealing with UI-operations, which obviously have to run in the ui-thread, hence the subclass of the
 * {@link Runnable}-interface.
 *
 */
class ParseCompleteRunnable implements Runnable {
    /*
     * our reference to the handler
     */
    final ParseHandler handler;
    /*
     * our reference to the form
     */
    final FormView form;

    /**
     * This constructor is called by the {@link ParseHandler} in order to display a newly generated form.
     *
     * @param handler a reference to the handler
     * @param form    a reference to the form we are completing
     */
    ParseCompleteRunnable(ParseHandler handler, FormView form) {
        this.handler = handler;
        this.form = form;
    }

    /**
     * {@inheritDoc}
     * We will show the form if it is not already visible, recreate the layout and restore the form-state from our
     * bundle.
     *
     * @see FormActivity#displayForm(FormView)
     * @see FormActivity#finishFormLoad(boolean)
     */
    @Override
    public void run() {
        if (form != null) {
            // wasFormPresent is set on the worker thread before parsing. When a form was already
            // shown, it is not displayed again; only the layout and state are refreshed.
            if (!handler.wasFormPresent) {
                handler.activity.displayForm(form);
            }
            handler.activity.form.refreshExtenders();
            handler.activity.finishFormLoad(handler.wasFormPresent);
        } else {
            Log.e("AFormsActivity", "Form could not be initialized!");
            handler.activity.showFormNotFound();
        }
        // dismissDialog throws IllegalArgumentException for a dialog that was never shown through
        // showDialog, so the exception is caught and logged.
        try {
            if (!handler.activity.isFinishing()) {
                Log.d("AFormsActivity", "Dismiss progress dialog");
                handler.activity.dismissDialog(FormActivity.DIALOG_FORM_LOADING);
            }
        } catch (IllegalArgumentException e) {
            Log.e("AFormsActivity", "error dissmissing the dialog", e);
        }
        // Idle is set before the queued parse is dispatched, and that dispatch shows the loading
        // dialog again, after the finished parse's dialog is dismissed.
        handler.activity.setIdleState();
        handler.activity.dispatchPendingParse();
    }
}
