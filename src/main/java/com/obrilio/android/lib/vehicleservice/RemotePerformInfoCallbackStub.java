/*
 * Receiving side of the callback interface: a Binder subclass that unpacks incoming transactions
 * and passes them to the abstract callback methods a subclass implements. asInterface turns a raw
 * IBinder into a usable callback, either the local object itself or a
 * RemotePerformInfoCallbackProxy wrapping the binder. onTransact decodes each numbered call by
 * reading arguments in the exact order the sender wrote them. The transaction numbers and the
 * descriptor string form the wire contract, so the sending side must use the same values.
 */
package com.obrilio.android.lib.vehicleservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemotePerformInfoCallbackStub extends Binder implements RemotePerformInfoCallback {

    /**
     * Returns null for a null binder, so a caller that passes no callback gets a null callback
     * rather than a wrapper around nothing.
     */
    public static RemotePerformInfoCallback asInterface(final IBinder binder) {
        final RemotePerformInfoCallback remotePerformInfoCallback;
        if (binder == null) {
            remotePerformInfoCallback = null;
        } else {
            final IInterface queryLocalInterface = binder.queryLocalInterface("com.obrilio.android.lib.vehicleservice.IRemotePerformInfoCallback");
            // A binder living in this process answers the descriptor query with its own object, so
            // calls go straight to it without parceling; the instanceof check stops a local object
            // of another type under the same descriptor from being cast.
            if (queryLocalInterface != null && queryLocalInterface instanceof RemotePerformInfoCallback) {
                remotePerformInfoCallback = (RemotePerformInfoCallback) queryLocalInterface;
            } else {
                remotePerformInfoCallback = new RemotePerformInfoCallbackProxy(binder);
            }
        }
        return remotePerformInfoCallback;
    }

    @Override
    public IBinder asBinder() {
        // The stub is its own binder, so it can be written into a parcel as-is and handed to
        // another process.
        return this;
    }

    @Override
    public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
        final boolean handled = true;
        switch (code) {
            default: {
                return super.onTransact(code, data, reply, flags);
            }
            // Descriptor query: replies with the interface name and checks no token.
            case 1598968902: {
                reply.writeString("com.obrilio.android.lib.vehicleservice.IRemotePerformInfoCallback");
                return handled;
            }
            case 1: {
                // Rejects the parcel if its leading token is not this descriptor, before any
                // argument is read.
                data.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemotePerformInfoCallback");
                this.onBulkChanged(data.readInt(), data.readInt(), data.readInt(), data.createIntArray(), data.createIntArray(), data.readInt());
                reply.writeNoException();
                return handled;
            }
            case 2: {
                data.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemotePerformInfoCallback");
                VehicleItemState vehicleItemState;
                // A leading int flags whether a parcelable follows; zero means the sender passed
                // null, and no object bytes are read.
                if (data.readInt() != 0) {
                    vehicleItemState = VehicleItemState.CREATOR.createFromParcel(data);
                } else {
                    vehicleItemState = null;
                }
                this.onStateChanged(vehicleItemState);
                reply.writeNoException();
                return handled;
            }
            case 3: {
                data.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemotePerformInfoCallback");
                VehicleItemValue vehicleItemValue;
                if (data.readInt() != 0) {
                    vehicleItemValue = VehicleItemValue.CREATOR.createFromParcel(data);
                } else {
                    vehicleItemValue = null;
                }
                this.onValueChanged(vehicleItemValue);
                reply.writeNoException();
                return handled;
            }
            case 4: {
                data.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemotePerformInfoCallback");
                this.onIntPairChanged(data.readInt(), data.createIntArray(), data.createIntArray(), data.readInt());
                reply.writeNoException();
                return handled;
            }
            case 5: {
                data.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemotePerformInfoCallback");
                this.onFloatsChanged(data.readInt(), data.createFloatArray());
                reply.writeNoException();
                return handled;
            }
            case 6: {
                data.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemotePerformInfoCallback");
                this.onIntsChanged(data.readInt(), data.createIntArray());
                reply.writeNoException();
                return handled;
            }
            case 7: {
                data.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemotePerformInfoCallback");
                this.onLongChanged(data.readInt(), data.readLong());
                reply.writeNoException();
                return handled;
            }
        }
    }
}
