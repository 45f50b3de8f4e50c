/*
 * A list item that can be written to a Parcel and rebuilt through DriverChangeListItemCreator;
 * when selected, it passes its Uri with the flag false to DriverIdentifier.makeDriver.
 */
package com.obrilio.android.usermanagement.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.obrilio.android.lib.dialog.list.DataListItem;
import com.obrilio.android.usermanagement.services.DriverIdentifier;

public class DriverChangeListItem extends DataListItem {

	/**
	 * Android looks up this static CREATOR field by name when it unparcels the item.
	 */
	public static final Parcelable.Creator<DriverChangeListItem> CREATOR =
			new DriverChangeListItemCreator();

	public DriverChangeListItem(Parcel in) {
		super(in);
	}

	public DriverChangeListItem(int iconRes, Uri uri, String text) {
		super(iconRes, uri, text);
	}

	/**
	 * Selecting the item hands its Uri to DriverIdentifier.makeDriver.
	 */
	@Override
	public void performAction(Context context) {
		DriverIdentifier.makeDriver(getUri(), context, false);
	}
	
}
