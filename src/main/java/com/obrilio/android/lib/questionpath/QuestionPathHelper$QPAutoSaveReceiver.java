package com.obrilio.android.lib.questionpath;

import android.os.Bundle;
import android.os.ResultReceiver;

final class QuestionPathHelper$QPAutoSaveReceiver extends ResultReceiver {

		private final AutoSaveCallback callback;

		public QuestionPathHelper$QPAutoSaveReceiver(AutoSaveCallback cb) {
			super(null);

			callback = cb;
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			// Result code 1 is success, and any other code reports failure.
			callback.onAutoSaveResult(1 == resultCode);
		}
	}
