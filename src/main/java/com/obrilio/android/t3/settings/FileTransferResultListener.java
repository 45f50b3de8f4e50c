/*
 * Receives the reply to the first request of a list update, a descriptor XML naming the list
 * files, and hands it to T3ListHandler, which starts one request per file. The shared
 * ListRequestTracker learns whether this descriptor stage succeeded; a rejected descriptor and a
 * transport error both count as descriptor failure.
 */
package com.obrilio.android.t3.settings;

import android.net.Uri;

import com.obrilio.android.lib.messaging.services.GenericHttpResultListener;

class FileTransferResultListener implements GenericHttpResultListener {

	private final int messageSubtype;

	private final int messageType;

	final T3ListHandler handler;

	private final ListRequestTracker tracker;

	public FileTransferResultListener(T3ListHandler handler, int messageType, int messageSubtype, ListRequestTracker tracker) {
		this.handler = handler;
		this.messageType = messageType;
		this.messageSubtype = messageSubtype;
		this.tracker = tracker;
	}

	@Override
	public void onFileResult(Uri resultUri) {
	}

	@Override
	public void onResult(String data) {
		if (!handler.parseFileTransferXml(messageType, messageSubtype, data, tracker)) {
			tracker.onDescriptorFailure();
		} else {
			tracker.onDescriptorSuccess();
		}
	}

	@Override
	public void onError(int code, String errorMsg) {
		tracker.onDescriptorFailure();
	}

	@Override
	public void onProgress(int progress) {
	}

}
