/*
 * Checked exception that QuestionPathRule.evaluate may throw, with or without a message.
 */
package com.obrilio.android.lib.questionpath;

public class QuestionPathException extends Exception {
	public QuestionPathException() {
		super();
	}

	public QuestionPathException(final String message) {
		super(message);
	}
}
