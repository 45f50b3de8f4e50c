/*
 * Sends vehicle-info callbacks to another process over a Binder. Each method writes the interface
 * token and one argument into a pooled Parcel, transacts it with a fixed code, and recycles the
 * parcel. Codes 1 and 2 must match what RemoteVehicleInfoCallbackStub.onTransact reads.
 */
package com.obrilio.android.lib.vehicleservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class RemoteVehicleInfoCallbackProxy implements VehicleInfoListener {

	private IBinder binder;

	RemoteVehicleInfoCallbackProxy(IBinder binder) {
		this.binder = binder;
	}

	@Override
	public IBinder asBinder() {
		return binder;
	}

	@Override
	public void onValue(final double value) throws RemoteException {
		Parcel parcel = Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfoCallback");
			parcel.writeDouble(value);
			// FLAG_ONEWAY with a null reply parcel means the call returns without waiting for the
			// receiver to handle it.
			binder.transact(1, parcel, null, IBinder.FLAG_ONEWAY);
		}
		finally {
			// Recycling in finally returns the parcel to the pool even when transact throws.
			parcel.recycle();
		}
	}

	@Override
	public void onTimeout(long lastUpdate) throws RemoteException {
		Parcel parcel = Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfoCallback");
			parcel.writeLong(lastUpdate);
			binder.transact(2, parcel, null, IBinder.FLAG_ONEWAY);
		}
		finally {
			parcel.recycle();
		}
	}
}
