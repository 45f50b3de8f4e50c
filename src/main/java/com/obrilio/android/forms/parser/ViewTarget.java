/*
 * Event target that accepts each view kind a form body holds: plain elements, editable fields,
 * list fields and user choice fields.
 */
package com.obrilio.android.forms.parser;

import com.obrilio.android.forms.views.FieldView;
import com.obrilio.android.forms.views.ListFieldView;
import com.obrilio.android.forms.views.UserChoiceFieldView;
import com.obrilio.android.forms.views.ViewElement;

public interface ViewTarget extends EventTarget {
    void addView(ViewElement view);

    void addFieldView(FieldView field);

    void addListFieldView(ListFieldView field);

    void addUserChoiceFieldView(UserChoiceFieldView view);
}
