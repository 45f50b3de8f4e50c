/*
 * An action configured with a message attribute that, when the flow reaches it, stops evaluation
 * with an exception that carries the translated text.
 */
package com.obrilio.android.t3.forms.actions;

import android.content.Context;

import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.lib.questionpath.FlowResult;
import com.obrilio.android.lib.questionpath.QuestionUtils;
import com.obrilio.android.lib.questionpath.SubmitStateListener;
import com.obrilio.android.t3.forms.errors.QuestionPathException;

/**
 * Always ends the flow by throwing QuestionPathException with the translated message. It never
 * returns a result.
 */
public class ErrorAction extends Executable {

	private String message;

	public ErrorAction(FormView parser) {
		super(parser);
	}

	@Override
	protected FlowResult executeSelf(Context context,
			SubmitStateListener aListener) throws QuestionPathException {
		// The current form id is what gets passed to translate as the language, whereas
		// MessageAction uses the system's current language.
		int lang = this.getParser().questionPath.getCurrentFormId();
		String translation = QuestionUtils.translate(lang, this.message);
		throw new QuestionPathException(translation);
	}

	@Override
	public void setAttribute(String name, String value) {
		// Other attribute names are ignored, and message stays null until it is set.
		if (name.equals("message")) {
			this.message = value;
		}
	}
}
