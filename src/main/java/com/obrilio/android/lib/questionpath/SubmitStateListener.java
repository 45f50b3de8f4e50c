/*
 * Callback that enables or disables a submit button according to a boolean.
 */
package com.obrilio.android.lib.questionpath;

public interface SubmitStateListener {
	void setSubmitButtonState(boolean enabled);
}
