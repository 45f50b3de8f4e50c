/*
 * Form-level subtype of the library QuestionPathException; only its message constructor is public.
 */
package com.obrilio.android.t3.forms.errors;

public class QuestionPathException extends
		com.obrilio.android.lib.questionpath.QuestionPathException {

	QuestionPathException() {
		super();
	}

	public QuestionPathException(String message) {
		super(message);
	}

}
