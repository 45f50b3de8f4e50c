package com.obrilio.android.t3.forms.actions;

import android.content.Context;

import com.obrilio.android.lib.questionpath.FlowResult;
import com.obrilio.android.lib.questionpath.SubmitStateListener;
import com.obrilio.android.forms.parser.FormView;

/**
 * FieldSetAction is a special subclass of an Executable and sets the value of a Field on the
 * form
 * 
 */
public class FieldSetAction extends Executable {
    private String fieldName;
    private String fieldValue;

    public FieldSetAction(FormView parser) {
        super(parser);
    }

    @Override
    protected FlowResult executeSelf(Context context, SubmitStateListener sending) {
        // The attribute keeps its template, so every run resolves it afresh.
        String resolvedValue = getParser().resolveText(fieldValue);
        getParser().setFieldValue(fieldName, resolvedValue);
        return FlowResult.CONTINUE;
    }

    @Override
    public void setAttribute(String key, String value) {
        if (key.equals("field")) {
            fieldName = value;
        } else if (key.equals("value")) {
            fieldValue = value;
        } else {
            super.setAttribute(key, value);
        }
    }
}
