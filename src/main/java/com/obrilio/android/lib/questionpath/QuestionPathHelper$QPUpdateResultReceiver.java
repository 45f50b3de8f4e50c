package com.obrilio.android.lib.questionpath;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

final class QuestionPathHelper$QPUpdateResultReceiver extends ResultReceiver {

		private final QPUpdateCallback callback;

		public QuestionPathHelper$QPUpdateResultReceiver(Handler h, QPUpdateCallback cb) {
			super(h);

			callback = cb;
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			switch (resultCode) {
			// Code 0 only forwards the "info" string, and a null string is dropped.
			case 0: {
				// info callback
				final String info = resultData.getString("info");
				if (null != info) callback.onInfo(info);
				break;
			}
			case 1: {
				callback.onUpdateResult(true);
				break;
			}
			// Unknown codes are only logged, so onUpdateResult is only ever called with true.
			default: {
				Log.e("QPUpdateResultReceiver", "Unknown case: " + resultCode);
				break;
			}
			}
		}
	}
