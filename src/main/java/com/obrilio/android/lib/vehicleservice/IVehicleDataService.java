/*
 * Declares a Binder interface made mostly of int getters and setters, plus byte-array calls,
 * permission and key checks, and one configure call. Because it extends IInterface, any method may
 * run across processes. That is why each one declares RemoteException, which callers must handle
 * when the remote side fails or dies.
 */
package com.obrilio.android.lib.vehicleservice;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Implementations must also supply asBinder from IInterface, returning the Binder object behind
 * these calls.
 */
public interface IVehicleDataService extends IInterface {
    public int getType() throws RemoteException;

    public int getCount() throws RemoteException;

    public void setCount(int count) throws RemoteException;

    public int getSpeed() throws RemoteException;

    public void setSpeed(int speed) throws RemoteException;

    public int getDuration() throws RemoteException;

    public void setDuration(int durationSec) throws RemoteException;

    public int getDistance() throws RemoteException;

    public int getDistanceTotal() throws RemoteException;

    public int getCountTotal() throws RemoteException;

    public int getTimeout() throws RemoteException;

    public int getTimeoutValue() throws RemoteException;

    public int getFuelState() throws RemoteException;

    public int getFuelConsumed() throws RemoteException;

    public int getFuelStart() throws RemoteException;

    public int getFuelEnd() throws RemoteException;

    public int getMaxValue() throws RemoteException;

    public int getMaxValueTime() throws RemoteException;

    public int getStateCode() throws RemoteException;

    public int getExceedLevel() throws RemoteException;

    public int getExceedState() throws RemoteException;

    public int getExceedDuration() throws RemoteException;

    public int getExceedDistance() throws RemoteException;

    public int getExceedCount() throws RemoteException;

    public int getValue() throws RemoteException;

    public int getMode() throws RemoteException;

    public void setMode(int mode) throws RemoteException;

    public int getStatus() throws RemoteException;

    public void setStatus(int status) throws RemoteException;

    public int getFlags() throws RemoteException;

    public void writeFlags(byte[] flags) throws RemoteException;

    /**
     * Unlike the write methods, which return nothing, this sends a byte array and receives one
     * back in the same call.
     */
    public byte[] exchangeData(byte[] data) throws RemoteException;

    public void writeBlock(byte[] data) throws RemoteException;

    public void writeData(byte[] data) throws RemoteException;

    public void writeConfig(byte[] data) throws RemoteException;

    public void writeRawData(byte[] data) throws RemoteException;

    /**
     * Takes no input and is the only other call here that returns bytes.
     */
    public byte[] readRawData() throws RemoteException;

    public boolean checkPermission(String permission) throws RemoteException;

    public boolean isEnabled() throws RemoteException;

    /**
     * registerKey, unregisterKey and hasKey each take a String key and report a boolean outcome.
     */
    public boolean registerKey(String key) throws RemoteException;

    public boolean unregisterKey(String key) throws RemoteException;

    public boolean hasKey(String key) throws RemoteException;

    public void configure(int value, int level, boolean enabled) throws RemoteException;
}
