/*
 * Set of three outcomes that QuestionPathRule.evaluate returns to its caller.
 */
package com.obrilio.android.lib.questionpath;

public enum FlowResult {
	BREAK,
	CONTINUE,
	POSTPONE
}
