package com.obrilio.android.t3.forms.actions;

import android.content.Context;

import com.obrilio.android.lib.questionpath.FlowResult;
import com.obrilio.android.lib.questionpath.SubmitStateListener;
import com.obrilio.android.forms.parser.FormView;

/**
 * FormFlagCondition is a condition that checks whether the currently
 * running form is customizable.
 * 
 */
public class FormFlagCondition extends Condition {
    public FormFlagCondition(FormView parser) {
        super(parser);
    }

    /**
     * Value is "true" or "false" from isCustomizable(), so comparevalue must match one exactly.
     */
    public FlowResult executeSelf(Context context, SubmitStateListener sending) {
        value = getParser().isCustomizable() ? "true" : "false";

        return super.executeSelf(context, null);
    }
}
