/*
 * Parcelable factory for DriverChangeListItem that rebuilds an item through its Parcel constructor
 * and allocates typed arrays of the requested size.
 */
package com.obrilio.android.usermanagement.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class DriverChangeListItemCreator implements
		Parcelable.Creator<DriverChangeListItem> {

	@Override
	public DriverChangeListItem createFromParcel(Parcel in) {
		return new DriverChangeListItem(in);
	}

	@Override
	public DriverChangeListItem[] newArray(int size) {
		return new DriverChangeListItem[size];
	}

}
