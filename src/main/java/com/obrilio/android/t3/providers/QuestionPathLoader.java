/*
 * Holds the title, version and maximum duration of the active question path as last read by
 * QuestionPathQueryHandler, which writes the package-private fields directly when a query
 * finishes. loadActive refreshes only those fields, while loadActiveWithListener also reports the
 * active id to its listener. Both queries run asynchronously, and until one completes the getters
 * return null, null and 0.
 */
package com.obrilio.android.t3.providers;

import android.content.Context;

import com.obrilio.android.lib.questionpath.providers.QuestionPathContract;

/**
 * Process-wide singleton. Each loadActiveWithListener call passes its listener with its own query,
 * so every completed token-1 query calls the listener it was started for.
 */
public final class QuestionPathLoader {
    private static QuestionPathLoader instance;
    int maxDuration = 0;
    String version;
    String title;
    private final QuestionPathQueryHandler queryHandler;


    private QuestionPathLoader(Context context) {
        // The first getInstance call creates the handler, and its results arrive on that thread,
        // which AsyncQueryHandler requires to have a Looper.
        queryHandler = new QuestionPathQueryHandler(this, context.getContentResolver());
    }

    public synchronized static QuestionPathLoader getInstance(Context context) {
        if (instance == null) {
            // Later calls return this instance and ignore their context.
            instance = new QuestionPathLoader(context);
        }
        return instance;
    }

    public void loadActive() {
        queryHandler.startQuery(2, null, QuestionPathContract.questionPathUri, null,
                "qpActive =?",
                new String[]{String.valueOf(1)}, null);
    }

    public void loadActiveWithListener(LoadListener listener) {
        queryHandler.startQuery(1, listener, QuestionPathContract.questionPathUri, null,
                "qpActive =?",
                new String[]{String.valueOf(1)}, null);
    }

    public String getVersion() {
        return version;
    }

    public String getTitle() {
        return title;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

}
