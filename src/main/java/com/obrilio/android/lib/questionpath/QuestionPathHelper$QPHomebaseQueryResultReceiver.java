package com.obrilio.android.lib.questionpath;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.obrilio.android.lib.questionpath.providers.QuestionPathInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class QuestionPathHelper$QPHomebaseQueryResultReceiver extends ResultReceiver {

		private final HomebaseQueryCallback callback;

		public QuestionPathHelper$QPHomebaseQueryResultReceiver(HomebaseQueryCallback cb) {
			super(null);

			callback = cb;
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			switch (resultCode) {
			case 1: {
				try {
					// "qp_items" holds a JSON object with a "questionPaths" array. If the key is
					// absent, onError is called instead of a result.
					final String qpItemsJsonString = resultData.getString("qp_items");
					Log.i("QPHomebaseQueryResultReceiver", "Received question path info JSON: " + qpItemsJsonString);
					if (null != qpItemsJsonString) {
						final JSONObject answerJsonObject = new JSONObject(qpItemsJsonString);
						final JSONArray items = answerJsonObject.getJSONArray("questionPaths");
						List<QuestionPathInfo> qpInfos = new ArrayList<QuestionPathInfo>();
						for (int i = 0; i<items.length(); i++) {
							final JSONObject item = items.getJSONObject(i);
							qpInfos.add(new QuestionPathInfo(item));
						}
						callback.onResult(true, qpInfos);
					} else {
						callback.onError(new IllegalStateException());
					}
				} catch (JSONException e) {
					// Malformed JSON counts as a normal result with inActiveJourney false and no
					// items, not as an error.
					callback.onResult(false, Collections.<QuestionPathInfo>emptyList());
				} catch (Exception e) {
					// Any other failure, such as a null resultData or a throw from
					// QuestionPathInfo, goes to onError.
					Log.e("QPHomebaseQueryResultReceiver", "Error parsing QP JSON", e);
					callback.onError(e);
				}
				break;
			}
			default: {
				Log.e("QPHomebaseQueryResultReceiver", "Unknown case: " + resultCode);
				callback.onResult(false, Collections.<QuestionPathInfo>emptyList());
			}
			}
		}
	}
