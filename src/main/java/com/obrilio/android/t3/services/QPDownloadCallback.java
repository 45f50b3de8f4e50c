/*
 * Takes the outcome of a question path download, hands the downloaded file to QPUpdateService for
 * processing and reports errors through that service's result receiver.
 */
package com.obrilio.android.t3.services;

import android.net.Uri;
import android.util.Log;

import com.obrilio.android.lib.messaging.services.GenericHttpResultListener;
import com.obrilio.android.t3.forms.questionpath.QuestionPathOperations;

import java.io.File;

class QPDownloadCallback implements GenericHttpResultListener {

		final QPUpdateService updateService;

		private final QuestionPathOperations downloader;

		public QPDownloadCallback(QPUpdateService service,
				QuestionPathOperations downloader) {
			this.updateService = service;
			this.downloader = downloader;
		}

		@Override
		public void onResult(String result) {
			Log.i("QPUpdateService", "Downloaded a question path. WRONG ENTRY!");

		}

		@Override
		public void onFileResult(Uri result) {
			Log.i("QPUpdateService", "Downloaded a question path");
			// Processing comes before the delete below because processUri is given this URI, whose
			// path names the downloaded file. The file is removed once processUri returns.
			updateService.processUri(result, downloader);
			final File file = new File(result.getPath());
			file.delete();
		}

		@Override
		public void onError(int code, String error) {
			updateService.reportInfo("Error downloading question path!");
			// Sends result code 1 with no bundle after the error text has been reported.
			updateService.resultReceiver.send(1, null);
		}

		@Override
		public void onProgress(int progress) {
		}

	}
