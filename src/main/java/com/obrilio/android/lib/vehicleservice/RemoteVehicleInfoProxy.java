/*
 * Forwards every VehicleDataService call over the wrapped IBinder as a blocking transaction, one
 * code per method, and unpacks the typed reply. Each method obtains request and reply Parcels,
 * writes the interface token and any arguments, and transacts with flags 0. It then calls
 * readException before reading the result, and recycles both Parcels in finally. Results come back
 * as primitives, strings, arrays, nullable Parcelable objects preceded by a presence int, or a
 * second remote interface wrapped through RemotePerformInfoStub.asInterface. Listener arguments
 * cross as their binders, so the service side can call back through them.
 */
package com.obrilio.android.lib.vehicleservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the IRemoteVehicleInfo protocol: each call writes its arguments in the order RemoteVehicleInfoStub reads them, under the stub's code.
 */
class RemoteVehicleInfoProxy implements VehicleDataService {

    /**
     * The only state in the proxy: the remote object that every call transacts on. It is final and
     * set once, so a proxy stays bound to one service object; asBinder hands back the same
     * reference.
     */
    private final IBinder binder;

    RemoteVehicleInfoProxy(final IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    @Override
    public int getPriority() throws RemoteException {
        // Fresh Parcels for each call from the platform pool. No buffer is shared between calls,
        // so concurrent calls never write into each other's data.
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            // Code 5 with nothing after the token. The reply carries one int after its exception
            // header.
            this.binder.transact(5, _data, _reply, 0);
            // readException must run before readInt, because the reply starts with an exception
            // header; skipping it would shift every later read by that header.
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getStatus() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(2, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public CanLong getLongItem() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(38, _data, _reply, 0);
            _reply.readException();
            // The reply holds a presence int and, only when that int is non-zero, the CanLong
            // fields. For example, a reply of 0 returns null without touching CREATOR, while 1
            // followed by the fields returns a new CanLong built from them.
            return _reply.readInt() != 0 ? CanLong.CREATOR.createFromParcel(_reply) : null;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public CanFloat getFloatItem() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(33, _data, _reply, 0);
            _reply.readException();
            // Same presence-int pattern as getLongItem, decoded with CanFloat.CREATOR under code
            // 33.
            return _reply.readInt() != 0 ? CanFloat.CREATOR.createFromParcel(_reply) : null;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public float getRatio() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            // Codes 40 to 43 back four float getters with the same shape. Only the code tells them
            // apart, so swapping two codes would silently swap the values returned.
            this.binder.transact(40, _data, _reply, 0);
            _reply.readException();
            // A bare float with no presence flag, so this result can never be null.
            return _reply.readFloat();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public float getFactor() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(41, _data, _reply, 0);
            _reply.readException();
            return _reply.readFloat();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public float getOffset() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(42, _data, _reply, 0);
            _reply.readException();
            return _reply.readFloat();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public float getScale() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(43, _data, _reply, 0);
            _reply.readException();
            return _reply.readFloat();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public IVehicleItemService getRemotePerformInfo() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(44, _data, _reply, 0);
            _reply.readException();
            // The reply carries a binder rather than data. RemotePerformInfoStub.asInterface wraps
            // it as an IVehicleItemService, so this call yields a second remote interface reached
            // through the first.
            return RemotePerformInfoStub.asInterface(_reply.readStrongBinder());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public float[] getFloatArray() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(45, _data, _reply, 0);
            _reply.readException();
            // createFloatArray reads a length and then that many floats. It returns null when the
            // written length was -1, so callers should be ready for both null and an empty array.
            return _reply.createFloatArray();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public String getLabel() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(46, _data, _reply, 0);
            _reply.readException();
            // readString returns null when the service wrote a null string, so the label can be
            // absent.
            return _reply.readString();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public double getDoubleValue() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(32, _data, _reply, 0);
            _reply.readException();
            return _reply.readDouble();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void setDoubleRange(final double first, final double second, final VehicleInfoListener listener) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            // The write order is first, then second, then the listener binder; this sequence is
            // the wire layout for code 21.
            _data.writeDouble(first);
            _data.writeDouble(second);
            // A null listener is sent as a null binder rather than rejected here, so whether null
            // is accepted is decided on the receiving side.
            _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            this.binder.transact(21, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void setMode(final int mode) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            _data.writeInt(mode);
            this.binder.transact(26, _data, _reply, 0);
            // Void calls still wait for the reply and read its exception header, so a failure
            // inside the service surfaces here as an exception.
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void writeBytes(final int id, final byte[] bytes) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            _data.writeInt(id);
            // writeByteArray records the length before the bytes, so null and empty arrays stay
            // distinct on the wire; this method does no length check of its own.
            _data.writeByteArray(bytes);
            this.binder.transact(28, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public byte[] readBytes(final int id, final int length) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            _data.writeInt(id);
            // The requested length goes out as a plain int. The returned array carries its own
            // length, so its size is set by the service, not by this argument.
            _data.writeInt(length);
            this.binder.transact(29, _data, _reply, 0);
            _reply.readException();
            // createByteArray returns null when the service wrote a null array, so a null result
            // is possible.
            return _reply.createByteArray();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void setDuration(final long duration) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            // The duration is sent as a raw long with no range check; any value, including a
            // negative one, reaches the service unchanged.
            _data.writeLong(duration);
            this.binder.transact(47, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void setTimestampCallback(final long timestamp, final VehicleInfoListener listener) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            _data.writeLong(timestamp);
            // Unlike registerListener, the timestamp precedes the binder here, so the receiver
            // reads a long before the listener.
            _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            this.binder.transact(23, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void registerListener(final VehicleInfoListener listener) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            // Only the listener's binder is sent. Passing the same listener object to
            // registerListener and unregisterListener therefore gives the service the same binder
            // both times.
            _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            this.binder.transact(22, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getCount() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(35, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void setLevel(final int level) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            _data.writeInt(level);
            // Code 9 carries one int. The matching getLevel uses code 30, so setting and reading
            // the level are separate transactions.
            this.binder.transact(9, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void unregisterListener(final VehicleInfoListener listener) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            // Same layout as registerListener (a single binder), but under code 24 instead of 22.
            _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            this.binder.transact(24, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public CanInteger getIntItem() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(3, _data, _reply, 0);
            _reply.readException();
            // Presence-int pattern again, decoded with CanInteger.CREATOR; a zero marker returns
            // null.
            return _reply.readInt() != 0 ? CanInteger.CREATOR.createFromParcel(_reply) : null;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void setIndex(final int index) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            _data.writeInt(index);
            // The index is sent as a plain int with no bounds check on this side.
            this.binder.transact(25, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getMode() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            // Code 4 reads the mode. setMode writes it under code 26 instead.
            this.binder.transact(4, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getLevel() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(30, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public boolean isEnabled() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(6, _data, _reply, 0);
            _reply.readException();
            // Booleans travel as ints, and any non-zero value reads as true; a reply of 2 still
            // returns true.
            return _reply.readInt() != 0;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public byte getFlagByte() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(13, _data, _reply, 0);
            _reply.readException();
            // readByte narrows the stored int to a signed byte. For example, a value of 200
            // written by the service comes back as -56.
            return _reply.readByte();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public byte getMask() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(14, _data, _reply, 0);
            _reply.readException();
            // Same signed single-byte reply as getFlagByte, under code 14.
            return _reply.readByte();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getWidth() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(37, _data, _reply, 0);
            _reply.readException();
            // Plain int reply under code 37. getSize (code 36) has the same shape, so the code is
            // the only difference between them.
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getSize() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(36, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public long getDuration() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(17, _data, _reply, 0);
            _reply.readException();
            // The duration comes back as a full long. setDuration writes one under code 47, while
            // this getter reads under code 17.
            return _reply.readLong();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public byte getFlags() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(7, _data, _reply, 0);
            _reply.readException();
            // Signed byte reply under code 7, read like getFlagByte.
            return _reply.readByte();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public byte getType() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(8, _data, _reply, 0);
            _reply.readException();
            // Signed byte reply under code 8; values above 127 come back negative.
            return _reply.readByte();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public String getName() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(16, _data, _reply, 0);
            _reply.readException();
            // String reply that may be null when the service wrote none.
            return _reply.readString();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public String getDescription() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(27, _data, _reply, 0);
            _reply.readException();
            // Same nullable string reply as getName, under code 27.
            return _reply.readString();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public long getTimestamp() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(12, _data, _reply, 0);
            _reply.readException();
            // The timestamp arrives as a long. setTimestampCallback sends one along with a
            // listener under code 23.
            return _reply.readLong();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public boolean isActive() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(18, _data, _reply, 0);
            _reply.readException();
            // Decoded like isEnabled: any non-zero int in the reply means true.
            return _reply.readInt() != 0;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public double getAverage() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(1, _data, _reply, 0);
            _reply.readException();
            // Code 1, the lowest this proxy uses; the reply is a double after the exception
            // header.
            return _reply.readDouble();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public float getWeight() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(20, _data, _reply, 0);
            _reply.readException();
            // Float reply under code 20, with no presence flag.
            return _reply.readFloat();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public String getUnit() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(15, _data, _reply, 0);
            _reply.readException();
            // Nullable string reply under code 15.
            return _reply.readString();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getCapacity() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(31, _data, _reply, 0);
            _reply.readException();
            // Int reply under code 31, read after the exception header.
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getLimit() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(34, _data, _reply, 0);
            _reply.readException();
            // Int reply under code 34; its shape matches getCapacity, only the code differs.
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public double getTotal() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(19, _data, _reply, 0);
            _reply.readException();
            // Double reply under code 19, read like getAverage.
            return _reply.readDouble();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public CanFloat getFloatReading() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(39, _data, _reply, 0);
            _reply.readException();
            // Same CanFloat decoding as getFloatItem but under code 39 instead of 33, so the two
            // can return different objects.
            return _reply.readInt() != 0 ? CanFloat.CREATOR.createFromParcel(_reply) : null;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getCode() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(11, _data, _reply, 0);
            _reply.readException();
            // Int reply under code 11.
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getChannel() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteVehicleInfo");
            this.binder.transact(10, _data, _reply, 0);
            _reply.readException();
            // Int reply under code 10, the neighbour of getCode; mixing up the two codes would
            // swap their values.
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
