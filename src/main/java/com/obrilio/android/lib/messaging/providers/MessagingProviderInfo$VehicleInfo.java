package com.obrilio.android.lib.messaging.providers;

/**
 * Column names for the vehicleInfo table (Table.VEHICLE_INFO).
 */
public final class MessagingProviderInfo$VehicleInfo {

        public static final String ID = "ID";

        public static final String FUEL_CONSUMPTION = "fuelConsumption";

        public static final String MILEAGE = "mileage";

        private MessagingProviderInfo$VehicleInfo() throws InstantiationException {
            throw new InstantiationException("Instances of this type can not be created.");
        }
}
