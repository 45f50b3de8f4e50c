/*
 * Callback contract with an integer selection and two no-argument notifications.
 */
package com.obrilio.android.lib.dialog;

public interface DialogCallback {
	
	public void onSelect(int which);
	
	public void onCancel();

	public void onDismiss();
}
