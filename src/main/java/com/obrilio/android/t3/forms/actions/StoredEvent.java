/*
 * Runs its children when createView is called for the STORED event and returns the flow result
 * unchanged; unlike the other events, a QuestionPathException here reaches the caller.
 */
package com.obrilio.android.t3.forms.actions;

import android.content.Context;

import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.forms.parser.ViewSource;
import com.obrilio.android.lib.questionpath.FlowResult;
import com.obrilio.android.lib.questionpath.QuestionPathException;

public class StoredEvent extends EventListener implements ViewSource {

	public StoredEvent(FormView parser) {
		super(parser, EventType.STORED);
	}

	@Override
	public FlowResult createView(Context aContext) throws QuestionPathException {
		return this.evaluate(aContext, null);
	}
}
