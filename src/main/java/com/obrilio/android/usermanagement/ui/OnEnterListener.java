/*
 * Callback run when the on-screen keyboard reports code 10, the line-feed character.
 */
package com.obrilio.android.usermanagement.ui;

public interface OnEnterListener {
	void onEnter();
}
