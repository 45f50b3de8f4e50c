/*
 * Carries one float, -1 until set, with the inherited type and duration as a Parcelable.
 * writeToParcel writes value, type and duration, and the Parcel constructor reads them back in
 * that order.
 */
package com.obrilio.android.lib.vehicleservice;

import android.os.Parcel;
import android.os.Parcelable;

public class CanFloat extends CanBase implements Parcelable{
	private float value = -1 ;
	
	public CanFloat() {
	}

	/**
	 * Parcel reads are positional, so this order must mirror writeToParcel.
	 */
	CanFloat(Parcel in) {
		value = in.readFloat();
		type = in.readInt();
		duration = in.readInt();
	}
	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
		arg0.writeFloat(value);
		arg0.writeInt(type);
		arg0.writeInt(duration);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	   public static final Parcelable.Creator<CanFloat> CREATOR = new Creator<CanFloat>() {

			@Override
			public CanFloat createFromParcel(Parcel in) {
				return new CanFloat(in);
			}

			@Override
			public CanFloat[] newArray(int size) {
				return new CanFloat[size];
			}
		};
}
