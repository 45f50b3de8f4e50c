/*
 * Server-side base for the vehicle item service: a Binder that decodes incoming transactions and
 * calls the abstract service methods a subclass implements. asInterface lets a client obtain the
 * service from a raw IBinder, getting either the local object directly or a RemotePerformInfoProxy
 * that marshals calls. onTransact checks the interface token, reads each argument in the order the
 * proxy wrote it, turns any callback binder into a RemotePerformInfoCallback through the callback
 * stub, and writes an empty success reply.
 */
package com.obrilio.android.lib.vehicleservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemotePerformInfoStub extends Binder implements IVehicleItemService {

    /**
     * A null binder yields null instead of a proxy, so callers must null-check the result before
     * use.
     */
    public static IVehicleItemService asInterface(final IBinder binder) {
        final IVehicleItemService iVehicleItemService;
        if (binder == null) {
            iVehicleItemService = null;
        } else {
            final IInterface queryLocalInterface = binder.queryLocalInterface("com.obrilio.android.lib.vehicleservice.IRemotePerformInfo");
            // If the binder belongs to a stub in this process, the query returns that stub and
            // calls skip parceling; otherwise every call goes through a RemotePerformInfoProxy.
            if (queryLocalInterface != null && queryLocalInterface instanceof IVehicleItemService) {
                iVehicleItemService = (IVehicleItemService) queryLocalInterface;
            } else {
                iVehicleItemService = new RemotePerformInfoProxy(binder);
            }
        }
        return iVehicleItemService;
    }

    @Override
    public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
        final boolean handled = true;
        switch (code) {
            default: {
                return super.onTransact(code, data, reply, flags);
            }
            // Answers a descriptor query by writing this interface's name; no token is checked for
            // it.
            case 1598968902: {
                reply.writeString("com.obrilio.android.lib.vehicleservice.IRemotePerformInfo");
                return handled;
            }
            case 1: {
                // enforceInterface rejects a parcel whose leading token differs from this
                // descriptor, so a caller bound to another interface cannot reach setTimestamp.
                data.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemotePerformInfo");
                // Java evaluates arguments left to right, so the int is read before the long,
                // matching the proxy's write order.
                this.setTimestamp(data.readInt(), data.readLong());
                // Written only after the method returns normally, so the proxy's readException
                // then returns without throwing.
                reply.writeNoException();
                return handled;
            }
            case 2: {
                data.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemotePerformInfo");
                // The callback binder goes through the callback stub's asInterface: a callback
                // object in this process comes back as itself, any other binder as a proxy, and a
                // null binder as null.
                this.registerDefaultCallback(RemotePerformInfoCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return handled;
            }
            case 3: {
                data.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemotePerformInfo");
                // Eight arguments are read inline in the proxy's order, three ints, two arrays,
                // two ints and then the callback binder; left-to-right evaluation keeps them
                // aligned.
                this.setArrayPair(data.readInt(), data.readInt(), data.readInt(), data.createIntArray(), data.createIntArray(), data.readInt(), data.readInt(), RemotePerformInfoCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return handled;
            }
            case 4: {
                data.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemotePerformInfo");
                this.setIntTriple(data.readInt(), data.readInt(), data.readInt(), RemotePerformInfoCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return handled;
            }
            case 5: {
                data.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemotePerformInfo");
                // The key is read into a local because the conditional read of the nullable state
                // has to happen between it and the callback binder.
                final int itemKey = data.readInt();
                VehicleItemState vehicleItemState;
                // A zero flag means the proxy sent null; otherwise VehicleItemState.CREATOR reads
                // the object's fields from the current position.
                if (data.readInt() != 0) {
                    vehicleItemState = VehicleItemState.CREATOR.createFromParcel(data);
                } else {
                    vehicleItemState = null;
                }
                this.setItemState(itemKey, vehicleItemState, RemotePerformInfoCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return handled;
            }
            case 6: {
                data.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemotePerformInfo");
                // Same layout as case 5; only the method called differs.
                final int clearKey = data.readInt();
                VehicleItemState vehicleItemState2;
                if (data.readInt() != 0) {
                    vehicleItemState2 = VehicleItemState.CREATOR.createFromParcel(data);
                } else {
                    vehicleItemState2 = null;
                }
                this.clearItemState(clearKey, vehicleItemState2, RemotePerformInfoCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return handled;
            }
            case 7: {
                data.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemotePerformInfo");
                this.setArrayWithRange(data.readInt(), data.readInt(), data.createIntArray(), data.readInt(), data.readInt(), RemotePerformInfoCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return handled;
            }
            case 8: {
                data.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemotePerformInfo");
                this.setIntPair(data.readInt(), data.readInt(), RemotePerformInfoCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return handled;
            }
            case 9: {
                data.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemotePerformInfo");
                // Same nullable scheme as case 5, with a VehicleItemValue in place of a state.
                final int valueKey = data.readInt();
                VehicleItemValue vehicleItemValue;
                if (data.readInt() != 0) {
                    vehicleItemValue = VehicleItemValue.CREATOR.createFromParcel(data);
                } else {
                    vehicleItemValue = null;
                }
                this.setItemValue(valueKey, vehicleItemValue, RemotePerformInfoCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return handled;
            }
            case 10: {
                data.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemotePerformInfo");
                this.unregisterIntPair(data.readInt(), data.readInt(), RemotePerformInfoCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return handled;
            }
            case 11: {
                data.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemotePerformInfo");
                // The float between the two ints is read with readFloat, matching the proxy's
                // writeFloat.
                this.setRateAndMode(data.readInt(), data.readFloat(), data.readInt(), RemotePerformInfoCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return handled;
            }
            case 12: {
                data.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemotePerformInfo");
                this.registerCallback(data.readInt(), RemotePerformInfoCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return handled;
            }
            case 13: {
                data.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemotePerformInfo");
                this.setRateAndLimits(data.readInt(), data.readFloat(), data.readInt(), data.readInt(), RemotePerformInfoCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return handled;
            }
            case 14: {
                data.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemotePerformInfo");
                this.unregisterCallback(data.readInt(), RemotePerformInfoCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return handled;
            }
        }
    }
}
