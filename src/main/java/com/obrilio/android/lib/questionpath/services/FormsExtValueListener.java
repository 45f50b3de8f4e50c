package com.obrilio.android.lib.questionpath.services;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Interface definition for a callback to be invoked when the application calls
 * FormsExtenderService.requestValue().
 */
public interface FormsExtValueListener extends IInterface {

    /**
     * The service has loaded a value the caller can use. Each service call
     * *must* return a value or an error.
     *
     * @param value
     */
    public void onValueReceived(String value) throws RemoteException;

    /**
     * The service has finished the call, and all resources are freed. Calling
     * this action must be the last action of the service, so the remote caller
     * can free all resources as well.
     */
    public void onFinished() throws RemoteException;

}
