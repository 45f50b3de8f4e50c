/*
 * Declares the calls a client can make on the remote service. Each one may throw RemoteException
 * when the Binder call fails. All fourteen methods return void, so nothing comes back to the
 * caller through a return value. Every method except setTimestamp takes a
 * RemotePerformInfoCallback.
 */
package com.obrilio.android.lib.vehicleservice;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the perform info service (descriptor com.obrilio.android.lib.vehicleservice.IRemotePerformInfo),
 * served by RemotePerformInfoStub and called through RemotePerformInfoProxy.
 */
public interface IVehicleItemService extends IInterface {
    /**
     * This is the only method here without a callback argument, and the only one that takes a
     * long.
     */
    void setTimestamp(final int value, final long count) throws RemoteException;

    void registerDefaultCallback(final RemotePerformInfoCallback value) throws RemoteException;

    /**
     * This is the widest call: two int arrays between six ints, with the callback last.
     * Implementations must keep exactly this parameter order, because callers pass the values by
     * position.
     */
    void setArrayPair(final int value, final int count, final int index, final int[] array, final int[] secondArray, final int limit, final int capacity, final RemotePerformInfoCallback callback) throws RemoteException;

    void setIntTriple(final int value, final int limit, final int index, final RemotePerformInfoCallback callback) throws RemoteException;

    /**
     * setItemState and clearItemState have the same signature, so a call to the wrong one still
     * compiles.
     */
    void setItemState(final int value, final VehicleItemState vehicleItemState, final RemotePerformInfoCallback callback) throws RemoteException;

    void clearItemState(final int value, final VehicleItemState vehicleItemState, final RemotePerformInfoCallback callback) throws RemoteException;

    /**
     * Like setArrayPair it takes an int array, but only one, with two ints after it.
     */
    void setArrayWithRange(final int value, final int count, final int[] array, final int limit, final int capacity, final RemotePerformInfoCallback callback) throws RemoteException;

    void setIntPair(final int value, final int limit, final RemotePerformInfoCallback callback) throws RemoteException;

    void setItemValue(final int value, final VehicleItemValue vehicleItemValue, final RemotePerformInfoCallback callback) throws RemoteException;

    void unregisterIntPair(final int value, final int count, final RemotePerformInfoCallback callback) throws RemoteException;

    /**
     * setRateAndMode and setRateAndLimits both start with an int and a float. The second one takes
     * one extra int before the callback.
     */
    void setRateAndMode(final int value, final float rate, final int index, final RemotePerformInfoCallback callback) throws RemoteException;

    /**
     * registerCallback and unregisterCallback take the same int and callback pair.
     */
    void registerCallback(final int value, final RemotePerformInfoCallback callback) throws RemoteException;

    void setRateAndLimits(final int value, final float rate, final int index, final int limit, final RemotePerformInfoCallback callback) throws RemoteException;

    void unregisterCallback(final int value, final RemotePerformInfoCallback callback) throws RemoteException;
}
