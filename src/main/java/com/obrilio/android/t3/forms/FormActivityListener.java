/*
 * Receives question path service callbacks for a FormActivity and turns them into form updates,
 * state changes or dialogs. A changed variable is passed to the form's message listeners, and the
 * finished callback moves the activity on through its start-up states. Cancellation, messages and
 * progress errors are handled on the UI thread through runOnUiThread. The message and load error
 * dialogs finish the activity when the user confirms them.
 */
package com.obrilio.android.t3.forms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.obrilio.android.lib.questionpath.QuestionPathException;
import com.obrilio.android.lib.questionpath.QuestionPathServiceListenerStub;
import com.obrilio.android.resources2.StringIds;

class FormActivityListener extends QuestionPathServiceListenerStub {
    
    final FormActivity activity;

    FormActivityListener(final FormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChanged(final String variableName, final String variableValue) {
        // if we have a form then pass this on to check if we have any listeners
        if (this.activity.form != null) {
            try {
                // Listener exceptions are logged and not rethrown, so this callback always returns
                // normally.
                this.activity.form.notifyMessageListeners(variableName, variableValue);
            } catch (QuestionPathException e) {
                Log.e("AFormsActivity", "Exception", e);
            }
        } else {
            Log.w("AFormsActivity", "mOurForm == null! Cannot notify VariableChanged listeners!");
        }
    }

    @Override
    public void onFinished() {
        // only handled while initialising the question path; the form may not
        // have been loaded yet
        if (this.activity.state == FormState.INIT_QP) {
            // There are three outcomes. If the subclass is ready and the form is loaded, the
            // activity goes idle. If the subclass is ready and no form is loaded, the form is
            // loaded from the intent. Otherwise the state becomes WAIT_SUBCLASS. In any state
            // other than INIT_QP the call does nothing.
            if (this.activity.subClassReady) {
                if(this.activity.formLoaded) {
                    this.activity.setIdleState();
                } else {
                    this.activity.loadFormFromIntent();
                }
            } else {
                // wait for sub class to be ready
                this.activity.state = FormState.WAIT_SUBCLASS;
            }
        }
    }

    @Override
    public void onCancelled() {
        // Each UI reaction is posted with runOnUiThread, so the dialogs and activity calls run on
        // the UI thread whichever thread delivers the callback.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.onQuestionPathCancelled();
            }
        });
    }

    @Override
    public void onMessage(final String message) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                alert.setTitle(StringIds.title_update_qp_done);
                alert.setMessage(activity.getString(StringIds.info_update_qp_done) + "\n" + message);
                // Only the OK button finishes the activity. No cancel listener is set, so
                // cancelling this dialog only closes it and leaves the activity open.
                alert.setPositiveButton(StringIds.generic_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                });
                alert.create().show();     
            }});     
        
    }

    @Override
    public void onProgress(final int errorCode) {
        // something went wrong while loading the form - tell the user and
        // quit
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // FormActivity.getErrorMessage turns the code into text, which is appended on a
                // new line under the load error info text.
                final String errMsg = FormActivity.getErrorMessage(activity, errorCode);
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                // Both cancelling and pressing OK finish the activity, so leaving this dialog
                // either way closes the form.
                alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        activity.finish();
                    }
                });
                alert.setTitle(StringIds.title_qp_load_error);
                alert.setMessage(activity.getString(StringIds.info_qp_load_error) + "\n" + errMsg);
                alert.setPositiveButton(StringIds.generic_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                });
                alert.create().show();
            }});
        
    }
}
