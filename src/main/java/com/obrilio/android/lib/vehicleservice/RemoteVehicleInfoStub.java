/*
 * Exposes a VehicleDataService implementation over Binder: a subclass supplies the service
 * methods, and onTransact maps each incoming transaction code to one of them. It reads arguments
 * from the data Parcel and writes results to the reply Parcel. asInterface is the client-side
 * entry point: it returns the local object when the binder lives in the same process and a
 * RemoteVehicleInfoProxy otherwise. Every handled method code follows the same order: check the
 * interface token, call the method, write the no-exception header, then write any result. The
 * other side must use the same codes, argument order and encodings, because a Parcel carries no
 * field names and is read strictly in sequence.
 */
package com.obrilio.android.lib.vehicleservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub that unpacks IRemoteVehicleInfo transactions and dispatches them
 * to the local VehicleDataService implementation.
 */
public abstract class RemoteVehicleInfoStub extends Binder implements VehicleDataService {
    /**
     * Interface token that enforceInterface checks in each method case below, and the key
     * asInterface passes to queryLocalInterface. Changing it breaks compatibility with any peer
     * still using the old string.
     */
    private static final String DESCRIPTOR = "com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo";

    /**
     * Returns null for a null binder, so callers must handle a missing connection themselves
     * rather than receiving a proxy around nothing.
     */
    public static VehicleDataService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        // queryLocalInterface yields an object only for a local binder registered under
        // DESCRIPTOR. For a binder from another process it yields null, and the proxy path below
        // is taken.
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        // The instanceof check keeps a local interface registered under the same descriptor but
        // not implementing VehicleDataService from failing with a ClassCastException.
        if (iin != null && (iin instanceof VehicleDataService)) {
            return ((VehicleDataService) iin);
        }
        // A new proxy is created on every call and nothing is cached here, so two calls with the
        // same remote binder give two distinct wrapper objects.
        return new RemoteVehicleInfoProxy(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes are positional: each number identifies one method and must match the number the
        // sending side uses. Renumbering or inserting a case shifts the contract and makes
        // existing callers invoke the wrong method.
        switch (code) {
            case 1:
                // enforceInterface consumes the interface token at the start of the data Parcel
                // and throws a SecurityException if it differs from DESCRIPTOR. Arguments are
                // therefore read only after it, and only from callers speaking this interface.
                data.enforceInterface(DESCRIPTOR);
                double _result1 = this.getAverage();
                // The no-exception header must come before the result, because the reader checks
                // for an exception marker before reading the value. Writing the value first would
                // shift every following read.
                reply.writeNoException();
                reply.writeDouble(_result1);
                return true;
            case 2:
                data.enforceInterface(DESCRIPTOR);
                int _result2 = this.getStatus();
                reply.writeNoException();
                reply.writeInt(_result2);
                return true;
            case 3:
                data.enforceInterface(DESCRIPTOR);
                CanInteger _result3 = this.getIntItem();
                reply.writeNoException();
                // Nullable parcelable results use a presence flag: 1 followed by the object's
                // fields, or 0 alone. A null CanInteger therefore costs one int, and the reader
                // must check this flag before unpacking.
                if ((_result3 != null)) {
                    reply.writeInt(1);
                    // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel the object is being
                    // written as a call's return value rather than as an argument.
                    _result3.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            case 4:
                data.enforceInterface(DESCRIPTOR);
                int _result4 = this.getMode();
                reply.writeNoException();
                reply.writeInt(_result4);
                return true;
            case 5:
                data.enforceInterface(DESCRIPTOR);
                int _result5 = this.getPriority();
                reply.writeNoException();
                reply.writeInt(_result5);
                return true;
            case 6:
                data.enforceInterface(DESCRIPTOR);
                boolean _result6 = this.isEnabled();
                reply.writeNoException();
                // Booleans travel as ints: true is written as 1 and false as 0. A result of true
                // therefore puts the int 1 right after the no-exception header.
                reply.writeInt(_result6 ? 1 : 0);
                return true;
            case 7:
                data.enforceInterface(DESCRIPTOR);
                byte _result7 = this.getFlags();
                reply.writeNoException();
                reply.writeByte(_result7);
                return true;
            case 8:
                data.enforceInterface(DESCRIPTOR);
                byte _result8 = this.getType();
                reply.writeNoException();
                reply.writeByte(_result8);
                return true;
            case 9:
                data.enforceInterface(DESCRIPTOR);
                // Setter codes read their argument straight into the call and write only the
                // no-exception header, so the reply holds no payload.
                this.setLevel(data.readInt());
                reply.writeNoException();
                return true;
            case 10:
                data.enforceInterface(DESCRIPTOR);
                int _result10 = this.getChannel();
                reply.writeNoException();
                reply.writeInt(_result10);
                return true;
            case 11:
                data.enforceInterface(DESCRIPTOR);
                int _result11 = this.getCode();
                reply.writeNoException();
                reply.writeInt(_result11);
                return true;
            case 12:
                data.enforceInterface(DESCRIPTOR);
                long _result12 = this.getTimestamp();
                reply.writeNoException();
                reply.writeLong(_result12);
                return true;
            case 13:
                data.enforceInterface(DESCRIPTOR);
                byte _result13 = this.getFlagByte();
                reply.writeNoException();
                reply.writeByte(_result13);
                return true;
            case 14:
                data.enforceInterface(DESCRIPTOR);
                byte _result14 = this.getMask();
                reply.writeNoException();
                reply.writeByte(_result14);
                return true;
            case 15:
                data.enforceInterface(DESCRIPTOR);
                String _result15 = this.getUnit();
                reply.writeNoException();
                reply.writeString(_result15);
                return true;
            case 16:
                data.enforceInterface(DESCRIPTOR);
                String _result16 = this.getName();
                reply.writeNoException();
                reply.writeString(_result16);
                return true;
            case 17:
                data.enforceInterface(DESCRIPTOR);
                long _result17 = this.getDuration();
                reply.writeNoException();
                reply.writeLong(_result17);
                return true;
            case 18:
                data.enforceInterface(DESCRIPTOR);
                boolean _result18 = this.isActive();
                reply.writeNoException();
                reply.writeInt(_result18 ? 1 : 0);
                return true;
            case 19:
                data.enforceInterface(DESCRIPTOR);
                double _result19 = this.getTotal();
                reply.writeNoException();
                reply.writeDouble(_result19);
                return true;
            case 20:
                data.enforceInterface(DESCRIPTOR);
                float _result20 = this.getWeight();
                reply.writeNoException();
                reply.writeFloat(_result20);
                return true;
            case 21:
                data.enforceInterface(DESCRIPTOR);
                // Java evaluates arguments left to right, so the two doubles are read in the order
                // the sender wrote them, followed by the callback binder. Swapping the parameter
                // order on either side silently exchanges the two values.
                this.setDoubleRange(data.readDouble(), data.readDouble(), RemoteVehicleInfoCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 22:
                data.enforceInterface(DESCRIPTOR);
                // The listener arrives as a strong binder and is wrapped by
                // RemoteVehicleInfoCallbackStub.asInterface, so the implementation receives a
                // callback interface instead of a raw IBinder.
                this.registerListener(RemoteVehicleInfoCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 23:
                data.enforceInterface(DESCRIPTOR);
                // The long is read before the binder, so the sender must write a 64-bit value
                // first. Writing an int in its place would misalign the binder read that follows.
                this.setTimestampCallback(data.readLong(), RemoteVehicleInfoCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 24:
                data.enforceInterface(DESCRIPTOR);
                this.unregisterListener(RemoteVehicleInfoCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 25:
                data.enforceInterface(DESCRIPTOR);
                this.setIndex(data.readInt());
                reply.writeNoException();
                return true;
            case 26:
                data.enforceInterface(DESCRIPTOR);
                this.setMode(data.readInt());
                reply.writeNoException();
                return true;
            case 27:
                data.enforceInterface(DESCRIPTOR);
                String _result27 = this.getDescription();
                reply.writeNoException();
                reply.writeString(_result27);
                return true;
            case 28:
                data.enforceInterface(DESCRIPTOR);
                // The int is read before the byte array, matching the writeBytes parameter order.
                // createByteArray reads a length prefix followed by that many bytes, and yields
                // null when the length is negative.
                this.writeBytes(data.readInt(), data.createByteArray());
                reply.writeNoException();
                return true;
            case 29:
                data.enforceInterface(DESCRIPTOR);
                // Both ints are read in parameter order. writeByteArray writes a length of -1 for
                // a null array, so a null result reaches the caller as null rather than as an
                // empty array.
                byte[] _result29 = this.readBytes(data.readInt(), data.readInt());
                reply.writeNoException();
                reply.writeByteArray(_result29);
                return true;
            case 30:
                data.enforceInterface(DESCRIPTOR);
                int _result30 = this.getLevel();
                reply.writeNoException();
                reply.writeInt(_result30);
                return true;
            case 31:
                data.enforceInterface(DESCRIPTOR);
                int _result31 = this.getCapacity();
                reply.writeNoException();
                reply.writeInt(_result31);
                return true;
            case 32:
                data.enforceInterface(DESCRIPTOR);
                double _result32 = this.getDoubleValue();
                reply.writeNoException();
                reply.writeDouble(_result32);
                return true;
            case 33:
                data.enforceInterface(DESCRIPTOR);
                CanFloat _result33 = this.getFloatItem();
                reply.writeNoException();
                if ((_result33 != null)) {
                    reply.writeInt(1);
                    _result33.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            case 34:
                data.enforceInterface(DESCRIPTOR);
                int _result34 = this.getLimit();
                reply.writeNoException();
                reply.writeInt(_result34);
                return true;
            case 35:
                data.enforceInterface(DESCRIPTOR);
                int _result35 = this.getCount();
                reply.writeNoException();
                reply.writeInt(_result35);
                return true;
            case 36:
                data.enforceInterface(DESCRIPTOR);
                int _result36 = this.getSize();
                reply.writeNoException();
                reply.writeInt(_result36);
                return true;
            case 37:
                data.enforceInterface(DESCRIPTOR);
                int _result37 = this.getWidth();
                reply.writeNoException();
                reply.writeInt(_result37);
                return true;
            case 38:
                data.enforceInterface(DESCRIPTOR);
                CanLong _result38 = this.getLongItem();
                reply.writeNoException();
                if ((_result38 != null)) {
                    reply.writeInt(1);
                    _result38.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            case 39:
                data.enforceInterface(DESCRIPTOR);
                CanFloat _result39 = this.getFloatReading();
                reply.writeNoException();
                if ((_result39 != null)) {
                    reply.writeInt(1);
                    _result39.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            case 40:
                data.enforceInterface(DESCRIPTOR);
                float _result40 = this.getRatio();
                reply.writeNoException();
                reply.writeFloat(_result40);
                return true;
            case 41:
                data.enforceInterface(DESCRIPTOR);
                float _result41 = this.getFactor();
                reply.writeNoException();
                reply.writeFloat(_result41);
                return true;
            case 42:
                data.enforceInterface(DESCRIPTOR);
                float _result42 = this.getOffset();
                reply.writeNoException();
                reply.writeFloat(_result42);
                return true;
            case 43:
                data.enforceInterface(DESCRIPTOR);
                float _result43 = this.getScale();
                reply.writeNoException();
                reply.writeFloat(_result43);
                return true;
            case 44:
                data.enforceInterface(DESCRIPTOR);
                IVehicleItemService _result44 = this.getRemotePerformInfo();
                reply.writeNoException();
                // A returned service is sent as its binder so the caller can make further calls on
                // it; a null service is sent as a null binder.
                reply.writeStrongBinder((((_result44 != null)) ? (_result44.asBinder()) : (null)));
                return true;
            case 45:
                data.enforceInterface(DESCRIPTOR);
                float[] _result45 = this.getFloatArray();
                reply.writeNoException();
                // writeFloatArray writes the length followed by each float, or -1 alone for a null
                // array.
                reply.writeFloatArray(_result45);
                return true;
            case 46:
                data.enforceInterface(DESCRIPTOR);
                String _result46 = this.getLabel();
                reply.writeNoException();
                reply.writeString(_result46);
                return true;
            case 47:
                data.enforceInterface(DESCRIPTOR);
                // The duration is read with readLong, so the sender must write a 64-bit value here
                // or the read runs past what was written.
                this.setDuration(data.readLong());
                reply.writeNoException();
                return true;
            // INTERFACE_TRANSACTION asks for the interface name, so it is answered with DESCRIPTOR
            // without checking a token first.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
        }
        // Codes not listed above fall back to Binder.onTransact, which handles the platform's own
        // transaction codes and returns false for any other, signalling that the call was not
        // handled.
        return super.onTransact(code, data, reply, flags);
    }
}
