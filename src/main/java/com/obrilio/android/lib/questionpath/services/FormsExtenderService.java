package com.obrilio.android.lib.questionpath.services;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The Forms Extender Service can be called to get the value of a variable from
 * another app.
 */
public interface FormsExtenderService extends IInterface {

    /**
     * Request a value from another app.
     */
    public String requestValue(String valueName, FormsExtValueListener listener)
            throws RemoteException;

}
