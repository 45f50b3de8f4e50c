/*
 * Intent preset with the QP category that ActionReceiver's filter declares.
 */
package com.obrilio.android.forms.parser;

import android.content.Intent;

public class QPIntent extends Intent {
	
	public QPIntent() {
		addCategory("com.obrilio.android.intent.category.QP");
	}
	
}
