/*
 * Offers static vehicle readings through the shared VehicleServiceBinder. Each method checks that
 * the binder is bound and throws VehicleNotBoundException if it is not. It then reads one value
 * from the service and wraps any AndroidException in VehicleExecutionException. The no-argument
 * getInstance() throws IllegalArgumentException until an instance has been created with a context,
 * so that must happen first.
 */
package com.obrilio.android.lib.vehicleservice;

import android.util.AndroidException;

import com.obrilio.android.lib.vehicleservice.exception.VehicleExecutionException;
import com.obrilio.android.lib.vehicleservice.exception.VehicleNotBoundException;

/**
 * Simple facade over the vehicle service. Use this to get data from the vehicle.
 */
public final class VehicleInfoHelper {

	public static long getCurrentMileage() throws VehicleNotBoundException, VehicleExecutionException {
		if (!VehicleServiceBinder.getInstance().isBound()) {
			throw new VehicleNotBoundException("Vehicle Service Not bound");
		}
		try {
			return VehicleServiceBinder.getInstance().getVehicleService().getTimestamp();
		}
		catch (AndroidException ge) {
			// RemoteException extends AndroidException, so Binder call failures end up here with
			// the cause kept.
			throw new VehicleExecutionException("Exception in getCurrentMileage", ge);
		}
	}

	public static double getCurrentSpeed() throws VehicleNotBoundException, VehicleExecutionException {
		if (!VehicleServiceBinder.getInstance().isBound()) {
			throw new VehicleNotBoundException("Vehicle Service Not bound");
		}
		try {
			// Returns the value getDoubleValue reports.
			return VehicleServiceBinder.getInstance().getVehicleService().getDoubleValue();
		}
		catch (AndroidException ge) {
			throw new VehicleExecutionException("Exception in getCurrentSpeed", ge);
		}
	}
}
