/*
 * A condition that reads a named parameter from the form view at run time and hands it to the
 * inherited comparison.
 */
package com.obrilio.android.t3.forms.actions;

import android.content.Context;

import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.lib.questionpath.FlowResult;
import com.obrilio.android.lib.questionpath.SubmitStateListener;

public class ParameterAction extends Condition {
	private String parameter;

	public ParameterAction(FormView parser) {
		super(parser);
	}

	@Override
	public void setAttribute(String name, String value) {
		if (name.equals("parameter")) {
			parameter = value;
		} else if (name.equals("comparevalue")) {
			compareValue = value;
		} else {
			super.setAttribute(name, value);
		}
	}

	@Override
	public FlowResult executeSelf(Context context, SubmitStateListener aListener) {
		// Read on every run, so the comparison always sees the current parameter value.
		this.value = this.getParser().getParameter(parameter);
		return super.executeSelf(context, null);
	}
}
