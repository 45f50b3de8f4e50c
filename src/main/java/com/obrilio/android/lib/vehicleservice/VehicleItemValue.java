/*
 * Holds counters, a current and maximum value with the time of the maximum, fuel figures and a
 * group of exceed fields as a Parcelable. The only constructor reads from a Parcel, so instances
 * come from CREATOR or from code in this package. writeToParcel writes all seventeen fields in the
 * same order. equals and hashCode both cover every field, so they stay consistent.
 */
package com.obrilio.android.lib.vehicleservice;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class VehicleItemValue implements Parcelable {
	private final int mType;
	private int mValue;
	private int mDuration;
	private int mDistance;
	private int mCount;
	private int mState;
	private int mMaxValue;
	private long mMaxValueTime;
	private float mFuelConsumed;
	/**
	 * Final like mType, so it is fixed by the Parcel it was read from.
	 */
	private final boolean mExceedValid;
	private int mExceedLevel;
	private int mExceedState;
	private int mExceedDuration;
	private int mExceedDistance;
	private int mExceedCount;
	private double mFuelStart;
	private double mFuelEnd;

	/**
	 * Parcel order differs from declaration order: mValue comes after mState, not after mType. Any
	 * change must be made here and in writeToParcel together.
	 */
	VehicleItemValue(Parcel in) {
		mType = in.readInt();
		mDuration = in.readInt();
		mDistance = in.readInt();
		mCount = in.readInt();
		mState = in.readInt();
		mValue = in.readInt();
		mMaxValue = in.readInt();
		mMaxValueTime = in.readLong();
		mFuelConsumed = in.readFloat();
		// Booleans travel as an int, and only 1 reads back as true.
		mExceedValid = in.readInt() == 1;
		mExceedLevel = in.readInt();
		mExceedState = in.readInt();
		mExceedDuration = in.readInt();
		mExceedDistance = in.readInt();
		mExceedCount = in.readInt();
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
		arg0.writeInt(mValue);
		arg0.writeInt(mMaxValue);
		arg0.writeLong(mMaxValueTime);
		arg0.writeFloat(mFuelConsumed);
		arg0.writeInt(mExceedValid ? 1 : 0);
		arg0.writeInt(mExceedLevel);
		arg0.writeInt(mExceedState);
		arg0.writeInt(mExceedDuration);
		arg0.writeInt(mExceedDistance);
		arg0.writeInt(mExceedCount);
		arg0.writeDouble(mFuelStart);
		arg0.writeDouble(mFuelEnd);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<VehicleItemValue> CREATOR = new Creator<VehicleItemValue>() {

		@Override
		public VehicleItemValue createFromParcel(Parcel in) {
			return new VehicleItemValue(in);
		}

		@Override
		public VehicleItemValue[] newArray(int size) {
			return new VehicleItemValue[size];
		}
	};

	/**
	 * Float.compare and Double.compare make NaN equal to NaN and separate 0.0 from -0.0, matching
	 * the floatToIntBits and doubleToLongBits used in hashCode.
	 */
	@Override
	public boolean equals(Object o) {
		// Logs on every call, unlike hashCode, which does not log.
		Log.d("VehicleItemValue", "equals called");
		if (this == o)
			return true;
		if ((o instanceof VehicleItemValue) == false)
			return false;

		VehicleItemValue item = (VehicleItemValue) o;
		if (mType != item.mType)
			return false;
		if (mValue != item.mValue)
			return false;
		if (mDuration != item.mDuration)
			return false;
		if (mDistance != item.mDistance)
			return false;
		if (mCount != item.mCount)
			return false;
		if (mState != item.mState)
			return false;
		if (mMaxValue != item.mMaxValue)
			return false;
		if (mMaxValueTime != item.mMaxValueTime)
			return false;
		if (Float.compare(mFuelConsumed, item.mFuelConsumed) != 0)
			return false;
		if (mExceedValid != item.mExceedValid)
			return false;
		if (mExceedLevel != item.mExceedLevel)
			return false;
		if (mExceedState != item.mExceedState)
			return false;
		if (mExceedDuration != item.mExceedDuration)
			return false;
		if (mExceedDistance != item.mExceedDistance)
			return false;
		if (mExceedCount != item.mExceedCount)
			return false;
		if (Double.compare(mFuelStart, item.mFuelStart) != 0)
			return false;
		if (Double.compare(mFuelEnd, item.mFuelEnd) != 0)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Starts at 31 plus the first field, then folds in each later field as 31 times the
		// running total plus that field. For mType 2 and mValue 5 that gives 33, then 31*33+5 =
		// 1028. Int overflow wraps, which is harmless for a hash.
		int hashCode = 31 + mType;
		hashCode = 31 * hashCode + mValue;
		hashCode = 31 * hashCode + mDuration;
		hashCode = 31 * hashCode + mDistance;
		hashCode = 31 * hashCode + mCount;
		hashCode = 31 * hashCode + mState;
		hashCode = 31 * hashCode + mMaxValue;
		// A long is reduced to an int by XORing its high and low 32 bits, the same fold
		// Long.hashCode uses.
		hashCode = 31 * hashCode
				+ (int) (mMaxValueTime ^ (mMaxValueTime >>> 32));
		hashCode = 31 * hashCode + Float.floatToIntBits(mFuelConsumed);
		// 1231 and 1237 are the values Boolean.hashCode returns for true and false.
		hashCode = 31 * hashCode + (mExceedValid ? 1231 : 1237);
		hashCode = 31 * hashCode + mExceedLevel;
		hashCode = 31 * hashCode + mExceedState;
		hashCode = 31 * hashCode + mExceedDuration;
		hashCode = 31 * hashCode + mExceedDistance;
		hashCode = 31 * hashCode + mExceedCount;
		long temp;
		// mFuelEnd is folded in before mFuelStart; swapping them would change every hash value but
		// not its consistency with equals.
		temp = Double.doubleToLongBits(mFuelEnd);
		hashCode = 31 * hashCode + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(mFuelStart);
		hashCode = 31 * hashCode + (int) (temp ^ (temp >>> 32));
		return hashCode;
	}

	@Override
	public String toString() {
		return "VehicleItemValue [mType=" + mType + ", mDuration=" + mDuration
				+ ", mDistance=" + mDistance + ", mCount=" + mCount + ", mState="
				+ mState + ", mValue=" + mValue + ", mMaxValue=" + mMaxValue
				+ ", mMaxValueTime=" + mMaxValueTime + ", mFuelConsumed="
				+ mFuelConsumed + ", mExceedValid=" + mExceedValid
				+ ", mExceedLevel=" + mExceedLevel + ", mExceedState=" + mExceedState
				+ ", mExceedDuration=" + mExceedDuration + ", mExceedDistance="
				+ mExceedDistance + ", mExceedCount=" + mExceedCount
				+ ", mFuelStart=" + mFuelStart + ", mFuelEnd=" + mFuelEnd + "]";
	}

}
