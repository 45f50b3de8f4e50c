/*
 * Forwards the value-listener callbacks across a Binder to another process. Each call packs a
 * descriptor token and its arguments into a Parcel and sends it with a fixed transaction code,
 * which FormsExtValueListenerStub.onTransact dispatches on. Any exception the remote side wrote
 * into the reply is rethrown here.
 */
package com.obrilio.android.lib.questionpath.services;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class FormsExtValueListenerProxy implements FormsExtValueListener {

    private IBinder remote;

    FormsExtValueListenerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onValueReceived(String value) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            // This token must equal the descriptor the stub checks with enforceInterface, or the
            // remote side rejects the call.
            _data.writeInterfaceToken("com.obrilio.android.lib.questionpath.services.IFormsExtValueListener");
            _data.writeString(value);
            // Code 1 is mapped to onValueReceived by the stub, and flags 0 makes the call wait for
            // the reply.
            remote.transact(1, _data, _reply, 0);
            _reply.readException();
        } finally {
            // Both parcels return to the pool even when transact or readException throws.
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void onFinished() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.questionpath.services.IFormsExtValueListener");
            // Code 2 is mapped to onFinished by the stub.
            remote.transact(2, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

}
