/*
 * Names the screen or box a request comes from. It has a dotted string form from toString and a
 * Parcelable form that writes a single int code. The codes are fixed by hand in writeToParcel and
 * createFromParcel, not taken from ordinal, so NULL is 0 even though it is declared last. Both
 * switches must change together when a constant is added.
 */
package com.obrilio.android.lib.questionpath.providers;

import android.os.Parcel;
import android.os.Parcelable;

public enum SourceParameter implements Parcelable {
    FORMS_EDIT,
    NEWMACRO,
    OUTBOX,
    ORDERBOX,
    INBOX,
    NULL;
    
    /**
     * Reverses writeToParcel: INBOX is written as 5 and read back as INBOX. Any code outside 0 to
     * 5 throws IllegalArgumentException.
     */
    public static final Parcelable.Creator<SourceParameter> CREATOR = new Parcelable.Creator<SourceParameter>() {
        @Override // android.os.Parcelable.Creator
        public SourceParameter createFromParcel(Parcel source) {
            int value = source.readInt();
            switch (value) {
                case 0:
                    return SourceParameter.NULL;
                case 1:
                    return SourceParameter.FORMS_EDIT;
                case 2:
                    return SourceParameter.NEWMACRO;
                case 3:
                    return SourceParameter.OUTBOX;
                case 4:
                    return SourceParameter.ORDERBOX;
                case 5:
                    return SourceParameter.INBOX;
                default:
                    throw new IllegalArgumentException("No SourceParameter for " + value);
            }
        }

        @Override // android.os.Parcelable.Creator
        public SourceParameter[] newArray(int size) {
            return new SourceParameter[size];
        }
    };

    @Override // android.os.Parcelable
    public int describeContents() {
        // The parcel holds only an int, so no special contents are declared.
        return 0;
    }

    /**
     * Overriding toString means valueOf(toString()) does not round-trip: INBOX prints as
     * "messaging.inbox", which valueOf rejects. name() still returns the constant name.
     */
    @Override // java.lang.Enum
    public String toString() {
        switch (this) {
            case NULL:
                return "null";
            case FORMS_EDIT:
                return "forms.edit";
            case NEWMACRO:
                return "messaging.newmacro";
            case INBOX:
                return "messaging.inbox";
            case OUTBOX:
                return "messaging.outbox";
            case ORDERBOX:
                return "messaging.orderbox";
            default:
                // This is only reachable if a constant is added without a case here.
                throw new IllegalStateException("Unknown Parameter: " + this);
        }
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        switch (this) {
            case NULL:
                dest.writeInt(0);
                return;
            case FORMS_EDIT:
                dest.writeInt(1);
                return;
            case NEWMACRO:
                dest.writeInt(2);
                return;
            case OUTBOX:
                dest.writeInt(3);
                return;
            case ORDERBOX:
                dest.writeInt(4);
                return;
            case INBOX:
                dest.writeInt(5);
                return;
            default:
                throw new IllegalStateException("Unknown Parameter: " + this);
        }
    }
}
