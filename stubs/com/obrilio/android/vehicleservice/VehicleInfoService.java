/*
 * Keeps the readings in static volatile fields, so every VehicleInfo binder, whether it comes from
 * onBind or from newBinder, reads whatever the static setters last wrote, and all BoardInfo
 * binders share one static key set. setDriving broadcasts only when the speed crosses between zero
 * or below and above zero: going from 0 to 50 sends START_DRIVING, 50 to 80 sends nothing, and 80
 * to 0 sends STOP_DRIVING. setMileage, setFuelLevel and setTachoState send no broadcast.
 * BoardInfo's checkPermission and isEnabled always return true.
 */
package com.obrilio.android.vehicleservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.obrilio.android.lib.vehicleservice.CanFloat;
import com.obrilio.android.lib.vehicleservice.CanInteger;
import com.obrilio.android.lib.vehicleservice.CanLong;
import com.obrilio.android.lib.vehicleservice.IVehicleItemService;
import com.obrilio.android.lib.vehicleservice.RemoteBoardInfoStub;
import com.obrilio.android.lib.vehicleservice.RemoteVehicleInfoStub;
import com.obrilio.android.lib.vehicleservice.VehicleInfoListener;

/**
 * Stand-in for the vehicle service app (com.obrilio.android.vehicleservice/.VehicleInfoService), which
 * reads the vehicle bus on the real terminal. It serves the IRemoteVehicleInfo binder that
 * lib.vehicleservice.VehicleServiceBinder binds, from values set here: ignition (isActive), mileage
 * (getTimestamp), fuel level (getAverage), speed (getDoubleValue) and tachograph state
 * (getFlagByte); every other value reads 0 or null. The static setters also send the broadcasts
 * the vehicle service sends: IGNITION_ON/OFF and START/STOP_DRIVING (extra_time), and the tachograph
 * card broadcasts CARD_IDENTIFIED/CARD_EXTRACTED (CARD_STATUS_NUMBER, CARD_STATUS_SLOT 0-based).
 * Bound with the action com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo it serves the board
 * info binder instead (registerKey/unregisterKey/hasKey). Nothing starts it by itself: a test or the
 * start class registers it for the bind.
 */
public class VehicleInfoService extends Service {

	static volatile boolean ignitionOn;
	static volatile long mileage;
	static volatile double fuelLevel;
	static volatile double speed;
	static volatile byte tachoState = 7;

	private final IBinder binder = new VehicleInfo();
	private final IBinder boardBinder = new BoardInfo();

	@Override
	public IBinder onBind(Intent intent) {
		return "com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo".equals(intent.getAction()) ? boardBinder : binder;
	}

	public static IBinder newBinder() {
		return new VehicleInfo();
	}

	public static void setIgnition(Context context, boolean on) {
		ignitionOn = on;
		Intent intent = new Intent(on ? "com.obrilio.android.vehicleservice.IGNITION_ON" : "com.obrilio.android.vehicleservice.IGNITION_OFF");
		intent.putExtra("extra_time", System.currentTimeMillis());
		context.sendBroadcast(intent);
	}

	public static void setDriving(Context context, double kmh) {
		boolean wasDriving = speed > 0;
		speed = kmh;
		if (wasDriving != (kmh > 0)) {
			Intent intent = new Intent(kmh > 0 ? "com.obrilio.android.vehicleservice.START_DRIVING" : "com.obrilio.android.vehicleservice.STOP_DRIVING");
			intent.putExtra("extra_time", System.currentTimeMillis());
			context.sendBroadcast(intent);
		}
	}

	public static void setMileage(long value) {
		mileage = value;
	}

	public static void setFuelLevel(double value) {
		fuelLevel = value;
	}

	/**
	 * @param state the vehicle service's own code (0 driving ... 3 rest, 7 none)
	 */
	public static void setTachoState(byte state) {
		tachoState = state;
	}

	public static void insertCard(Context context, String cardNumber, int slot) {
		Intent intent = new Intent("com.obrilio.android.vehicleservice.CARD_IDENTIFIED");
		intent.putExtra("CARD_STATUS_NUMBER", cardNumber);
		intent.putExtra("CARD_STATUS_SLOT", slot);
		context.sendBroadcast(intent);
	}

	public static void extractCard(Context context, String cardNumber, int slot) {
		Intent intent = new Intent("com.obrilio.android.vehicleservice.CARD_EXTRACTED");
		intent.putExtra("CARD_STATUS_NUMBER", cardNumber);
		intent.putExtra("CARD_STATUS_SLOT", slot);
		context.sendBroadcast(intent);
	}

	static final class VehicleInfo extends RemoteVehicleInfoStub {

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public int getPriority() {
			return 0;
		}

		@Override
		public int getStatus() {
			return 0;
		}

		@Override
		public CanLong getLongItem() {
			return null;
		}

		@Override
		public CanFloat getFloatItem() {
			return null;
		}

		@Override
		public float getRatio() {
			return 0;
		}

		@Override
		public float getFactor() {
			return 0;
		}

		@Override
		public float getOffset() {
			return 0;
		}

		@Override
		public float getScale() {
			return 0;
		}

		@Override
		public IVehicleItemService getRemotePerformInfo() {
			return null;
		}

		@Override
		public float[] getFloatArray() {
			return null;
		}

		@Override
		public String getLabel() {
			return null;
		}

