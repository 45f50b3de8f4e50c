/*
 * A condition whose tested value is true when there is no record form and false when there is one,
 * then compared by the inherited Condition logic.
 */
package com.obrilio.android.t3.forms.actions;

import android.content.Context;

import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.lib.questionpath.FlowResult;
import com.obrilio.android.lib.questionpath.SubmitStateListener;

public class NullCheckAction extends Condition {

	public NullCheckAction(FormView parser) {
		super(parser);
	}

	@Override
	public FlowResult executeSelf(Context context, SubmitStateListener aListener) {
		// Set again on every run, so a record form that appears or goes away between runs is
		// noticed.
		this.value = "true";
		if (this.getRecordForm() != null) {
			this.value = "false";
		}
		return super.executeSelf(context, null);
	}
}
