package com.obrilio.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class DeviceSupport
{
	/**
	 * Devices with a camera take pictures themselves; the others fetch them from another device
	 * over Bluetooth.
	 * 
	 * @return true when the device has a camera
	 */
	public static boolean prefersCamera(Context context)
	{
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}
}
