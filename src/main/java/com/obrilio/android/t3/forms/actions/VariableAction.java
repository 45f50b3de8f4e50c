/*
 * Resolves the "value" attribute and stores the result under the "variable" name, first on the
 * form and otherwise on the question path. The flow always continues.
 */
package com.obrilio.android.t3.forms.actions;

import android.content.Context;
import android.util.Log;

import com.obrilio.android.lib.questionpath.FlowResult;
import com.obrilio.android.lib.questionpath.SubmitStateListener;
import com.obrilio.android.forms.parser.FormView;

/** VariableAction will set a variable in a record form */
public class VariableAction extends Executable {
    private String variableName;
    private String valueKey;

    public VariableAction(FormView parser) {
        super(parser);
    }

    @Override
    protected FlowResult executeSelf(Context context, SubmitStateListener sending) {
        String value = getParser().resolveText(valueKey);

        Log.d("VariableAction", "Setting variable: " + variableName +
                "=" + value + "(" + valueKey + ")");
        // When setVariable returns false, the form has not taken the variable, so the question
        // path stores it instead.
        if (!getParser().setVariable(variableName, value)) {
            getParser().questionPath.setVariable(variableName, value);
        }

        return FlowResult.CONTINUE;
    }

    @Override
    public void setAttribute(String key, String value) {
        // Keys other than these two are ignored silently, without the base-class warning.
        if (key.equals("variable")) {
            variableName = value;
        } else if (key.equals("value")) {
            valueKey = value;
        }
    }
}
