/*
 * Holds the fields common to the card classes and copies them to and from an Android Parcel.
 * Subclasses call writeCardFields from their writeToParcel and readCardFields while rebuilding
 * from a Parcel, then append their own fields after these. Both methods walk the same eleven
 * fields in the same order and with the same int, byte and String types, so the two must change
 * together or every later field reads misaligned.
 */
package com.obrilio.android.lib.smartcard;

import android.os.Parcel;

public abstract class CardBase {

    private int version = 0;
    private int type = 0;
    private int flags = 0;
    /**
     * state and slot start at 1, the other numbers at 0 and label empty; these defaults only
     * matter for cards built without a Parcel.
     */
    private byte state = 1;
    private byte mode = 0;
    private int count = 0;
    private int slot = 1;
    private byte level = 0;
    private int timeout = 0;
    private int limit = 0;
    private String label = "";

    protected void writeCardFields(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeInt(type);
        dest.writeInt(this.flags);
        dest.writeByte(state);
        dest.writeByte(mode);
        dest.writeInt(count);
        dest.writeInt(slot);
        dest.writeByte(level);
        dest.writeInt(timeout);
        dest.writeInt(limit);
        dest.writeString(label);
    }

    protected void readCardFields(Parcel in) {
        this.version = in.readInt();
        this.type = in.readInt();
        this.flags = in.readInt();
        this.state = in.readByte();
        this.mode = in.readByte();
        this.count = in.readInt();
        this.slot = in.readInt();
        this.level = in.readByte();
        this.timeout = in.readInt();
        this.limit = in.readInt();
        this.label = in.readString();
    }
}
