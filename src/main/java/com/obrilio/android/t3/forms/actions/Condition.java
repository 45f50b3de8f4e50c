package com.obrilio.android.t3.forms.actions;

import android.content.Context;
import android.util.Log;

import com.obrilio.android.lib.questionpath.FlowResult;
import com.obrilio.android.lib.questionpath.SubmitStateListener;
import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.forms.parser.RecordForm;

/**
 * Condition is a special subclass of an Executable and can be used to build logical relations
 * by comparing a value to a compare value or to a min/max range.
 */
public class Condition extends Executable {
    // Parsed values from Attributes
    public String value = null;
    public String compareValue = null;
    public String compareMin = null;
    public String compareMax = null;
    public boolean negated = false;

    public Condition(FormView parser) {
        super(parser);
    }

    @Override
    public void setAttribute(String key, String value) {
        try {
            if (key.equals("not")) {
                negated = value.equals("true");
            } else if (key.equals("comparevalue")) {
                compareValue = value;
            } else if (key.equals("comparevalue_min")) {
                compareMin = value;
            } else if (key.equals("comparevalue_max")) {
                compareMax = value;
            }
        } catch (NumberFormatException e) {
            Log.e("Condition", "Error while converting the attribute: '" + key + "' value: '" + value + "' to an int", e);
        }
    }

    private static boolean isEmptyValue(String value) {
        return (value != null) && (value.equals("") || value.equals("null"));
    }

    /**
     * Without min or max, an exact string match is used. With either, an inclusive integer range
     * is used: value "5", min "1", max "10" gives true. A value of "11" or "abc" gives false.
     */
    @Override
    public FlowResult executeSelf(Context context, SubmitStateListener sending) {
        boolean isTrue = true;

        // Compare Against
        String compareValue = getParser().resolveText(this.compareValue);

        // Set the variable and compare value to NULL if they were set to empty or "null" string
        // values earlier, so that both count as missing in the checks below.
        if (isEmptyValue(value)) {
            value = null;
        }
        if (isEmptyValue(compareValue)) {
            compareValue = null;
        }

        // Evaluate
        if (value != null) {
            if (compareMin == null && compareMax == null) {
                isTrue = value.equals(compareValue);
            } else {
                try {
                    Integer intValue = Integer.parseInt(value);

                    // Resolved only on the range path. A non-numeric min or max falls into the
                    // catch below and yields false.
                    String compareMin = getParser().resolveText(this.compareMin);
                    String compareMax = getParser().resolveText(this.compareMax);

                    if (compareMin != null && compareMax != null) {
                        if (intValue >= Integer.parseInt(compareMin) && intValue <= Integer.parseInt(compareMax)) {
                            isTrue = true;
                        } else {
                            isTrue = false;
                        }
                    } else if (compareMin != null) {
                        if (intValue >= Integer.parseInt(compareMin)) {
                            isTrue = true;
                        } else {
                            isTrue = false;
                        }

                    } else if (compareMax != null) {
                        if (intValue <= Integer.parseInt(compareMax)) {
                            isTrue = true;
                        } else {
                            isTrue = false;
                        }
                    } else {
                        // If neither min or max is used something is probably wrong
                        isTrue = false;
                    }

                } catch (NumberFormatException e) {
                    Log.e("Condition", "Error while converting the value: '" + value + "' to an int", e);
                    isTrue = false;
                }
            }
        } else if (compareValue != null) {
            isTrue = false;
        }

        // Negate
        if (negated) {
            isTrue = !isTrue;
        }
        // BREAK stops this condition's children; CONTINUE lets them run.
        return isTrue ? FlowResult.CONTINUE : FlowResult.BREAK;
    }

    /**
     * Gets the RecordForm, regardless of if it's actually currently active.
     * 
     * @return the RecordForm, or null if the form is not a RecordForm
     */
    protected RecordForm getRecordForm() {
        RecordForm result = null;
        try {
            result = (RecordForm) getParser();
        } catch (ClassCastException e) {
            Log.e("Condition", "Condition cannot be executed on a non-record-type-form!", e);

        }
        return result;
    }

    protected void setValue(String value) {
        this.value = value;
    }
}
