package com.obrilio.android.lib.vehicleservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.obrilio.android.util.CharterSupport;
import com.obrilio.android.util.ThreadChecks;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Manages the connection to the vehicle service.
 */
public final class VehicleServiceBinder {

	final String tag;
	/**
	 * Null means not yet checked. A lookup that throws is not cached, so the next call tries
	 * again.
	 */
	private static Boolean serviceAvailable = null;
	private static volatile VehicleServiceBinder instance;

	VehicleDataService vehicleInfo;
	IVehicleItemService tachoInfo;
	VehicleStateListener connectListener;
	VehicleStateListener bindListener;
	boolean binding;
	boolean bound;
	CountDownLatch bindLatch;
	private Context context;

	/**
	 * Returns the existing instance.
	 * Throws IllegalArgumentException when no instance has been created yet.
	 * @return the VehicleServiceBinder
	 */
	public static VehicleServiceBinder getInstance() {
		// Only works after getInstance(context, callingTag[, bindService]) has created the instance.
		if (null == instance) {
			throw new IllegalArgumentException("VehicleServiceBinder context is still null first call getInstance() with the context");
		}
		return instance;
	}

	/**
	 * Returns the instance, creating it on the first call.
	 * 
	 * @return instance
	 */
	public static VehicleServiceBinder getInstance(final Context context, final String callingTag, boolean bindService) {
		// Only the first call creates the instance and decides whether to bind. Later calls ignore
		// context, callingTag and bindService, and every log uses the first caller's tag.
		if (null == instance) {
			synchronized (VehicleServiceBinder.class) {
				if (null == instance) {
					instance = new VehicleServiceBinder(context, callingTag);
					/*
					 * With this boolean we can decide if we instantiate this instance with or without bindService
					 */
					if (bindService) {
						instance.bind();
					}
					Log.i(callingTag, "New vehicleService instance created " + bindService);
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the instance; when it is created here it also starts binding to the service.
	 * 
	 * @return the VehicleServiceBinder
	 */
	public static VehicleServiceBinder getInstance(final Context context, final String callingTag) {
		return getInstance(context, callingTag, true);
	}

	/**
	 * Determine if the vehicle service is available.
	 */
	public static boolean isServiceAvailable(Context context) {
		if (null == serviceAvailable) {
			try {
				Intent intent = new Intent();
				intent.setClassName(CharterSupport.resolvePackageName(context, "com.obrilio.android.vehicleservice"), "com.obrilio.android.vehicleservice.VehicleInfoService");
				serviceAvailable = context.getPackageManager().resolveService(intent, 0) != null;
			}
			catch (Throwable t) {
				Log.e("VehicleServiceBinder", "Failed to determine if the vehicle service is available", t);
				return false;
			}
		}
		return serviceAvailable;
	}

	private VehicleServiceBinder(Context context, String callingTag) {
		this.tag = callingTag;
		this.context = context;
	}

	/**
	 * Bind to the vehicle service asynchronously.
	 */
	private void bind() {
		// Quick check without the lock; binding is checked again under the lock below.
		if (null == context || binding) {
			if (null == context) {
				Log.e("VehicleServiceBinder", "no context to bind on");
			} else {
				Log.e("VehicleServiceBinder", "is binding");
			}
			return;
		}
		synchronized (VehicleServiceBinder.class) {
			if (!binding) {
				Intent intent = new Intent();
				intent.setClassName(CharterSupport.resolvePackageName(context, "com.obrilio.android.vehicleservice"),
						"com.obrilio.android.vehicleservice.VehicleInfoService");

				// A fresh latch for each attempt, created before bindService. That way
				// onServiceConnected releases the latch that ensureBound waits on.
				bindLatch = new CountDownLatch(1);
				// Stays false when bindService refuses. ensureBound then skips the wait and
				// returns false.
				binding = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
			}
		}
		if (!binding) {
			Log.e(tag, "Cannot bind to the Vehicle service!");
		}
	}


	/**
	 * Unbind from the vehicle service.
	 */
	public void unbind() {
		context.unbindService(connection);
		// same lock as bind().
		synchronized (VehicleServiceBinder.class) {
			bound = false;
			binding = false;
			vehicleInfo = null;
			tachoInfo = null;
		}
	}

	/**
	 * Returns the vehicle service binding, or null if we're not currently bound.
	 */
	public VehicleDataService getVehicleService() {
		// bound is set only when both interfaces were obtained from the binder.
		if (bound) {
			return vehicleInfo;
		}
		else if (vehicleInfo != null) {
			Log.e("VehicleServiceBinder", "mVehicleService not null but getIsBound returns false");
		}
		return null;
	}

	/**
	 * Checks if we're bound to the vehicle service.
	 */
	public boolean isBound() {
		return bound;
	}

	/**
	 * Ensure we're bound to the vehicle service. Returns true at once if we're already
	 * bound, otherwise binds and blocks until we are bound or a timeout occurs.
	 */
	public boolean ensureBound() {
		if (bound) {
			return true;
		}
		// The wait below can last 10 seconds. The connection callback that releases the latch is
		// delivered on the main thread, so waiting there would run out the full timeout.
		ThreadChecks.assertNotMainThread("VehicleServiceBinder");
		if (!binding) {
			Log.i("VehicleServiceBinder", "Not bound, binding...");
			bind();
		}
		if (binding && !bound) {
			try {
				// On timeout or interrupt it only logs. The result is whatever bound holds at that
				// moment.
				if (!bindLatch.await(10000, TimeUnit.MILLISECONDS)) {
					Log.e("VehicleServiceBinder", "Timed out waiting for vehicleservice to get bound.");
				}
			}
			catch (InterruptedException e) {
				Log.e("VehicleServiceBinder", "Interrupted while waiting for VehicleService is bound.", e);
				Thread.currentThread().interrupt();
			}
		}
		return bound;
	}

	/**
	 * Get the current tacho state of the car.
	 */
	public byte getTachoState() throws RemoteException {
		if (bound && vehicleInfo != null) {
			return convertTachoState(vehicleInfo.getFlagByte());
		}
		else {
			// Not bound gives 0, the same value that service state 7 maps to.
			return (byte) 0;
		}
	}

	/**
	 * Map vehicle service tacho states to the local definition; unmapped states give -1.
	 */
	public byte convertTachoState(byte vsState) {
		// Maps 0→4, 1→3, 2→2, 3→1 and 7→0. State 6 gives -1 without a log; any other state logs
		// and gives -1.
		byte myState = -1;
		switch (vsState) {
			case 0:
				myState = 4;
				break;

			case 1:
				myState = 3;
				break;

			case 2:
				myState = 2;
				break;

			case 3:
				myState = 1;
				break;

			case 6:
				break;

			case 7:
				myState = 0;
				break;

			default:
				Log.e(tag, "Unexpected vehicle service tacho state " + vsState);
				break;
		}
		return myState;
	}

	/**
	 * Handles connecting to the vehicle service.
	 */
	private final ServiceConnection connection = new ServiceConnection() {

		// binding is cleared and the latch released even when no interface was found. This ends
		// the wait in ensureBound and lets a later bind try again.
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// same lock as bind().
			synchronized (VehicleServiceBinder.class) {
				vehicleInfo = RemoteVehicleInfoStub.asInterface(binder);
				tachoInfo = RemotePerformInfoStub.asInterface(binder);
				if (vehicleInfo == null || tachoInfo == null) {
					// Strange service behavior.
					Log.e(tag, "VehicleService onServiceConnected() called, but no reference");
				}
				else {
					bound = true;
					if (connectListener != null) {
						// Listeners run while the class lock is held, so they must not wait on
						// anything that needs that lock.
						connectListener.onConnected();
					}
					if (bindListener != null) {
						bindListener.onConnected();
					}
					Log.w(tag, "vehicleservice bound!");
				}
				binding = false;
				if (bindLatch != null) {
					bindLatch.countDown();
				}
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			// same lock as bind().
			synchronized (VehicleServiceBinder.class) {
				Log.e(tag, "Service Disconnected! " + name.flattenToShortString());
				bound = false;
				binding = false;
				vehicleInfo = null;
				tachoInfo = null;
				if (connectListener != null) {
					// Only connectListener hears about the disconnect; bindListener does not.
					connectListener.onDisconnected();
				}
				Log.w(tag, "vehicleservice unbound!");
			}
		}
	};
}
