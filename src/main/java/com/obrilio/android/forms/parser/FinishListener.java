/*
 * Callback an option calls once its action has been started or finished.
 */
package com.obrilio.android.forms.parser;

public interface FinishListener {

	public void onFinish();
}
