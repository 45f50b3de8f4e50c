package com.obrilio.android.lib.vehicleservice;

/**
 * Used to listen to connection state of the vehicle service.
 */
public interface VehicleStateListener {

	/**
	 * Both calls are made while VehicleServiceBinder holds its class-wide lock.
	 */
	public void onConnected();

	public void onDisconnected();
}
