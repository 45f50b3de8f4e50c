package com.obrilio.android.lib.questionpath.services;

/**
 * An interface with listener events for the FormsExtenderService class.
 */

public interface FormsExtenderResultListener {

    /**
     * The action has been completed successfully.
     */
    public void onSuccess();

    /**
     * The action has failed with an error.
     */
    public void onError(int errorCode, String errorMessage);

}
