package com.obrilio.android.lib.questionpath;

/**
 * Callback for the {@link QuestionPathHelper#updateQuestionPath(Handler, Context, String, QPUpdateCallback)}
 * method.
 */
public interface QPUpdateCallback {
	/**
	 * @param success {@code true} if the question path update succeeded.
	 */
	void onUpdateResult(boolean success);

	/**
	 * Info message callback.
	 */
	void onInfo(String info);
}
