/*
 * Result receiver for an option item: a result code of -1 closes the body of the item's form, and
 * any other code is ignored.
 */
package com.obrilio.android.forms.parser;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

class AbortOptionReceiver extends ResultReceiver {
	final OptionItem owner;

	AbortOptionReceiver(OptionItem owner, Handler handler) {
		super(handler);
		this.owner = owner;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		if (resultCode == -1) {
			owner.form.formBody.close();
		}
	}
}
