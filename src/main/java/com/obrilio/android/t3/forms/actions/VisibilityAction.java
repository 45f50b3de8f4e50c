/*
 * Shows or hides one field view by comparing the resolved "visible" attribute with the
 * "comparevalue" attribute.
 */
package com.obrilio.android.t3.forms.actions;

import android.content.Context;
import android.util.Log;

import com.obrilio.android.lib.questionpath.FlowResult;
import com.obrilio.android.lib.questionpath.SubmitStateListener;
import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.forms.views.ViewElement;

public class VisibilityAction extends Executable {
    private String element;
    private String visibleKey;
    private String compareValue;

    public VisibilityAction(FormView parser) {
        super(parser);
    }

    @Override
    protected FlowResult executeSelf(Context context, SubmitStateListener sending) {
        String visible = getParser().resolveText(visibleKey);
        ViewElement view = getParser().getFieldView(element);
        // A field name that has no view is skipped silently.
        if (view != null) {
            // The view is visible only on an exact match. A resolved "yes" with comparevalue "yes"
            // shows it, while a missing comparevalue always hides it because equals(null) is
            // false.
            view.setVisibility(visible.equals(compareValue));
        }
        return FlowResult.CONTINUE;
    }

    @Override
    public void setAttribute(String key, String value) {
        if (key.equals("element")) {
            element = value;
        } else if (key.equals("visible")) {
            visibleKey = value;
        } else if (key.equals("comparevalue")) {
            compareValue = value;
        } else {
            // Unknown keys are logged as errors here instead of being passed to the base class.
            Log.e("VisibilityAction", "Unknown attribute: " + key + "=" + value);
        }
    }

}
