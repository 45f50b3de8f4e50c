package com.obrilio.android.lib.questionpath;

/**
 * Callback for the {@link QuestionPathHelper#autoSave(Context, ArrayList, AutoSaveCallback)}
 * method.
 */
public interface AutoSaveCallback {
	/**
	 * success is true only when the service answered with result code 1.
	 */
	void onAutoSaveResult(boolean success);
}
