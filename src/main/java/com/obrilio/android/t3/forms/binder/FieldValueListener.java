/*
 * Value listener tied to an explicit field name. Each received value is written to that form
 * variable and refreshes the form at once, and finishing refreshes it again.
 */
package com.obrilio.android.t3.forms.binder;

import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.lib.questionpath.services.FormsExtValueListenerStub;

class FieldValueListener extends FormsExtValueListenerStub {

	private final String fieldName;
	private final FormView form;
	final ExtenderSession session;

	public FieldValueListener(ExtenderSession session, String fieldName, FormView form) {
		this.session = session;
		this.fieldName = fieldName;
		this.form = form;
	}

	@Override
	public void onValueReceived(String value) {
		if (fieldName != null) form.questionPath.setVariable(fieldName, value);
		form.broadcastRefresh();
	}
	
	@Override
	public void onFinished() {
		form.broadcastRefresh();
	}
	
}
