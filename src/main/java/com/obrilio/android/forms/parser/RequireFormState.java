/*
 * Workflow step that asks the host form to open another form and advances when that form reports
 * success. perform builds the open intent from the form name and copy-field list and hands it the
 * receiver. Only a RESULT_OK result moves the workflow to the next state; any other code leaves it
 * where it is.
 */
package com.obrilio.android.forms.parser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

public final class RequireFormState extends WorkflowState {
    private final String formName;
    private final String copyFields;
    private final ResultReceiver receiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // the required form was completed, so the workflow moves on
            if (resultCode == Activity.RESULT_OK) {
                workflow.goToState(getNextStateName());
            }
        }
    };

    public RequireFormState(Workflow workflow, String stateName,
                            String nextStateName, String title, String formName,
                            String copyFields, String label) {
        super(workflow, stateName, nextStateName, title, label);
        this.formName = formName;
        this.copyFields = copyFields;
    }

    @Override
    public void perform() {
        Intent intent = workflow.host.createOpenIntent(formName, copyFields,
                receiver, false);
        getContext().startActivity(intent);
    }
}
