/*
 * Runs this event's children when a clicked view reports a click, using that view's context; a
 * QuestionPathException from the flow is logged, not passed back to the view.
 */
package com.obrilio.android.t3.forms.actions;

import android.util.Log;
import android.view.View;

import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.lib.questionpath.QuestionPathException;

public class ClickEvent extends EventListener implements View.OnClickListener {

	public ClickEvent(FormView parser) {
		super(parser, EventType.CLICKED);
	}

	@Override
	public void onClick(View aV) {
		try {
			this.evaluate(aV.getContext(), null);
		} catch (QuestionPathException e) {
			Log.e("QPClickListener", "Uncaught QuestionPathException", e);
		}
	}
}
