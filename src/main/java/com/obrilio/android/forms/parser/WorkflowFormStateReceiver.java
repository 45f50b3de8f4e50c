/*
 * Result receiver for a RequireFormState: on Activity.RESULT_OK it sends the state's workflow to
 * the state's next state name, and other results change nothing.
 */
package com.obrilio.android.forms.parser;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

class WorkflowFormStateReceiver extends ResultReceiver {
	final RequireFormState state;

	WorkflowFormStateReceiver(RequireFormState state, Handler handler) {
		super(handler);
		this.state = state;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		if (resultCode == Activity.RESULT_OK) {
			state.workflow.goToState(state.getNextStateName());
		}
	}
}
