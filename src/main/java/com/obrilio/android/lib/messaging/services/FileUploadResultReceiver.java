/*
 * Turns the numeric result codes sent to it into calls on a FileUploadListener, reading each
 * code's values from the result bundle.
 */
package com.obrilio.android.lib.messaging.services;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

final class FileUploadResultReceiver extends ResultReceiver {

	private final FileUploadListener	listener;

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {

		int success;
		int fail;
		int total;
		int done;

		switch (resultCode) {
		// Codes 5 and 2 both end in onCountsReported: 5 passes not-delayed/delayed counts, 2
		// passes success/fail counts.
		case 5:

			success = resultData.getInt("result_extra_not_delayed");
			fail = resultData.getInt("result_extra_delayed");

			listener.onCountsReported(success, fail);

			break;

		case 1:

			final int percent = resultData.getInt("result_extra_percentage");
			listener.onPercentage(percent);
			break;

		case 4:

			final String filename = resultData.getString("result_extra_file");
			this.listener.onFileSaved(filename);
			break;

		case 3:

			total = resultData.getInt("result_extra_total");
			done = resultData.getInt("result_extra_done");

			listener.onTotalDone(total, done);

			break;

		case 2:

			success = resultData.getInt("result_extra_success");
			fail = resultData.getInt("result_extra_fail");

			listener.onCountsReported(success, fail);

			break;

		// Unknown codes are only logged; the listener is not called.
		default:
			Log.e("FileUploadResultReceiver", "Unknown ResultCode: " + resultCode);
			break;
		}

	}

	protected FileUploadResultReceiver(final FileUploadListener listener) {
		// With a null Handler, onReceiveResult runs on the delivering thread instead of a looper,
		// so listener methods can't assume the main thread.
		super(null);
		this.listener = listener;
	}
}
