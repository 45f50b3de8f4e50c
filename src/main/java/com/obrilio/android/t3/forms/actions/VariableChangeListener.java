/*
 * Fires only for notifications that name the variable set through the variable attribute, and runs
 * its children then; every other message is ignored.
 */
package com.obrilio.android.t3.forms.actions;

import android.content.Context;

import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.forms.parser.MessageListener;
import com.obrilio.android.lib.questionpath.QuestionPathException;

public class VariableChangeListener extends EventListener implements
		MessageListener {

	private String variable;

	public VariableChangeListener(FormView parser) {
		super(parser, EventType.VARIABLECHANGED);
	}

	@Override
	public void setAttribute(String name, String value) {
		// Other attributes go to EventListener, which ignores them.
		if (name.equals("variable")) {
			this.variable = value;
		} else {
			super.setAttribute(name, value);
		}
	}

	/**
	 * aMessage is the name of the variable.
	 */
	@Override
	public void onNotify(Context aContext, String aMessage, String aValue)
			throws QuestionPathException {
		// With no variable set, no non-null message matches; a QuestionPathException from evaluate
		// passes through to the notifier.
		if (aMessage.equals(this.variable)) {
			this.evaluate(aContext, null);
		}
	}

}
