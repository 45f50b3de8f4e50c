/*
 * Sets the Condition value to "true" when the record form is complete and to "false" when it is
 * not, then applies the usual comparison.
 */
package com.obrilio.android.t3.forms.actions;

import android.content.Context;

import com.obrilio.android.lib.questionpath.FlowResult;
import com.obrilio.android.lib.questionpath.SubmitStateListener;
import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.forms.parser.RecordForm;

/**
 * Checks if record form is in a specific state
 * 
 */
public class RecordFlagCondition extends Condition {

    public RecordFlagCondition(FormView parser) {
        super(parser);
    }

    public FlowResult executeSelf(Context context, SubmitStateListener sending) {
        // The "true" default holds for forms that are not record forms, where getRecordForm logs
        // an error and returns null.
        value = "true";
        RecordForm rForm = getRecordForm();
        if (rForm != null) {
            value = rForm.isComplete() ? "true" : "false";

        }

        return super.executeSelf(context, null);
    }
}
