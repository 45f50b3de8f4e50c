/*
 * Adds a driver code string to the common card fields and makes the card Parcelable. writeToParcel
 * puts the base fields first and the code last, and CREATOR rebuilds a card through the Parcel
 * constructor, which reads them back in that same order.
 */
package com.obrilio.android.lib.smartcard;

import android.os.Parcel;
import android.os.Parcelable;

public class GroeneveldDriverCard extends CardBase implements Parcelable {

    private String driverCode;

    public static final Parcelable.Creator<GroeneveldDriverCard> CREATOR = new Creator<GroeneveldDriverCard>() {
        @Override
        public GroeneveldDriverCard createFromParcel(Parcel source) {
            return new GroeneveldDriverCard(source);
        }

        @Override
        public GroeneveldDriverCard[] newArray(int size) {
            return new GroeneveldDriverCard[size];
        }
    };

    public GroeneveldDriverCard(Parcel in) {
        // driverCode is set only from the stream here, so a null string written by writeToParcel
        // comes back as null rather than empty.
        readFromParcel(in);
    }

    public GroeneveldDriverCard() {
        super();
        // Cards built directly get an empty driver code on top of the base defaults.
        driverCode = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeCardFields(dest, flags);
        dest.writeString(driverCode);
    }

    private void readFromParcel(Parcel in) {
        super.readCardFields(in);
        this.driverCode = in.readString();
    }
}
