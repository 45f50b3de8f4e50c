/*
 * Carries one long, -1 until set, with the inherited type and duration as a Parcelable.
 * writeToParcel writes value, type and duration, and the Parcel constructor reads them back in
 * that order.
 */
package com.obrilio.android.lib.vehicleservice;

import android.os.Parcel;
import android.os.Parcelable;

public class CanLong extends CanBase implements Parcelable{
	private long value = -1 ;
	
	public CanLong() {
	}

	/**
	 * Parcel reads are positional, so this order must mirror writeToParcel.
	 */
	CanLong(Parcel in) {
		value = in.readLong();
		type = in.readInt();
		duration = in.readInt();
	}
	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
		arg0.writeLong(value);
		arg0.writeInt(type);
		arg0.writeInt(duration);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	   public static final Parcelable.Creator<CanLong> CREATOR = new Creator<CanLong>() {

			@Override
			public CanLong createFromParcel(Parcel in) {
				return new CanLong(in);
			}

			@Override
			public CanLong[] newArray(int size) {
				return new CanLong[size];
			}
		};
}
