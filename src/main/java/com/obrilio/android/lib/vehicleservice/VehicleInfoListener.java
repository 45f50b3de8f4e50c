package com.obrilio.android.lib.vehicleservice;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback of the vehicle info service (descriptor
 * com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfoCallback): code 1 onValue, code 2 onTimeout.
 */
public interface VehicleInfoListener extends IInterface {
    void onValue(double value) throws RemoteException;

    void onTimeout(long lastUpdate) throws RemoteException;
}
