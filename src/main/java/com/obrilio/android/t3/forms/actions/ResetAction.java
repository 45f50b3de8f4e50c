/*
 * An action that, when reached, clears the active form in the SystemVariables instance for the
 * given context and never stops the flow.
 */
package com.obrilio.android.t3.forms.actions;

import android.content.Context;

import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.lib.questionpath.FlowResult;
import com.obrilio.android.lib.questionpath.SubmitStateListener;
import com.obrilio.android.t3.forms.questionpath.SystemVariables;

/**
 * Clears the active form.
 */
public class ResetAction extends Executable {
	public ResetAction(FormView parser) {
		super(parser);
	}

	@Override
	protected FlowResult executeSelf(Context context, SubmitStateListener aListener) {
		SystemVariables.getInstance(context).clearActiveForm();
		return FlowResult.CONTINUE;
	}
}
