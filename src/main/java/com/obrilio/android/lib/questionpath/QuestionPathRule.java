package com.obrilio.android.lib.questionpath;

import android.content.Context;

public interface QuestionPathRule {
	/**
	 * Decides whether the flow breaks, continues or is postponed, and reports failures as a
	 * checked exception.
	 */
	FlowResult evaluate(Context context, SubmitStateListener submitStateListener) throws QuestionPathException;
}
