/*
 * Checked exception for calls made while the vehicle service is unbound.
 */
package com.obrilio.android.lib.vehicleservice.exception;

public class VehicleNotBoundException extends VehicleServiceException {

    public VehicleNotBoundException() {
        super("Not bound to vehicle service");
    }

    public VehicleNotBoundException(String message) {
        super(message);
    }
}
