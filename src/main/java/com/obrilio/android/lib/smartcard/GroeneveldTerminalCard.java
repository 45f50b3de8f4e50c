/*
 * Extends the common card fields with six terminal fields and moves them through a Parcel: base
 * fields first, then serialNumber, sequence, status, lastUpdate, priority and terminalName.
 * CREATOR calls the Parcel constructor, which must read exactly the types and order that
 * writeToParcel writes. Two fields are longs, so swapping one with an int on either side would
 * shift every read after it.
 */
package com.obrilio.android.lib.smartcard;

import android.os.Parcel;
import android.os.Parcelable;

public class GroeneveldTerminalCard extends CardBase implements Parcelable {

    private long serialNumber = 0;
    private int sequence = 0;
    private int status = 0;
    private long lastUpdate = 0;
    private int priority = 0;
    private String terminalName = "";

    public static final Parcelable.Creator<GroeneveldTerminalCard> CREATOR = new Creator<GroeneveldTerminalCard>() {
        @Override
        public GroeneveldTerminalCard createFromParcel(Parcel source) {
            return new GroeneveldTerminalCard(source);
        }

        @Override
        public GroeneveldTerminalCard[] newArray(int size) {
            return new GroeneveldTerminalCard[size];
        }
    };

    public GroeneveldTerminalCard() {
        // Leaves every field at its declared default: zero numbers and an empty terminal name.
        super();
    }

    /**
     * Rebuilds a card from a Parcel written by writeToParcel, reading in the same order.
     */
    public GroeneveldTerminalCard(Parcel in) {
        super.readCardFields(in);
        serialNumber = in.readLong();
        sequence = in.readInt();
        status = in.readInt();
        lastUpdate = in.readLong();
        priority = in.readInt();
        terminalName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields must go first because the Parcel constructor calls readCardFields before
        // reading the terminal fields.
        super.writeCardFields(dest, flags);
        dest.writeLong(serialNumber);
        dest.writeInt(sequence);
        dest.writeInt(status);
        dest.writeLong(lastUpdate);
        dest.writeInt(priority);
        dest.writeString(terminalName);
    }
}
