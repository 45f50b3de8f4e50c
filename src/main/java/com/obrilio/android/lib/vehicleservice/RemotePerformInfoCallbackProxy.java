/*
 * Turns each callback into a blocking Binder transaction on the wrapped binder. Every method
 * follows the same steps: obtain a request and a reply Parcel, write the interface token and its
 * arguments, call transact with its own code and flags 0, then rethrow any exception the receiver
 * recorded in the reply. Both Parcels are recycled in finally, reply first, whether or not the
 * call fails. The order of writes in each method is the wire layout, so it must match the reading
 * side field for field.
 */
package com.obrilio.android.lib.vehicleservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sending side of the callbacks, under the codes RemotePerformInfoCallbackStub decodes (1 to 7).
 */
class RemotePerformInfoCallbackProxy implements RemotePerformInfoCallback {

    /**
     * Remote endpoint that every callback is sent through. It is also returned by asBinder, so the
     * proxy can itself be passed across as a Binder object.
     */
    private final IBinder binder;

    RemotePerformInfoCallbackProxy(final IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    @Override
    public void onBulkChanged(final int id, final int first, final int second, final int[] values, final int[] extraValues, final int status) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            // Written first so the receiver can check it with enforceInterface before reading any
            // argument.
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemotePerformInfoCallback");
            _data.writeInt(id);
            _data.writeInt(first);
            _data.writeInt(second);
            // A null int array is written as a length of -1, so values or extraValues may be null
            // and still leave the following status int in its expected position.
            _data.writeIntArray(values);
            _data.writeIntArray(extraValues);
            _data.writeInt(status);
            // Flags 0 makes this a two-way call: the thread waits until the receiver has handled
            // code 1 and filled in the reply.
            this.binder.transact(1, _data, _reply, 0);
            // Rethrows an exception the receiver wrote into the reply; without this call, a
            // failure on the far side would go unnoticed here.
            _reply.readException();
        } finally {
            // Recycled in finally so the pooled Parcels go back even when transact throws
            // RemoteException.
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void onLongChanged(final int id, final long value) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemotePerformInfoCallback");
            _data.writeInt(id);
            _data.writeLong(value);
            // Code 7 although this method comes second; only the codes, not the source order, pair
            // these methods with the receiver.
            this.binder.transact(7, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void onFloatsChanged(final int id, final float[] values) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemotePerformInfoCallback");
            _data.writeInt(id);
            _data.writeFloatArray(values);
            this.binder.transact(5, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void onIntsChanged(final int id, final int[] values) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemotePerformInfoCallback");
            _data.writeInt(id);
            _data.writeIntArray(values);
            this.binder.transact(6, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void onIntPairChanged(final int id, final int[] values, final int[] extraValues, final int status) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemotePerformInfoCallback");
            _data.writeInt(id);
            _data.writeIntArray(values);
            _data.writeIntArray(extraValues);
            _data.writeInt(status);
            this.binder.transact(4, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void onStateChanged(final VehicleItemState state) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemotePerformInfoCallback");
            // A leading 1 or 0 marks whether VehicleItemState fields follow, which lets null cross
            // the call; the reader must check this int before reading any fields.
            if (state != null) {
                _data.writeInt(1);
                state.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            this.binder.transact(2, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void onValueChanged(final VehicleItemValue value) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemotePerformInfoCallback");
            // Same presence marker as onStateChanged, here for a VehicleItemValue under code 3.
            if (value != null) {
                _data.writeInt(1);
                value.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            this.binder.transact(3, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
