/*
 * Handles the reply for a single list file: the XML is stored through QPUpdateService, the
 * resulting list names are appended to the tracker, and the tracker is told of success or failure.
 * Transport errors count as a list failure.
 */
package com.obrilio.android.t3.settings;

import android.net.Uri;

import com.obrilio.android.lib.messaging.services.GenericHttpResultListener;
import com.obrilio.android.t3.services.QPUpdateService;


class ListXmlResultListener implements GenericHttpResultListener {

	final T3ListHandler handler;

	private final ListRequestTracker tracker;

	public ListXmlResultListener(T3ListHandler handler, ListRequestTracker tracker) {
		this.handler = handler;
		this.tracker = tracker;
	}

	@Override
	public void onFileResult(Uri resultUri) {

	}

	@Override
	public void onResult(String data) {
		// With questionPath null, neither counter moves for this file, so the tracker cannot reach
		// expectedCount through it.
		if (handler.questionPath != null) {
			String lists = QPUpdateService.processListsXml(handler.getContentResolver(), -1, data);

			if (lists != null) {
				// update the listEntries for later, comma separated
				if (tracker.listEntries != null) {
					// Names accumulate comma separated, e.g. "a" then "b" gives "a,b".
					tracker.listEntries += "," + lists;
				} else {
					tracker.listEntries = lists;
				}

				tracker.onListSuccess();
			} else {
				tracker.onListFailure();
			}
		}
	}

	@Override
	public void onError(int code, String errorMsg) {
		tracker.onListFailure();
	}

	@Override
	public void onProgress(int progress) {
	}

}
