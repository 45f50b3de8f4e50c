package com.obrilio.android.lib.driveractivity;

/**
 * One participation row (DriverActivityContract.PARTICIPATIONS_URI) of an activity.
 */
public class Participation {
}
