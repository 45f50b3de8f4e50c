/*
 * Workflow over a RecordForm whose isReady always reports false.
 */
package com.obrilio.android.forms.parser;

import android.content.Context;

public class ReadOnlyForm extends Workflow {

	public ReadOnlyForm(Context context, RecordForm form) {
		super(context, form);
	}
	
	@Override
	public boolean isReady() {
		return false;
	}

}
