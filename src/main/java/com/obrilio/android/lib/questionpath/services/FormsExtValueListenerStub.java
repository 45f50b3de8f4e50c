/*
 * Receives the value-listener callbacks: a subclass implements onValueReceived and onFinished, and
 * onTransact unpacks parcels sent by FormsExtValueListenerProxy and calls those methods. The
 * constructor registers the object under the descriptor string. Because of that, asInterface can
 * hand back either this local object or a new proxy, so callers use a single type whichever
 * process the binder lives in.
 */
package com.obrilio.android.lib.questionpath.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class FormsExtValueListenerStub extends Binder implements
        FormsExtValueListener {

    public FormsExtValueListenerStub() {
        // Registering the descriptor lets queryLocalInterface in asInterface find this object when
        // the binder is in the same process.
        this.attachInterface(this,
                "com.obrilio.android.lib.questionpath.services.IFormsExtValueListener");
    }

    public static FormsExtValueListener asInterface(IBinder obj) {
        if ((obj == null)) {
            return null;
        }
        // For a same-process binder this yields the stub itself, so no parceling happens; for a
        // remote binder it is null and a proxy is built instead.
        IInterface iin = obj.queryLocalInterface("com.obrilio.android.lib.questionpath.services.IFormsExtValueListener");
        if (((iin != null) && (iin instanceof FormsExtValueListener))) {
            return ((FormsExtValueListener) iin);
        }
        return new FormsExtValueListenerProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
        // Answers descriptor queries with the same string that the proxy writes as its token.
        case INTERFACE_TRANSACTION: {
            reply.writeString("com.obrilio.android.lib.questionpath.services.IFormsExtValueListener");
            return true;
        }
        // onValueReceived
        case 1: {
            data.enforceInterface("com.obrilio.android.lib.questionpath.services.IFormsExtValueListener");
            String _arg0;
            _arg0 = data.readString();
            this.onValueReceived(_arg0);
            reply.writeNoException();
            return true;
        }
        // onFinished
        case 2: {
            data.enforceInterface("com.obrilio.android.lib.questionpath.services.IFormsExtValueListener");
            this.onFinished();
            reply.writeNoException();
            return true;
        }
        }
        // Codes other than 1, 2 and the descriptor query fall back to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

}
