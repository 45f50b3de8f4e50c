package com.obrilio.android.lib.messaging.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;
import com.obrilio.android.util.CharterSupport;

/**
 * Helper that creates the upload service intent and schedules alarms, which in turn start the upload-service. Results are reported
 * through a FileUploadListener.
 * 
 */
public final class UploadServiceHelper {

	/**
	 * Uses the same result-code mapping as the package-level FileUploadResultReceiver. Unknown
	 * codes are only logged.
	 */
	static final class FileUploadResultReceiver extends ResultReceiver {

		private final FileUploadListener	listener;

		public FileUploadResultReceiver(final FileUploadListener listener) {
			super(null);
			this.listener = listener;
		}

		@Override
		protected void onReceiveResult(int resultCode, final Bundle resultData) {

			int success;
			int fail;
			int total;
			int done;

			switch (resultCode) {
			case 5:

				success = resultData.getInt("result_extra_not_delayed");
				fail = resultData.getInt("result_extra_delayed");

				listener.onCountsReported(success, fail);

				break;

			case 1:

				int percent = resultData.getInt("result_extra_percentage");
				listener.onPercentage(percent);
				break;

			case 4:

				String filename = resultData.getString("result_extra_file");
				this.listener.onFileSaved(filename);
				break;

			case 3:

				total = resultData.getInt("result_extra_total");
				done = resultData.getInt("result_extra_done");

				listener.onTotalDone(total, done);

				break;

			case 2:

				success = resultData.getInt("result_extra_success");
				fail = resultData.getInt("result_extra_fail");

				listener.onCountsReported(success, fail);

				break;

			default:
				Log.w("FileUploadResultReceiver", "Unknown ResultCode: " + resultCode);
				break;
			}

		}
	}

	/**
	 * Creates the intent that starts the FileUploadService.
	 * 
	 * @param uploadResultListener
	 *            where to report to. If <code>null</code>, no results are reported.
	 * @return the service intent.
	 */
	public static Intent createUploadIntent(final Context context, final FileUploadListener uploadResultListener) {

		final Intent intent = new Intent();
		intent.setClassName(CharterSupport.resolvePackageName(context, "com.obrilio.android.messaging"), "com.obrilio.android.messaging.services.FileUploadService");

		// Without a listener, no receiver extra is set and the service has nowhere to report
		// results.
		if (uploadResultListener != null) {
			final FileUploadResultReceiver receiver = new FileUploadResultReceiver(uploadResultListener);
			intent.putExtra("extra_result_receiver", receiver);
		}

		return intent;
	}

	/**
	 * Schedules an alarm, which starts the FileUploadService at the given time.
	 * 
	 * @param notificationID
	 *            request code of the alarm, also passed to the service.
	 * @param triggerTime
	 *            wall clock time of the alarm in milliseconds.
	 * @param sdmounted
	 *            if true, the service is told that the SD card was mounted.
	 */
	public static void scheduleUpload(final Context context, final int notificationID, final long triggerTime, final boolean sdmounted) {

		final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// Alarm-started uploads report to no listener.
		final Intent alarmIntent = createUploadIntent(context, null);
		// notificationID is used both as this extra and as the PendingIntent request code.
		alarmIntent.putExtra("extra_from_alarm", notificationID);
		if (sdmounted) {
			// Set only when true. Its absence means the card was not reported as mounted.
			alarmIntent.putExtra("extra_sd_card_mounted", true);
		}

		// FLAG_CANCEL_CURRENT cancels an earlier PendingIntent with the same request code, so
		// rescheduling an ID replaces its alarm. RTC_WAKEUP fires at triggerTime on the
		// System.currentTimeMillis scale, waking the device.
		alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, PendingIntent.getService(context, notificationID, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT));
	}

}
