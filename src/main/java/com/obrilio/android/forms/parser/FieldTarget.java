/*
 * Action target that also accepts question fields.
 */
package com.obrilio.android.forms.parser;

import com.obrilio.android.t3.forms.formmodel.QuestionField;

public interface FieldTarget extends ActionTarget {
    void addField(QuestionField key);
}
