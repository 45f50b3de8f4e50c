/*
 * Outcome of ExtenderSession.bind: onBound on connection, onBindFailed on refusal.
 */
package com.obrilio.android.t3.forms.binder;

public interface ExtenderCallback {
	public void onBound();

	public void onBindFailed();
}
