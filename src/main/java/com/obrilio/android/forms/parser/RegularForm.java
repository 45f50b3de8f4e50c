/*
 * Non-sub form that reads an extra 'returnscreen' attribute. When a non-root form with a return
 * screen exits, it broadcasts a switchform intent naming that screen. All other attributes are
 * handled by FormView.
 */
package com.obrilio.android.forms.parser;

import android.content.Context;
import android.content.Intent;

import com.obrilio.android.lib.questionpath.providers.SourceParameter;
import com.obrilio.android.t3.forms.questionpath.QuestionPathOperations;

import org.w3c.dom.Node;

/**
 * Common form with body and questions
 *
 */
public class RegularForm extends FormView  {
    private String returnScreen = null;

	RegularForm(QuestionPathOperations questionPath, Context activityCon, Node offset, SourceParameter parameter, FormListener listener) {
		super(questionPath, activityCon, offset, parameter, listener);
    }
	
	@Override
	protected void applyAttribute(String name, String value) {
        // Only this attribute is handled here; any other name falls through to the base class.
        if(name.equals("returnscreen")) {
            returnScreen = value;
        } else {
            super.applyAttribute(name, value);
        }
	}
	
	@Override
	public boolean isSubForm() {
		return false;
	}

	@Override
	public void onExit(FormExit exit) {
		super.onExit(exit);
        // Root forms and forms without a return screen get only the base exit behavior. The
        // broadcast carries the QP category and the target screen in the 'form' extra.
        if(!isRootForm() && returnScreen != null) {
            Intent intent = new Intent();
            intent.addCategory("com.obrilio.android.intent.category.QP");
            intent.setAction("switchform");
            intent.putExtra("form", returnScreen);
            getActivityContext().sendBroadcast(intent);
        }
	}

    @Override
    protected FormBody<?> getNewBody() {
        return new FormBody<FormView>(getContext(), this);
    }
}