		@Override
		public double getDoubleValue() {
			return speed;
		}

		@Override
		public void setDoubleRange(final double first, final double second, final VehicleInfoListener listener) {
		}

		@Override
		public void setMode(final int mode) {
		}

		@Override
		public void writeBytes(final int id, final byte[] bytes) {
		}

		@Override
		public byte[] readBytes(final int id, final int length) {
			return null;
		}

		@Override
		public void setDuration(final long duration) {
		}

		@Override
		public void setTimestampCallback(final long timestamp, final VehicleInfoListener listener) {
		}

		@Override
		public void registerListener(final VehicleInfoListener listener) {
		}

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public void setLevel(final int level) {
		}

		@Override
		public void unregisterListener(final VehicleInfoListener listener) {
		}

		@Override
		public CanInteger getIntItem() {
			return null;
		}

		@Override
		public void setIndex(final int index) {
		}

		@Override
		public int getMode() {
			return 0;
		}

		@Override
		public int getLevel() {
			return 0;
		}

		@Override
		public boolean isEnabled() {
			return false;
		}

		@Override
		public byte getFlagByte() {
			return tachoState;
		}

		@Override
		public byte getMask() {
			return 0;
		}

		@Override
		public int getWidth() {
			return 0;
		}

		@Override
		public int getSize() {
			return 0;
		}

		@Override
		public long getDuration() {
			return 0;
		}

		@Override
		public byte getFlags() {
			return 0;
		}

		@Override
		public byte getType() {
			return 0;
		}

		@Override
		public String getName() {
			return null;
		}

		@Override
		public String getDescription() {
			return null;
		}

		@Override
		public long getTimestamp() {
			return mileage;
		}

		@Override
		public boolean isActive() {
			return ignitionOn;
		}

		@Override
		public double getAverage() {
			return fuelLevel;
		}

		@Override
		public float getWeight() {
			return 0;
		}

		@Override
		public String getUnit() {
			return null;
		}

		@Override
		public int getCapacity() {
			return 0;
		}

		@Override
		public int getLimit() {
			return 0;
		}

		@Override
		public double getTotal() {
			return 0;
		}

		@Override
		public CanFloat getFloatReading() {
			return null;
		}

		@Override
		public int getCode() {
			return 0;
		}

		@Override
		public int getChannel() {
			return 0;
		}
	}

	/**
	 * The IRemoteBoardInfo binder (bound with that action): it keeps the keys registered through
	 * registerKey, which are the vehicle's like the bus values, whichever instance serves them;
	 * every other value reads 0.
	 */
	static final class BoardInfo extends RemoteBoardInfoStub {

		private static final java.util.Set<String> keys = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public int getType() {
			return 0;
		}

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public void setCount(int count) {
		}

		@Override
		public int getSpeed() {
			return 0;
		}

		@Override
		public void setSpeed(int speed) {
		}

		@Override
		public int getDuration() {
			return 0;
		}

		@Override
		public void setDuration(int durationSec) {
		}

		@Override
		public int getDistance() {
			return 0;
		}

		@Override
		public int getDistanceTotal() {
			return 0;
		}

		@Override
		public int getCountTotal() {
			return 0;
		}

		@Override
		public int getTimeout() {
			return 0;
		}

		@Override
		public int getTimeoutValue() {
			return 0;
		}

		@Override
		public int getFuelState() {
			return 0;
		}

		@Override
		public int getFuelConsumed() {
			return 0;
		}

		@Override
		public int getFuelStart() {
			return 0;
		}

		@Override
		public int getFuelEnd() {
			return 0;
		}

		@Override
		public int getMaxValue() {
			return 0;
		}

		@Override
		public int getMaxValueTime() {
			return 0;
		}

		@Override
		public int getStateCode() {
			return 0;
		}

		@Override
		public int getExceedLevel() {
			return 0;
		}

		@Override
		public int getExceedState() {
			return 0;
		}

		@Override
		public int getExceedDuration() {
			return 0;
		}

		@Override
		public int getExceedDistance() {
			return 0;
		}

		@Override
		public int getExceedCount() {
			return 0;
		}

		@Override
		public int getValue() {
			return 0;
		}

		@Override
		public int getMode() {
			return 0;
		}

		@Override
		public void setMode(int mode) {
		}

		@Override
		public int getStatus() {
			return 0;
		}

		@Override
		public void setStatus(int status) {
		}

		@Override
		public int getFlags() {
			return 0;
		}

		@Override
		public void writeFlags(byte[] flags) {
		}

		@Override
		public byte[] exchangeData(byte[] data) {
			return null;
		}

		@Override
		public void writeBlock(byte[] data) {
		}

		@Override
		public void writeData(byte[] data) {
		}

		@Override
		public void writeConfig(byte[] data) {
		}

		@Override
		public void writeRawData(byte[] data) {
		}

		@Override
		public byte[] readRawData() {
			return null;
		}

		@Override
		public boolean checkPermission(String permission) {
			return true;
		}

		@Override
		public boolean isEnabled() {
			return true;
		}

		@Override
		public boolean registerKey(String key) {
			return keys.add(key);
		}

		@Override
		public boolean unregisterKey(String key) {
			return keys.remove(key);
		}

		@Override
		public boolean hasKey(String key) {
			return keys.contains(key);
		}

		@Override
		public void configure(int value, int level, boolean enabled) {
		}
	}
}
