/*
 * Binder interface for a vehicle data service: a flat set of getters for typed readings (ints,
 * floats, doubles, bytes, strings and the CanInteger, CanFloat and CanLong wrappers), a few
 * setters, byte-level read and write by id, and listener registration. Every method may throw
 * RemoteException, so callers must handle a failed or dead connection on each call.
 * getRemotePerformInfo hands out the separate item service defined alongside it.
 */
package com.obrilio.android.lib.vehicleservice;

import android.os.IInterface;
import android.os.RemoteException;

public interface VehicleDataService extends IInterface {
    int getPriority() throws RemoteException;

    int getStatus() throws RemoteException;

    CanLong getLongItem() throws RemoteException;

    CanFloat getFloatItem() throws RemoteException;

    float getRatio() throws RemoteException;

    float getFactor() throws RemoteException;

    float getOffset() throws RemoteException;

    float getScale() throws RemoteException;

    /**
     * Returns the item-service interface that RemotePerformInfoStub serves and
     * RemotePerformInfoProxy calls, giving a second channel with its own callbacks.
     */
    IVehicleItemService getRemotePerformInfo() throws RemoteException;

    float[] getFloatArray() throws RemoteException;

    String getLabel() throws RemoteException;

    double getDoubleValue() throws RemoteException;

    /**
     * Takes two doubles and a listener in one call, unlike setMode or setLevel, which take a
     * single value and no listener.
     */
    void setDoubleRange(final double first, final double second, final VehicleInfoListener listener) throws RemoteException;

    void setMode(final int mode) throws RemoteException;

    void writeBytes(final int id, final byte[] bytes) throws RemoteException;

    byte[] readBytes(final int id, final int length) throws RemoteException;

    void setDuration(final long duration) throws RemoteException;

    void setTimestampCallback(final long timestamp, final VehicleInfoListener listener) throws RemoteException;

    void registerListener(final VehicleInfoListener listener) throws RemoteException;

    int getCount() throws RemoteException;

    void setLevel(final int level) throws RemoteException;

    void unregisterListener(final VehicleInfoListener listener) throws RemoteException;

    CanInteger getIntItem() throws RemoteException;

    void setIndex(final int index) throws RemoteException;

    int getMode() throws RemoteException;

    int getLevel() throws RemoteException;

    boolean isEnabled() throws RemoteException;

    byte getFlagByte() throws RemoteException;

    byte getMask() throws RemoteException;

    int getWidth() throws RemoteException;

    int getSize() throws RemoteException;

    long getDuration() throws RemoteException;

    byte getFlags() throws RemoteException;

    byte getType() throws RemoteException;

    String getName() throws RemoteException;

    String getDescription() throws RemoteException;

    long getTimestamp() throws RemoteException;

    boolean isActive() throws RemoteException;

    double getAverage() throws RemoteException;

    float getWeight() throws RemoteException;

    String getUnit() throws RemoteException;

    int getCapacity() throws RemoteException;

    int getLimit() throws RemoteException;

    double getTotal() throws RemoteException;

    CanFloat getFloatReading() throws RemoteException;

    int getCode() throws RemoteException;

    int getChannel() throws RemoteException;

    /**
     * The ignition is the vehicle's active state.
     */
    default boolean isIgnitionOn() throws RemoteException {
        // Makes no remote call of its own beyond one isActive call, so it throws RemoteException
        // whenever that call does, and an implementation that overrides isActive changes this
        // result too.
        return isActive();
    }
}
