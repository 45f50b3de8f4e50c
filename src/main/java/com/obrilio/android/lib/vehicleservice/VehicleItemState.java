/*
 * Holds counters, fuel figures and a timeout with its validity flag, so they can cross a Binder
 * boundary as a Parcelable. The only constructor reads from a Parcel, so instances come from
 * CREATOR or from code in this package. writeToParcel writes the ten fields in the order that
 * constructor reads them. equals and hashCode both cover all ten fields, so equal snapshots work
 * as the same map key.
 */
package com.obrilio.android.lib.vehicleservice;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Arrays;

public class VehicleItemState implements Parcelable {
	private final int mType;
	private int mDuration;
	private int mDistance;
	private int mCount;
	private int mState;
	private float mFuelConsumed;
	/**
	 * Carried in the parcel as an int, 1 for true and 0 for false; on read, any value other than 1
	 * becomes false.
	 */
	private boolean mTimeoutValid = false;
	private int mTimeout;
	private double mFuelStart;
	private double mFuelEnd;

	VehicleItemState(Parcel in) {
		mType = in.readInt();
		mDuration = in.readInt();
		mDistance = in.readInt();
		mCount = in.readInt();
		mState = in.readInt();
		mFuelConsumed = in.readFloat();
		mTimeoutValid = in.readInt() == 1;
		mTimeout = in.readInt();
		mFuelStart = in.readDouble();
		mFuelEnd = in.readDouble();
	}

	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
		arg0.writeInt(mType);
		arg0.writeInt(mDuration);
		arg0.writeInt(mDistance);
		arg0.writeInt(mCount);
		arg0.writeInt(mState);
		arg0.writeFloat(mFuelConsumed);
		arg0.writeInt(mTimeoutValid ? 1 : 0);
		arg0.writeInt(mTimeout);
		arg0.writeDouble(mFuelStart);
		arg0.writeDouble(mFuelEnd);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<VehicleItemState> CREATOR = new Creator<VehicleItemState>() {

		@Override
		public VehicleItemState createFromParcel(Parcel in) {
			return new VehicleItemState(in);
		}

		@Override
		public VehicleItemState[] newArray(int size) {
			return new VehicleItemState[size];
		}
	};

	/**
	 * Float.compare and Double.compare treat NaN as equal to itself and 0.0 as different from
	 * -0.0, which matches the boxed hashes used in hashCode.
	 */
	@Override
	public boolean equals(Object o) {
		// Logs on every call, including each comparison a hash collection makes.
		Log.d("VehicleItemState", "equals called");
		if (this == o)
			return true;
		if ((o instanceof VehicleItemState) == false)
			return false;

		VehicleItemState item = (VehicleItemState) o;
		if (mType != item.mType)
			return false;
		if (mDuration != item.mDuration)
			return false;
		if (mDistance != item.mDistance)
			return false;
		if (mCount != item.mCount)
			return false;
		if (mState != item.mState)
			return false;
		if (Float.compare(mFuelConsumed, item.mFuelConsumed) != 0)
			return false;
		if (mTimeout != item.mTimeout)
			return false;
		if (mTimeoutValid != item.mTimeoutValid)
			return false;
		if (Double.compare(mFuelStart, item.mFuelStart) != 0)
			return false;
		if (Double.compare(mFuelEnd, item.mFuelEnd) != 0)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		Log.d("VehicleItemState", "hashCode called");
		// Arrays.hashCode boxes each field, and the boxed Float and Double hashes come from their
		// bit patterns, which keeps this consistent with equals.
		return Arrays.hashCode(new Object[] { mType, mDuration, mDistance, mCount, mState,
				mFuelConsumed, mTimeout, mTimeoutValid, mFuelStart, mFuelEnd });
	}

	@Override
	public String toString() {
		return "VehicleItemState [mType=" + mType + ", mDuration=" + mDuration
				+ ", mDistance=" + mDistance + ", mCount=" + mCount + ", mState="
				+ mState + ", mFuelConsumed=" + mFuelConsumed + ", mTimeout="
				+ mTimeout + ", mTimeoutValid=" + mTimeoutValid
				+ ", mFuelStart=" + mFuelStart + ", mFuelEnd=" + mFuelEnd + "]";
	}

}
