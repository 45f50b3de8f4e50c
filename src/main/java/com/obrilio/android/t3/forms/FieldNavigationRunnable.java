package com.obrilio.android.t3.forms;

import android.view.View;

import com.obrilio.android.lib.keyboard.providers.FormElement;
import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.forms.views.ButtonFieldView;
import com.obrilio.android.forms.views.CheckBoxFieldView;
import com.obrilio.android.forms.views.FieldView;
import com.obrilio.android.forms.views.LabeledFieldView;

import java.util.List;

/**
 * This Runnable is posted to the UI thread after a form has been parsed. It clicks the focused field and closes an
 * open subform.<br>
 *
 */
class FieldNavigationRunnable implements Runnable {
    /**
     * a reference to the handler generating this runnable
     */
    final ParseHandler handler;
    /**
     * this is the reference to our form
     */
    final FormView form;

    /**
     * This constructor is called by the {@link ParseHandler} in order to perform the field navigation.
     *
     * @param handler a reference to the handler
     * @param form    a reference to the form we are completing
     */
    FieldNavigationRunnable(ParseHandler handler, FormView form) {
        this.handler = handler;
        this.form = form;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        // The handler posts this right after ParseCompleteRunnable on the same ui-thread queue, so
        // it runs after the form is displayed.
        if (form == null)
            return;

        List<FieldView> qpFields = form.getAllQPFieldViews();
        for (FieldView view : qpFields) {
            if (view instanceof LabeledFieldView) {
                LabeledFieldView fieldWithLabel = (LabeledFieldView) view;
                if (fieldWithLabel.getFocused()) {
                    clickFocusedChild(fieldWithLabel);
                } else { // for closing subforms
                    // The child at index 1 is treated as the field's input view; a checkbox there
                    // marks a field that can hold a subform.
                    View firstChild = fieldWithLabel.getChildAt(1);
                    if ((firstChild != null) && (firstChild instanceof CheckBoxFieldView)) {
                        // stop searching once an open subform was closed
                        if (closeSubFormAndNext(qpFields, view, firstChild)) {
                            // Stops after the first subform that was closed and whose following
                            // button was clicked; later fields are not visited.
                            return;
                        }
                    }
                }
            } else if (view instanceof FormElement) {
                clickIfExpandable(view);
            }
        } // for qpFields
    }

    /**
     * Expects the checkbox field to be followed by another entry in the list. Returns true only
     * when the subform was open and the next entry's second child is a ButtonFieldView that was
     * clicked.
     */
    private boolean closeSubFormAndNext(List<FieldView> qpFields, FieldView view, View firstChild) {
        CheckBoxFieldView checkBox = (CheckBoxFieldView) firstChild;
        if (checkBox.isSubFormOpen()) {
            checkBox.setIsShowingSubForm(false);
            // now take the field following the checkbox
            int idx = qpFields.indexOf(view);
            View subFormLabel = (View) qpFields.get(idx + 1);
            if ((subFormLabel instanceof LabeledFieldView)
                && (((LabeledFieldView) subFormLabel).getChildAt(1) instanceof ButtonFieldView)) {
                ButtonFieldView button = (ButtonFieldView) ((LabeledFieldView) subFormLabel)
                    .getChildAt(1);
                button.performClick();
                return true;
            } // if subformlabel
        } // if subformopen
        return false;
    }

    /**
     * Only expandable fields are clicked; others are left as they are.
     */
    private void clickIfExpandable(FieldView view) {
        if (view.isExpandable()) {
            // click() should do the trick...
            ((View) view).performClick();
        }
    }

    private void clickFocusedChild(LabeledFieldView fieldWithLabel) {
        View child = fieldWithLabel.getChildAt(1);
        if (child != null && (child instanceof FormElement)) {
            // click() should do the trick...
            child.performClick();
        }
    }
}
