/*
 * Runs this event's children whenever onOpen fires with a context, under the OPENED type; a
 * QuestionPathException from evaluation is logged and dropped so the caller is not interrupted.
 */
package com.obrilio.android.t3.forms.actions;

import android.content.Context;
import android.util.Log;

import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.forms.parser.OpenListener;
import com.obrilio.android.lib.questionpath.QuestionPathException;

public class OpenEvent extends EventListener implements OpenListener {

	public OpenEvent(FormView parser) {
		super(parser, EventType.OPENED);
	}

	public void onOpen(Context aContext) {
		try {
			this.evaluate(aContext, null);
		} catch (QuestionPathException e) {
			Log.e("QPOpenListener", "Uncaught QuestionPathException", e);
		}
	}
}
