/*
 * Sets the Condition value to "true" or "false" according to whether the form is the root form,
 * then applies the usual comparison.
 */
package com.obrilio.android.t3.forms.actions;

import android.content.Context;

import com.obrilio.android.lib.questionpath.FlowResult;
import com.obrilio.android.lib.questionpath.SubmitStateListener;
import com.obrilio.android.forms.parser.FormView;

/**
 * Checks if the current form is valid or invalid
 * 
 */
public class ValidityCondition extends Condition {
    public ValidityCondition(FormView parser) {
        super(parser);
    }

    @Override
    public FlowResult executeSelf(Context context, SubmitStateListener sending) {
        value = getParser().isRootForm() ? "true" : "false";
        // A null listener is passed on, since Condition does not use it.
        return super.executeSelf(context, null);
    }

}
