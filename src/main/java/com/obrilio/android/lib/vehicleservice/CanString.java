/*
 * Carries one String with the inherited type and duration as a Parcelable. writeToParcel writes
 * value, type and duration, and the Parcel constructor reads them back in that order.
 */
package com.obrilio.android.lib.vehicleservice;

import android.os.Parcel;
import android.os.Parcelable;

public class CanString extends CanBase implements Parcelable{
	private String value = "" ;
	
	public CanString() {
	}

	/**
	 * Parcel reads are positional, so this order must mirror writeToParcel; writeString and
	 * readString also carry a null value.
	 */
	CanString(Parcel in) {
		value = in.readString();
		type = in.readInt();
		duration = in.readInt();
	}
	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
		arg0.writeString(value);
		arg0.writeInt(type);
		arg0.writeInt(duration);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	   public static final Parcelable.Creator<CanString> CREATOR = new Creator<CanString>() {

			@Override
			public CanString createFromParcel(Parcel in) {
				return new CanString(in);
			}

			@Override
			public CanString[] newArray(int size) {
				return new CanString[size];
			}
		};
}
