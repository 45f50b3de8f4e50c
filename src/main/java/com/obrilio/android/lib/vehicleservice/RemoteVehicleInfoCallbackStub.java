/*
 * Receives vehicle-info callbacks on the Binder side and turns binders into listeners. asInterface
 * returns the listener object itself when the binder lives in this process, and otherwise wraps it
 * in RemoteVehicleInfoCallbackProxy. That proxy's transaction codes 1 and 2 are decoded by
 * onTransact back into onValue and onTimeout. Subclasses supply the bodies of those two callbacks.
 */
package com.obrilio.android.lib.vehicleservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteVehicleInfoCallbackStub extends Binder implements VehicleInfoListener {

	public static VehicleInfoListener asInterface(IBinder iBinder) {
		VehicleInfoListener callback = null;
		// A null binder yields null rather than a proxy.
		if (iBinder != null) {
			IInterface localInterface = iBinder.queryLocalInterface("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfoCallback");
			if (localInterface != null && (localInterface instanceof VehicleInfoListener)) {
				callback = (VehicleInfoListener)localInterface;
			}
			else {
				callback = new RemoteVehicleInfoCallbackProxy(iBinder);
			}
		}
		return callback;
	}


	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		boolean retValue = true;
		switch (code) {
			case INTERFACE_TRANSACTION: {
				// Answers descriptor queries with the same token the proxy writes.
				reply.writeString("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfoCallback");
				break;
			}
			case 1: {
				// enforceInterface checks the token before any argument is read and throws
				// SecurityException if it does not match.
				data.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfoCallback");
				onValue(data.readDouble());
				break;
			}
			case 2: {
				data.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfoCallback");
				onTimeout(data.readLong());
				break;
			}
			default: {
				// Other codes fall back to Binder's default handling.
				retValue = super.onTransact(code, data, reply, flags);
				break;
			}
		}
		return retValue;
	}
}
