/*
 * Carries one int, -1 until set, with the inherited type and duration as a Parcelable.
 * writeToParcel writes value, type and duration, and the Parcel constructor reads them back in
 * that order.
 */
package com.obrilio.android.lib.vehicleservice;

import android.os.Parcel;
import android.os.Parcelable;

public class CanInteger extends CanBase implements Parcelable{
	private int value = -1 ;
	
	public CanInteger() {
	}

	/**
	 * Parcel reads are positional, so this order must mirror writeToParcel.
	 */
	CanInteger(Parcel in) {
		value = in.readInt();
		type = in.readInt();
		duration = in.readInt();
	}
	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
		arg0.writeInt(value);
		arg0.writeInt(type);
		arg0.writeInt(duration);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	   public static final Parcelable.Creator<CanInteger> CREATOR = new Creator<CanInteger>() {

			@Override
			public CanInteger createFromParcel(Parcel in) {
				return new CanInteger(in);
			}

			@Override
			public CanInteger[] newArray(int size) {
				return new CanInteger[size];
			}
		};
}
