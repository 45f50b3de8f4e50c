/*
 * An action that shows a translated message through the form view for the configured timeout, then
 * lets the flow go on.
 */
package com.obrilio.android.t3.forms.actions;

import android.content.Context;
import android.util.Log;

import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.lib.questionpath.FlowResult;
import com.obrilio.android.lib.questionpath.QuestionPathException;
import com.obrilio.android.lib.questionpath.QuestionUtils;
import com.obrilio.android.lib.questionpath.SubmitStateListener;
import com.obrilio.android.t3.forms.questionpath.SystemVariables;

public class MessageAction extends Executable {

	private String message;

	private int timeout;

	public MessageAction(FormView parser) {
		super(parser);
	}

	@Override
	protected FlowResult executeSelf(Context context,
			SubmitStateListener aListener) throws QuestionPathException {
		int lang = SystemVariables.getCurrentLanguage();
		String translation = QuestionUtils.translate(lang, this.message);
		// The translation overwrites the stored message, so each later run translates the text
		// that was already translated.
		this.message = translation;
		this.getParser().showMessage("MessageAction", this.message,
				this.timeout);
		return FlowResult.CONTINUE;
	}

	@Override
	public void setAttribute(String name, String value) {
		if (name.equals("message")) {
			this.message = value;
		} else if (name.equals("timeout")) {
			try {
				this.timeout = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				Log.e("MessageAction", "NumberFormatException on value: "
						+ value);
				// A timeout that does not parse, such as 5s, is logged and becomes -1; with no
				// timeout attribute the field stays 0.
				this.timeout = -1;
			}
		} else {
			// Unlike most actions here, unknown attributes are logged instead of silently ignored.
			Log.e("MessageAction", "Unknown attribute: " + name + "=" + value);
		}

	}
}
