/*
 * Converts the store result code for a RecordForm into a StatusCode and reports it through
 * notifyStoreResult. Code 1 is OK and, when the form has a transport order, first activates its
 * path. A code of -1, or any other code, becomes NOK_ERROR and clears the form's store timestamp.
 */
package com.obrilio.android.forms.parser;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

import com.obrilio.android.lib.messaging.providers.TransportOrder;

class RecordFormStoreReceiver extends ResultReceiver {
	final RecordForm form;

	RecordFormStoreReceiver(RecordForm form, Handler handler) {
		super(handler);
		this.form = form;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		// The status switch, the timestamp reset and the notification all run under
		// RecordForm.storeLock, so code holding the same lock sees them together.
		synchronized (RecordForm.storeLock) {
			StatusCode status;
			switch (resultCode) {
			case 1:
				status = StatusCode.OK;
				if (form.transportOrder != null) {
					// This runs before notifyStoreResult, so whatever reacts to OK sees the
					// activation call already made.
					TransportOrder.activateThreePath(form.getContext().getContentResolver(), form.transportOrder.getMessageDetailId());
				}
				break;
			case -1:
				Log.e("RecordForm", "Error storing justification to database!");
				status = StatusCode.NOK_ERROR;
				form.setStoreTimeStamp(null);
				break;
			default:
				Log.e("RecordForm", "Unknown resultcode returned: " + resultCode);
				status = StatusCode.NOK_ERROR;
				form.setStoreTimeStamp(null);
				break;
			}
			form.notifyStoreResult(status);
		}
	}
}
