/*
 * Server-side Binder base for IMessagingService: subclasses supply isReady, and onTransact answers
 * the descriptor query and the first call transaction by writing isReady's result into the reply
 * as 1 or 0.
 */
package com.obrilio.android.lib.messaging.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Shell for generic AIDL.
 * 
 * @see IMessagingService
 */
public abstract class MessagingServiceStub extends Binder implements IMessagingService {

	public MessagingServiceStub() {
		// Registering the descriptor lets queryLocalInterface return this object directly to
		// callers in the same process.
		this.attachInterface(this, "com.obrilio.android.lib.messaging.services.IMessagingService");
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION:
			reply.writeString("com.obrilio.android.lib.messaging.services.IMessagingService");
			return true;
		case IBinder.FIRST_CALL_TRANSACTION:
			// enforces this interface
			data.enforceInterface("com.obrilio.android.lib.messaging.services.IMessagingService");
			boolean _result = isReady();
			reply.writeNoException();
			reply.writeInt(_result ? 1 : 0);
			return true;
		}
		return super.onTransact(code, data, reply, flags);
	}

}
