/*
 * Type and duration fields that subclasses parcel after their own value.
 */
package com.obrilio.android.lib.vehicleservice;

public abstract class CanBase {
    protected int type=0;
    protected int duration=200000;
}
