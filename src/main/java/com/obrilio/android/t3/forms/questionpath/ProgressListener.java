package com.obrilio.android.t3.forms.questionpath;

/**
 * Receives progress of starting or resuming a form.
 */
public interface ProgressListener {

    /**
     * Called whenever the progress is updated
     *
     * @param percentage the current progress
     */
    void onProgress(int percentage);
}
