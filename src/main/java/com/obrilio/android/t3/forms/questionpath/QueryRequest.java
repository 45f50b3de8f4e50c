/*
 * Bundles the text to add or delete with the listener that is told when the list entry change
 * completes.
 */
package com.obrilio.android.t3.forms.questionpath;

public class QueryRequest {
	final QuestionPathService service;
	String text;
	ProgressListener callback;

	public QueryRequest(QuestionPathService service, String text, ProgressListener callback) {
		this.service = service;
		this.text = text;
		this.callback = callback;
	}
}
