/*
 * Callback that ChangeEvent invokes before it evaluates, when Enter or Back is pressed.
 */
package com.obrilio.android.t3.forms.actions;

public interface Commitable {
	public void commit();
}
