/*
 * Forwards the question path item list fetched over HTTP to the update service's result receiver.
 */
package com.obrilio.android.t3.services;

import android.net.Uri;
import android.os.Bundle;

import com.obrilio.android.lib.messaging.services.GenericHttpResultListener;

class QPItemsCallback implements GenericHttpResultListener {

		final QPUpdateService service;

		QPItemsCallback(QPUpdateService service) {
			this.service = service;
		}

		@Override
		public void onResult(String result) {
			Bundle bundle = new Bundle();
			// Success and failure both send code 1. Receivers tell them apart by the qp_items key,
			// which is present here and absent from the empty bundle sent by onError.
			bundle.putString("qp_items",
					result);
			service.resultReceiver.send(1, bundle);

		}

		@Override
		public void onFileResult(Uri result) {
		}

		@Override
		public void onError(int code, String error) {
			service.resultReceiver.send(1, new Bundle());
		}

		@Override
		public void onProgress(int progress) {
		}

	}
