/*
 * Receives the outcome of QuestionPathHelper.queryHomebase: onResult gets a flag and the parsed
 * path infos, while onError gets an exception raised while handling the reply.
 */
package com.obrilio.android.lib.questionpath;

import java.util.Collection;

import com.obrilio.android.lib.questionpath.providers.QuestionPathInfo;

/**
 * Callback for the {@link QuestionPathHelper#queryHomebase(Context, HomebaseQueryCallback)}
 * method.
 */
public interface HomebaseQueryCallback {
	void onResult(boolean inActiveJourney, Collection<QuestionPathInfo> qpInfos);

	void onError(Exception e);
}
