/*
 * Common checked base for vehicle-service errors, so they can be caught together.
 */
package com.obrilio.android.lib.vehicleservice.exception;

public abstract class VehicleServiceException extends Exception {

    public VehicleServiceException(String msg) {
        super(msg);
    }

    public VehicleServiceException(String msg, Throwable t) {
        super(msg, t);
    }
}
