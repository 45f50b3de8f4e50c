package com.obrilio.android.lib.smartcard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable card that adds terminal details after the fields CardBase writes.
 */
public class GroeneveldTerminalCard extends CardBase implements Parcelable {

    private long serialNumber = 0;
    private int sequence = 0;
    private int status = 0;
    private long lastUpdate = 0;
    private int priority = 0;
    private String terminalName = "";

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first, then the terminal fields in a fixed order. Any reader must use
        // this order and these types: long, int, int, long, int, String.
        super.writeCardFields(dest, flags);
        dest.writeLong(serialNumber);
        dest.writeInt(sequence);
        dest.writeInt(status);
        dest.writeLong(lastUpdate);
        dest.writeInt(priority);
        dest.writeString(terminalName);
    }
}
