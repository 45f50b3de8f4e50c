/*
 * Feeds a record field's current value into the Condition comparison. The field named by the
 * "field" attribute is looked up on the record of the enclosing record form, and
 * Condition.executeSelf then compares its value.
 */
package com.obrilio.android.t3.forms.actions;

import android.content.Context;
import android.util.Log;

import com.obrilio.android.lib.questionpath.FlowResult;
import com.obrilio.android.lib.questionpath.SubmitStateListener;
import com.obrilio.android.t3.forms.formmodel.QuestionRecord;
import com.obrilio.android.forms.parser.FormView;

/**
 * FieldCondition executes a condition of the "equals" type by comparing the value of a field on the current form to a value.
 * 
 */
public class FieldCondition extends Condition {
    private String fieldName;

    public FieldCondition(FormView parser) {
        super(parser);
    }

    @Override
    public void setAttribute(String key, String value) {
        if (key.equals("field")) {
            fieldName = value;
        } else {
            super.setAttribute(key, value);
        }
    }

    @Override
    public FlowResult executeSelf(Context context, SubmitStateListener sending) {
        // Resetting to empty first covers three cases: a missing field, a non-record form
        // (getRecordForm returns null and the NPE is caught) or a null record. Each leaves "",
        // which Condition treats as no value, so with compareValue "x" the result is BREAK.
        setValue("");
        try {
            QuestionRecord record = (getRecordForm()).getRecord();

            if (record.findField(fieldName) != null) {
                setValue(record.findField(fieldName).getValue());
            } else {
                Log.w("FieldCondition", "No field " + fieldName + " found in record " + record.getName()
                        + ". Is QP well formed?");
            }
        } catch (NullPointerException npe) {
            Log.w("FieldCondition", "NPE in FieldCondition", npe);
        }
        return super.executeSelf(context, sending);
    }
}
