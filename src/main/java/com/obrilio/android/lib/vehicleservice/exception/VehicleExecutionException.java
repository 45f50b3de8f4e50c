/*
 * Checked exception for a failed vehicle-service call, keeping its cause.
 */
package com.obrilio.android.lib.vehicleservice.exception;

public class VehicleExecutionException extends VehicleServiceException {

    public VehicleExecutionException(String msg, Throwable t) {
        super(msg, t);
    }
}
