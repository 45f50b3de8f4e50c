/*
 * Runs this event's children through evaluate each time onShow is called with a context, under the
 * CLOSED type; any QuestionPathException is logged and swallowed so the calling code goes on.
 */
package com.obrilio.android.t3.forms.actions;

import android.content.Context;
import android.util.Log;

import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.forms.parser.ShowListener;
import com.obrilio.android.lib.questionpath.QuestionPathException;

public class CloseEvent extends EventListener implements ShowListener {

	public CloseEvent(FormView parser) {
		super(parser, EventType.CLOSED);
	}

	public void onShow(Context aContext) {
		try {
			this.evaluate(aContext, null);
		} catch (QuestionPathException e) {
			Log.e("QPCloseListener", "Uncaught QuestionPathException", e);
		}
	}

}
