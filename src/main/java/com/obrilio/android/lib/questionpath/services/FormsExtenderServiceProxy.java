/*
 * Client side of FormsExtenderService: requestValue sends the value name and the listener's binder
 * as transaction 1, then returns the string the service writes back. Passing the listener binder
 * lets the service call the listener back later.
 */
package com.obrilio.android.lib.questionpath.services;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class FormsExtenderServiceProxy implements FormsExtenderService {

    private IBinder remote;

    FormsExtenderServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public String requestValue(String valueName, FormsExtValueListener listener)
            throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.questionpath.services.IFormsExtenderService");
            _data.writeString(valueName);
            // A null listener is sent as a null binder, which the stub's asInterface turns back
            // into null.
            _data.writeStrongBinder((((listener != null)) ? (listener.asBinder())
                    : (null)));
            remote.transact(1, _data, _reply, 0);
            _reply.readException();
            // The result is read only after readException, matching the stub, which writes
            // writeNoException before the result string.
            _result = _reply.readString();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

}
