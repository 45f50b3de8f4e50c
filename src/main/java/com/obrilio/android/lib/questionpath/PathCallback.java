/*
 * Callback that receives a journey id, a URL and two flags in one call.
 */
package com.obrilio.android.lib.questionpath;

public interface PathCallback {
	void onResult(String journeyId, String url, boolean notifyUser, boolean isError);
}
