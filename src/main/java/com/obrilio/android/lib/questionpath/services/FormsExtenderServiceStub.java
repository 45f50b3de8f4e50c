/*
 * Service side of FormsExtenderService: a subclass implements requestValue, and onTransact unpacks
 * transaction 1, rebuilds the listener, calls requestValue and writes the returned string into the
 * reply. asInterface chooses between the local object and a FormsExtenderServiceProxy by the same
 * descriptor lookup that FormsExtValueListenerStub uses.
 */
package com.obrilio.android.lib.questionpath.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class FormsExtenderServiceStub extends Binder implements
        FormsExtenderService {
    public static FormsExtenderService asInterface(IBinder obj) {
        if ((obj == null)) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.obrilio.android.lib.questionpath.services.IFormsExtenderService");
        if (((iin != null) && (iin instanceof FormsExtenderService))) {
            return ((FormsExtenderService) iin);
        }
        return new FormsExtenderServiceProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
        case INTERFACE_TRANSACTION: {
            reply.writeString("com.obrilio.android.lib.questionpath.services.IFormsExtenderService");
            return true;
        }
        // requestValue
        case 1: {
            data.enforceInterface("com.obrilio.android.lib.questionpath.services.IFormsExtenderService");
            String _arg0;
            // Arguments are read in the order the proxy writes them: the name first, then the
            // listener binder.
            _arg0 = data.readString();
            FormsExtValueListener _arg1;
            // The binder is wrapped as a FormsExtValueListener, so the implementation can call
            // onValueReceived and onFinished, across processes if needed.
            _arg1 = FormsExtValueListenerStub.asInterface(data.readStrongBinder());
            String _result = this.requestValue(_arg0, _arg1);
            // This must precede the result, because the proxy calls readException before
            // readString.
            reply.writeNoException();
            reply.writeString(_result);
            return true;
        }
        }
        return super.onTransact(code, data, reply, flags);
    }

}
