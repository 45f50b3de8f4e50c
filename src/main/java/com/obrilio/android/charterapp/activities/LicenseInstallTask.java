package com.obrilio.android.charterapp.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.obrilio.android.charterapp.R;
import com.obrilio.android.charterapp.services.CharterAppData;
import com.obrilio.android.lib.messaging.providers.DeviceBlock;
import com.obrilio.android.util.CharterSupport;
import com.obrilio.appmanagement.licensemanagement.InvalidLicenseException;
import com.obrilio.appmanagement.licensemanagement.License;
import com.obrilio.appmanagement.licensemanagement.LicenseManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the license installation process.
 *
 * @see DeviceBlock
 * @see LicenseManager
 * @see ActivationActivity
 */
class LicenseInstallTask extends AsyncTask<String, Integer, String> {
	/**
	 * Results and progress are delivered to this activity on the UI thread.
	 */
	final ActivationActivity activity;

	/**
	 * @param activity
	 *            {@link ActivationActivity} for which the license installation
	 *            is initiated.
	 */
	LicenseInstallTask(ActivationActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected String doInBackground(String... params) {
		return install(params);
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		handleProgress(values);
	}

	/**
	 * Performs the following steps in sequence whilst updating status
	 * (corresponding progress as a percentage shown within parentheses)
	 * <ul>
	 * <li>License file is read (20)
	 * <li>License file is verified (30)
	 * <li>Vehicle information is (not) correctly installed (35)
	 * <li>Destination information is (not) correctly installed (40)
	 * <li>Destination detail is (not) correctly installed (45)
	 * <li>General information is (not) correctly installed (50)
	 * <li>Local storage write is ok (60)
	 * </ul>
	 *
	 * @param params
	 *            String array whose first element is the license file full
	 *            path.
	 * @return "OK" to indicate successful license installation; an error
	 *         message otherwise (indicating the stage at which failure
	 *         occurred).
	 */
	protected String install(String... params) {
		// Only the first parameter is used: the file path taken from the starting intent's URI.
		String licensePath = params[0];
		// Read in 1024-byte chunks. A 3000-byte file takes three reads: 1024 + 1024 + 952.
		final int nReadAtOnce = 1024;
		InputStream licenseInputStream;
		try {
			licenseInputStream = new FileInputStream(licensePath);
		} catch (FileNotFoundException e) {
			Log.e("ActivationActivity", "FileNotFoundException", e);
			return activity.getString(R.string.license_error);
		}
		ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
		byte[] nRead = new byte[nReadAtOnce];
		try {
			int nReadBytes;
			try {
				// read returns -1 at end of stream. Using > 0 also stops on a zero-length read.
				while ((nReadBytes = licenseInputStream.read(nRead)) > 0) {
					dataStream.write(nRead, 0, nReadBytes);
				}
			} catch (IOException e) {
				Log.e("ActivationActivity", "IOException", e);
			}
		} finally {
			if (licenseInputStream != null) {
				try {
					licenseInputStream.close();
				} catch (IOException e) {
					Log.e("ActivationActivity", "IOException", e);
				}
			}
		}
		// The whole file stays in memory, because the same bytes are verified, parsed and then
		// written out.
		publishProgress(20);

		// pre-processing steps
		// 1. get the license out, verify it
		// 2. get the deviceblock(s) out
		// 3. install them
		// 4. write the license out
		CharterAppData appData = new CharterAppData(activity.getApplicationContext());
		LicenseManager licenseManager = new LicenseManager(appData);
		License license;
		try {
			// verify throws before getLicense runs. Each call gets its own copy of the bytes from
			// toByteArray.
			licenseManager.verify(dataStream.toByteArray());
			license = licenseManager.getLicense(dataStream.toByteArray());
		} catch (InvalidLicenseException e) {
			// return the error as a string.
			Log.e("ActivationActivity", "ActivationActiviy", e);
			return activity.getString(R.string.license_invalid_license) + ": " + e.getMessage();
		}
		publishProgress(30);
		String generalInfo = (String)license.getCustomFields().get("52100000");
		String vehicleInfo = (String)license.getCustomFields().get("52100003");
		String dstInfo = (String)license.getCustomFields().get("52100001");
		String dstDetailInfo = (String)license.getCustomFields().get("52100002");
		// All four fields are checked before any block is sent, so a missing field writes nothing.
		if (generalInfo == null || vehicleInfo == null || dstInfo == null || dstDetailInfo == null) {
			return activity.getString(R.string.license_invalid_missing_config);
		}
		// Blocks are sent in this order, with the key doubling as the category suffix. A failure
		// part-way leaves earlier blocks already sent.
		if (!writeDeviceBlock("52100003", vehicleInfo)) {
			return activity.getString(R.string.license_invalid_vehicle_info);
		}
		publishProgress(35);
		if (!writeDeviceBlock("52100001", dstInfo)) {
			return activity.getString(R.string.license_invalid_destionation_info);
		}
		publishProgress(40);
		if (!writeDeviceBlock("52100002", dstDetailInfo)) {
			return activity.getString(R.string.license_invalid_dest_detail_info);
		}
		publishProgress(45);
		if (!writeDeviceBlock("52100000", generalInfo)) {
			return activity.getString(R.string.license_invalid_general_info);
		}
		publishProgress(50);

		try {
			// Write the entire license file to the device.
			FileOutputStream fos;
			// MODE_PRIVATE replaces any existing file of that name.
			fos = activity.openFileOutput(appData.getLicenseFileName(), Context.MODE_PRIVATE);
			try {
				fos.write(dataStream.toByteArray());
			} finally {
				// Closing in finally releases the file even when the write throws.
				fos.close();
			}
		} catch (FileNotFoundException e) {
			Log.e("ActivationActivity", "Exception", e);
		} catch (IOException e) {
			Log.e("ActivationActivity", "Exception", e);
			return activity.getString(R.string.license_failed_write);
		}
		publishProgress(60);
		// "OK" is the only value ActivationActivity treats as success, so no error message may
		// equal it.
		return "OK"; // success is signaled by returning "OK" to the main thread
	}

	/**
	 * Sends deviceblock data to the device block write service.
	 *
	 * @param suffix
	 *            Suffix for an intent category of the form value + suffix.
	 * @param deviceBlockString
	 *            The {@link DeviceBlock} data to be installed.
	 * @return <code>true</code> if the data could be parsed and sent, otherwise
	 *         <code>false</code>.
	 */
	private boolean writeDeviceBlock(String suffix, String deviceBlockString) {
		// Returns false only when the JSON cannot be parsed. A service that fails to start is just
		// logged and still returns true.
		try {
			JSONObject jsDeviceBlock = new JSONObject(deviceBlockString);
			DeviceBlock deviceBlock = new DeviceBlock(jsDeviceBlock);
			Intent intent = new Intent();
			intent.setAction("com.obrilio.android.intent.action.WRITE");
			intent.addCategory("com.obrilio.android.intent.category.deviceblock." + suffix);
			intent.setPackage(CharterSupport.resolvePackageName(activity, "com.obrilio.android.messaging"));

			ArrayList<String[]> blockData = new ArrayList<String[]>();
			// assemble the record
			{
				// Each record is the index followed by the parameters. For example, index 4 with
				// parameters "a" and "b" gives {"4", "a", "b"}.
				String[] record = new String[deviceBlock.getNumberOfParameters() + 1];
				record[0] = Integer.toString(deviceBlock.getIndex());
				for (int i = 0; i < deviceBlock.getNumberOfParameters(); i++) {
					record[1 + i] = deviceBlock.getParameter(i);
				}
				blockData.add(record);
			}
			// The list always holds exactly one record per call.
			intent.putExtra(
					"blockData",
					blockData);

			ComponentName name = activity.startService(intent);
			if (name == null) {
				Log.w("ActivationActivity", "Unable to start service for settings: " + deviceBlock);
			}
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * Notifies the activity by invoking {@link ActivationActivity#onActivationResult(String)}.
	 *
	 * @param result
	 *             Invokes the corresponding {@link AsyncTask} callback method.
	 */
	protected void handleResult(String result) {
		// Runs on the UI thread, so the activity may update its views.
		super.onPostExecute(result);
		activity.onActivationResult(result);
	}

	/**
	 * Notifies the activity by invoking {@link ActivationActivity#updateProgress(Integer)}.
	 *
	 * @param values
	 *            Invokes the corresponding {@link AsyncTask} callback method.
	 * @see LicenseInstallTask
	 */
	protected void handleProgress(Integer... values) {
		super.onProgressUpdate(values);
		// Only the first value is forwarded. install always publishes a single value.
		activity.updateProgress(values[0]);
	}
}
