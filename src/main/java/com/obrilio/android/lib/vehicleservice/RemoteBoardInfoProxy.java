/*
 * Turns each IVehicleDataService call into a synchronous Binder transaction on the wrapped
 * IBinder. Each method obtains a request parcel and a reply parcel, writes the IRemoteBoardInfo
 * token and then its arguments, and calls transact with a fixed numeric code and flags 0. It lets
 * readException rethrow any failure the service reported, reads a result if the call has one, and
 * recycles both parcels in finally. The 43 methods use the codes 1 to 43, each exactly once. The
 * codes do not follow the method order, so each code and each argument sequence has to match the
 * stub by hand.
 */
package com.obrilio.android.lib.vehicleservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the IRemoteBoardInfo protocol: each call writes its arguments in the order RemoteBoardInfoStub reads them, under the stub's code.
 */
class RemoteBoardInfoProxy implements IVehicleDataService {

    /**
     * The single remote object that every transaction goes to. It is set once in the constructor
     * and never replaced.
     */
    private final IBinder binder;

    RemoteBoardInfoProxy(final IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        // Returns the wrapped binder itself, not this wrapper, so callers work with the actual
        // remote object.
        return this.binder;
    }

    @Override
    public int getType() throws RemoteException {
        // Both parcels come from the shared pool. The finally block returns them even when
        // transact or readException throws.
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            // Code 8, with flags 0, makes a two-way call that blocks until the service has written
            // the reply.
            this.binder.transact(8, _data, _reply, 0);
            // This must come before readInt. The reply starts with an exception header, and
            // reading the int first would take that header as the result.
            _reply.readException();
            return _reply.readInt();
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
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            // Code 9 reads the count. setCount writes it under code 39, so a getter and its setter
            // do not have neighbouring codes.
            this.binder.transact(9, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void setCount(final int count) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            // The value goes right after the token as the only argument of code 39.
            _data.writeInt(count);
            this.binder.transact(39, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getSpeed() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            // Code 5 reads the speed, and the matching setter uses code 41.
            this.binder.transact(5, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void setSpeed(final int speed) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            // Any int is passed on unchecked, so a negative speed reaches the service as it is.
            _data.writeInt(speed);
            this.binder.transact(41, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getDuration() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            // Code 6 pairs with setDuration's code 40.
            this.binder.transact(6, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void setDuration(final int durationSec) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            // The int is sent untouched, with no unit conversion here, so callers must pass
            // whatever unit the service expects.
            _data.writeInt(durationSec);
            this.binder.transact(40, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getDistance() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            // Code 11. getDistanceTotal uses 15, and swapping the two codes would still compile
            // and quietly return the other value.
            this.binder.transact(11, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getDistanceTotal() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            // Code 15, one above getCountTotal's 14.
            this.binder.transact(15, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getCountTotal() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            // Code 14. getCount uses 9, so the plain and total counters are five codes apart.
            this.binder.transact(14, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getTimeout() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            // Code 27 here and 12 in getTimeoutValue: the two names are close, but their codes are
            // far apart.
            this.binder.transact(27, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getTimeoutValue() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            // Code 12, directly below getStateCode's 13.
            this.binder.transact(12, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getFuelState() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            // Code 26. getFuelConsumed uses 25, right below it.
            this.binder.transact(26, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getFuelConsumed() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            // Code 25, the upper neighbour of getExceedLevel's 24.
            this.binder.transact(25, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getFuelStart() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            // Code 18 for the start value and 19 for the end value, so both sit just above
            // getMaxValueTime's 17.
            this.binder.transact(18, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getFuelEnd() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            // Code 19, directly below the exceed block that starts at 20.
            this.binder.transact(19, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getMaxValue() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            // Code 16, with getMaxValueTime on 17 right after it.
            this.binder.transact(16, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getMaxValueTime() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            // Code 17. Like every getter here, it reads exactly one int after the exception
            // header.
            this.binder.transact(17, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getStateCode() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            // Code 13, between getTimeoutValue's 12 and getCountTotal's 14.
            this.binder.transact(13, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getExceedLevel() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            // The exceed getters run downward by code: level 24, state 23, duration 22, distance
            // 21, count 20.
            this.binder.transact(24, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getExceedState() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            // Code 23, one below getExceedLevel.
            this.binder.transact(23, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getExceedDuration() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            // Code 22, one below getExceedState.
            this.binder.transact(22, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getExceedDistance() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            // Code 21, one below getExceedDuration.
            this.binder.transact(21, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getExceedCount() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            // Code 20, the lowest of the exceed group.
            this.binder.transact(20, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getValue() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            // Code 10, between getCount's 9 and getDistance's 11.
            this.binder.transact(10, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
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
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            // Code 4. setMode uses 2, so here the setter's code is lower than the getter's.
            this.binder.transact(4, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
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
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            _data.writeInt(mode);
            // Code 2. Together with setStatus's 1, it holds the two lowest codes.
            this.binder.transact(2, _data, _reply, 0);
            _reply.readException();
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
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            // Code 3, which reads back what setStatus writes under code 1.
            this.binder.transact(3, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void setStatus(final int status) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            _data.writeInt(status);
            // Code 1 equals IBinder.FIRST_CALL_TRANSACTION, the first code open to user-defined
            // calls.
            this.binder.transact(1, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getFlags() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            // Code 7 returns the flags as one int, while writeFlags sends a byte array, so the
            // data read back has a different shape from the data written.
            this.binder.transact(7, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void writeFlags(final byte[] flags) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            // writeByteArray writes the length and then the bytes. A null array is written as
            // length -1, so the service can tell null apart from an empty array.
            _data.writeByteArray(flags);
            // Code 42, one below readRawData's 43.
            this.binder.transact(42, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public byte[] exchangeData(final byte[] data) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            _data.writeByteArray(data);
            // Code 32 is the only call here that both sends and returns a byte array.
            this.binder.transact(32, _data, _reply, 0);
            _reply.readException();
            // Rebuilds the array from its length prefix. It returns null when the service wrote a
            // null array, so callers must check the result before using it.
            return _reply.createByteArray();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void writeBlock(final byte[] data) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            _data.writeByteArray(data);
            // writeBlock, writeData, writeConfig and writeRawData send the same single byte array
            // under codes 30, 31, 29 and 28. Only the code tells the service which one it
            // received.
            this.binder.transact(30, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void writeData(final byte[] data) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            _data.writeByteArray(data);
            // Code 31, between writeBlock's 30 and exchangeData's 32.
            this.binder.transact(31, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void writeConfig(final byte[] data) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            _data.writeByteArray(data);
            // Code 29, between writeRawData's 28 and writeBlock's 30.
            this.binder.transact(29, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void writeRawData(final byte[] data) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            _data.writeByteArray(data);
            // Code 28 sits right after getTimeout's 27, the highest of the int getters.
            this.binder.transact(28, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public byte[] readRawData() throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            // Code 43, the highest. Unlike exchangeData, it sends nothing but the token.
            this.binder.transact(43, _data, _reply, 0);
            _reply.readException();
            return _reply.createByteArray();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public boolean checkPermission(final String permission) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            _data.writeString(permission);
            this.binder.transact(36, _data, _reply, 0);
            _reply.readException();
            // Booleans travel as ints. Any non-zero reply, such as 1 or -1, gives true, and only 0
            // gives false.
            return _reply.readInt() != 0;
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
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            // Code 37 takes no argument and decodes its boolean the same way, with non-zero as
            // true.
            this.binder.transact(37, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt() != 0;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public boolean registerKey(final String key) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            _data.writeString(key);
            // Codes 33, 34 and 35 each take one key string and return a boolean.
            this.binder.transact(33, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt() != 0;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public boolean unregisterKey(final String key) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            _data.writeString(key);
            // Code 34 carries the same single string as registerKey, under its own code.
            this.binder.transact(34, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt() != 0;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public boolean hasKey(final String key) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            _data.writeString(key);
            // Code 35. A null key is written as a null string marker, not an empty string.
            this.binder.transact(35, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt() != 0;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void configure(final int value, final int level, final boolean enabled) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
            _data.writeInt(value);
            _data.writeInt(level);
            // enabled becomes 1 or 0, matching the readInt() != 0 decoding used elsewhere. For
            // example, configure(5, 2, true) writes 5, 2, 1 in that order.
            _data.writeInt(enabled ? 1 : 0);
            // Code 38 is the only call here with three arguments, and it returns nothing after the
            // exception check.
            this.binder.transact(38, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
