/*
 * Compares the question-path variable named by the "variable" attribute against the Condition
 * settings. The result of resolveVariable becomes the value, so a null, empty or "null" result
 * counts as no value.
 */
package com.obrilio.android.t3.forms.actions;

import android.content.Context;

import com.obrilio.android.lib.questionpath.FlowResult;
import com.obrilio.android.lib.questionpath.SubmitStateListener;
import com.obrilio.android.forms.parser.FormView;

/**
 * LoadVariableCondition executes a condition of the "equals" type by loading a form variable.
 * 
 */
public class LoadVariableCondition extends Condition {
    private String variableName;

    public LoadVariableCondition(FormView parser) {
        super(parser);
    }

    @Override
    public void setAttribute(String key, String value) {
        super.setAttribute(key, value);
        if (key.equals("variable")) {
            variableName = value;
        } else {
            super.setAttribute(key, value);
        }
    }

    @Override
    public FlowResult executeSelf(Context context, SubmitStateListener sending) {
        value = getParser().questionPath.resolveVariable(variableName);

        // The listener is not passed on; Condition's evaluation does not use it.
        return super.executeSelf(context, null);
    }
}
