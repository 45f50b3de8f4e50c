/*
 * Carries one double, -1 until set, with the inherited type and duration as a Parcelable.
 * writeToParcel writes value, type and duration, and the Parcel constructor reads them back in
 * that order.
 */
package com.obrilio.android.lib.vehicleservice;

import android.os.Parcel;
import android.os.Parcelable;

public class CanDouble extends CanBase implements Parcelable{
	private double value = -1 ;
	
	public CanDouble() {
	}

	/**
	 * Parcel reads are positional, so this order must mirror writeToParcel.
	 */
	CanDouble(Parcel in) {
		value = in.readDouble();
		type = in.readInt();
		duration = in.readInt();
	}
	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
		arg0.writeDouble(value);
		arg0.writeInt(type);
		arg0.writeInt(duration);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	   public static final Parcelable.Creator<CanDouble> CREATOR = new Creator<CanDouble>() {

			@Override
			public CanDouble createFromParcel(Parcel in) {
				return new CanDouble(in);
			}

			@Override
			public CanDouble[] newArray(int size) {
				return new CanDouble[size];
			}
		};
}
