package com.obrilio.android.t3.providers;

/**
 * This listener can be given into the {@link QuestionPathLoader}, this in turn will
 * asynchronously retrieve the QuestionPath and its QuestionPathId and return it
 * to {@link LoadListener#onLoaded(int)}
 * <p/>
 * This is needed for example in a migration step when a migration must be performed on
 * all data that belong to a QuestionPath.
 */
public interface LoadListener {
    /**
     * qpId is -1 when no active question path row was found.
     */
    void onLoaded(int qpId);
}
