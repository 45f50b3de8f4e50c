/*
 * Client-side proxy for the vehicle item service: each method packs its arguments into a Parcel,
 * sends them over the held IBinder under a fixed transaction number, and waits for the reply.
 * Every call writes the interface token first, then its arguments in a set order, then any
 * callback as a binder, and RemotePerformInfoStub reads them back in that same order under the
 * matching number, so the two sides must change together. Each method takes its parcels from the
 * pool and returns them in a finally block, and a remote exception recorded in the reply is
 * rethrown to the caller.
 */
package com.obrilio.android.lib.vehicleservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class RemotePerformInfoProxy implements IVehicleItemService {
    /**
     * The remote service's binder; all transactions go through it, and asBinder hands it back
     * unchanged.
     */
    private IBinder binder;

    RemotePerformInfoProxy(final IBinder binder) {
        // RemotePerformInfoStub.asInterface creates this proxy when the binder yields no local
        // object of the right type, so calls here go through transact rather than direct method
        // calls.
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        // Returns the wrapped binder rather than this object, so passing the proxy along forwards
        // the original binder reference.
        return this.binder;
    }

    @Override
    public void setTimestamp(final int value, final long count) throws RemoteException {
        // Both parcels are obtained before the try, so the finally block can recycle them whatever
        // transact or readException throws.
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            // The token lets the stub's enforceInterface check that the parcel is meant for this
            // interface before reading anything.
            data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemotePerformInfo");
            data.writeInt(value);
            data.writeLong(count);
            // Flag 0 makes this a blocking two-way call: the thread waits until the stub has run
            // setTimestamp and written its reply.
            this.binder.transact(1, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply; after the stub's
            // writeNoException this returns normally.
            reply.readException();
        } finally {
            // Returns both parcels to the pool; neither may be used after this.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void registerDefaultCallback(final RemotePerformInfoCallback value) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemotePerformInfo");
            IBinder asBinder;
            // A null callback is sent as a null binder, which the stub's callback asInterface
            // turns back into a null callback.
            if (value != null) {
                asBinder = value.asBinder();
            } else {
                asBinder = null;
            }
            // Passes the callback's binder object itself, so the service can later call back into
            // this process through it.
            data.writeStrongBinder(asBinder);
            this.binder.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setArrayPair(final int value, final int count, final int index, final int[] array, final int[] secondArray, final int limit, final int capacity, final RemotePerformInfoCallback callback) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemotePerformInfo");
            data.writeInt(value);
            data.writeInt(count);
            data.writeInt(index);
            // Arrays are written length-prefixed; a null array is written as length -1 and comes
            // back as null from createIntArray on the stub side.
            data.writeIntArray(array);
            data.writeIntArray(secondArray);
            // The stub reads three ints, two arrays, two ints and then the binder, so reordering
            // these writes shifts every later field.
            data.writeInt(limit);
            data.writeInt(capacity);
            IBinder asBinder;
            if (callback != null) {
                asBinder = callback.asBinder();
            } else {
                asBinder = null;
            }
            data.writeStrongBinder(asBinder);
            // Code 3 must match the stub case that calls setArrayPair; any mismatch would hand
            // these bytes to a method expecting a different layout.
            this.binder.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setIntTriple(final int value, final int limit, final int index, final RemotePerformInfoCallback callback) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemotePerformInfo");
            // Read back by the stub as three ints and a binder; value, limit and index keep their
            // positions, not their names, across the wire.
            data.writeInt(value);
            data.writeInt(limit);
            data.writeInt(index);
            IBinder asBinder;
            if (callback != null) {
                asBinder = callback.asBinder();
            } else {
                asBinder = null;
            }
            data.writeStrongBinder(asBinder);
            this.binder.transact(4, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setItemState(final int value, final VehicleItemState vehicleItemState, final RemotePerformInfoCallback callback) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemotePerformInfo");
            data.writeInt(value);
            // Nullable parcelable: a 1 flag followed by the object's fields, or a single 0 so that
            // the stub creates no object.
            if (vehicleItemState != null) {
                data.writeInt(1);
                // Flags 0 is the ordinary parcelable write, not a return-value write.
                vehicleItemState.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            IBinder asBinder;
            if (callback != null) {
                asBinder = callback.asBinder();
            } else {
                asBinder = null;
            }
            data.writeStrongBinder(asBinder);
            // setItemState and clearItemState send the same layout and differ only in the
            // transaction number, 5 versus 6.
            this.binder.transact(5, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void clearItemState(final int value, final VehicleItemState vehicleItemState, final RemotePerformInfoCallback callback) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemotePerformInfo");
            data.writeInt(value);
            if (vehicleItemState != null) {
                data.writeInt(1);
                vehicleItemState.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            IBinder asBinder;
            if (callback != null) {
                asBinder = callback.asBinder();
            } else {
                asBinder = null;
            }
            data.writeStrongBinder(asBinder);
            this.binder.transact(6, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setArrayWithRange(final int value, final int count, final int[] array, final int limit, final int capacity, final RemotePerformInfoCallback callback) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemotePerformInfo");
            data.writeInt(value);
            data.writeInt(count);
            // One array sits between the two leading ints and the trailing limit and capacity,
            // unlike setArrayPair, which sends two.
            data.writeIntArray(array);
            data.writeInt(limit);
            data.writeInt(capacity);
            IBinder asBinder;
            if (callback != null) {
                asBinder = callback.asBinder();
            } else {
                asBinder = null;
            }
            // As in every method here, the callback binder is the last field written, so the stub
            // reads it after all the plain values.
            data.writeStrongBinder(asBinder);
            this.binder.transact(7, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setIntPair(final int value, final int limit, final RemotePerformInfoCallback callback) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemotePerformInfo");
            data.writeInt(value);
            data.writeInt(limit);
            IBinder asBinder;
            if (callback != null) {
                asBinder = callback.asBinder();
            } else {
                asBinder = null;
            }
            data.writeStrongBinder(asBinder);
            // Two ints then the callback; unregisterIntPair sends the identical layout under code
            // 10, so only the number tells them apart.
            this.binder.transact(8, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setItemValue(final int value, final VehicleItemValue vehicleItemValue, final RemotePerformInfoCallback callback) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemotePerformInfo");
            data.writeInt(value);
            // Same null-flag scheme as setItemState, but for a VehicleItemValue, which the stub
            // rebuilds through VehicleItemValue.CREATOR.
            if (vehicleItemValue != null) {
                data.writeInt(1);
                vehicleItemValue.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            IBinder asBinder;
            if (callback != null) {
                asBinder = callback.asBinder();
            } else {
                asBinder = null;
            }
            data.writeStrongBinder(asBinder);
            this.binder.transact(9, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void unregisterIntPair(final int value, final int count, final RemotePerformInfoCallback callback) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemotePerformInfo");
            data.writeInt(value);
            data.writeInt(count);
            IBinder asBinder;
            if (callback != null) {
                asBinder = callback.asBinder();
            } else {
                asBinder = null;
            }
            data.writeStrongBinder(asBinder);
            this.binder.transact(10, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setRateAndMode(final int value, final float rate, final int index, final RemotePerformInfoCallback callback) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemotePerformInfo");
            data.writeInt(value);
            // The stub reads this with readFloat at exactly this position, between the two ints.
            data.writeFloat(rate);
            data.writeInt(index);
            IBinder asBinder;
            if (callback != null) {
                asBinder = callback.asBinder();
            } else {
                asBinder = null;
            }
            data.writeStrongBinder(asBinder);
            this.binder.transact(11, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void registerCallback(final int value, final RemotePerformInfoCallback callback) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemotePerformInfo");
            data.writeInt(value);
            IBinder asBinder;
            if (callback != null) {
                asBinder = callback.asBinder();
            } else {
                asBinder = null;
            }
            data.writeStrongBinder(asBinder);
            // registerCallback under 12 and unregisterCallback under 14 send the same layout: an
            // int and the callback binder.
            this.binder.transact(12, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setRateAndLimits(final int value, final float rate, final int index, final int limit, final RemotePerformInfoCallback callback) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemotePerformInfo");
            data.writeInt(value);
            // Same layout as setRateAndMode plus a trailing limit int, sent under code 13.
            data.writeFloat(rate);
            data.writeInt(index);
            data.writeInt(limit);
            IBinder asBinder;
            if (callback != null) {
                asBinder = callback.asBinder();
            } else {
                asBinder = null;
            }
            data.writeStrongBinder(asBinder);
            this.binder.transact(13, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void unregisterCallback(final int value, final RemotePerformInfoCallback callback) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemotePerformInfo");
            data.writeInt(value);
            IBinder asBinder;
            if (callback != null) {
                asBinder = callback.asBinder();
            } else {
                asBinder = null;
            }
            data.writeStrongBinder(asBinder);
            this.binder.transact(14, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
