/*
 * Declares the callbacks through which vehicle data changes are pushed back to a registered
 * listener: bulk or paired int arrays with a status, a single long, float or int arrays keyed by
 * id, and parcelable state or value objects; each may throw RemoteException.
 */
package com.obrilio.android.lib.vehicleservice;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemotePerformInfoCallback extends IInterface {
    void onBulkChanged(final int id, final int first, final int second, final int[] values, final int[] extraValues, final int status) throws RemoteException;

    void onLongChanged(final int id, final long value) throws RemoteException;

    void onFloatsChanged(final int id, final float[] values) throws RemoteException;

    void onIntsChanged(final int id, final int[] values) throws RemoteException;

    void onIntPairChanged(final int id, final int[] values, final int[] extraValues, final int status) throws RemoteException;

    void onStateChanged(final VehicleItemState state) throws RemoteException;

    void onValueChanged(final VehicleItemValue value) throws RemoteException;
}
