/*
 * Receives values pushed for an ExtenderSession. Each value is stored under the session's field
 * name when one is set, and the form is refreshed only when the service reports it has finished.
 */
package com.obrilio.android.t3.forms.binder;

import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.lib.questionpath.services.FormsExtValueListenerStub;

class ExtenderValueListener extends FormsExtValueListenerStub {

	final ExtenderSession session;
	private final FormView form;

	public ExtenderValueListener(ExtenderSession session, FormView form) {
		this.session = session;
		this.form = form;
	}

	@Override
	public void onValueReceived(String value) {
		if (session.fieldName != null) form.questionPath.setVariable(session.fieldName, value);
	}
	
	@Override
	public void onFinished() {
		form.broadcastRefresh();
	}
	
}
