package com.obrilio.android.t3.providers;

import android.content.UriMatcher;

final class QuestionPathUriMatcher extends UriMatcher {
	public QuestionPathUriMatcher() {
		// With NO_MATCH as the root code, match() returns -1 for any URI that none of the entries
		// below fits.
		super(UriMatcher.NO_MATCH);
		addURI("com.obrilio.android.t3.providers.QuestionPathContentProvider",
				"questionPath", 31);
		// The codes do not follow the order of the paths, and a table and its row-id path carry
		// unrelated codes. For example, questionPath is 31 while questionPath/# is 30, so callers
		// must compare against these exact numbers.
		addURI("com.obrilio.android.t3.providers.QuestionPathContentProvider",
				"questionPath/#", 30);
		addURI("com.obrilio.android.t3.providers.QuestionPathContentProvider",
				"listName", 22);
		addURI("com.obrilio.android.t3.providers.QuestionPathContentProvider",
				"listEntry", 23);
		addURI("com.obrilio.android.t3.providers.QuestionPathContentProvider",
				"listName/#", 25);
		addURI("com.obrilio.android.t3.providers.QuestionPathContentProvider",
				"listEntry/#", 26);
		addURI("com.obrilio.android.t3.providers.QuestionPathContentProvider",
				"listJoinEntry", 24);
		addURI("com.obrilio.android.t3.providers.QuestionPathContentProvider",
				"form", 19);
		addURI("com.obrilio.android.t3.providers.QuestionPathContentProvider",
				"form/#", 32);
		addURI("com.obrilio.android.t3.providers.QuestionPathContentProvider",
				"record", 20);
		addURI("com.obrilio.android.t3.providers.QuestionPathContentProvider",
				"record/#", 33);
		addURI("com.obrilio.android.t3.providers.QuestionPathContentProvider",
				"workflow", 21);
		addURI("com.obrilio.android.t3.providers.QuestionPathContentProvider",
				"workflow/#", 34);
		addURI("com.obrilio.android.t3.providers.QuestionPathContentProvider",
				"option", 18);
		addURI("com.obrilio.android.t3.providers.QuestionPathContentProvider",
				"option/#", 35);
		addURI(
				"com.obrilio.android.t3.providers.QuestionPathContentProvider",
				"variable", 41);
		addURI("com.obrilio.android.t3.providers.QuestionPathContentProvider",
				"systemVariable", 42);
		addURI("com.obrilio.android.t3.providers.QuestionPathContentProvider",
				"all_variable", 43);
		addURI("com.obrilio.android.t3.providers.QuestionPathContentProvider",
				"formjoinrecord", 36);
		addURI("com.obrilio.android.t3.providers.QuestionPathContentProvider",
				"formjoinworkflow", 37);
		addURI("com.obrilio.android.t3.providers.QuestionPathContentProvider",
				"formjoinoption", 38);
		addURI("com.obrilio.android.t3.providers.QuestionPathContentProvider",
				"icon", 39);
		addURI("com.obrilio.android.t3.providers.QuestionPathContentProvider",
				"icon/*", 40);
		addURI("com.obrilio.android.t3.providers.QuestionPathContentProvider",
				"variable JOIN questionPath ON questionPath.ID = variable.qpId", 44);
		addURI("com.obrilio.android.t3.providers.QuestionPathContentProvider",
				"listName JOIN questionPath ON questionPath.ID = listName.QP_ID", 45);
	}
}
