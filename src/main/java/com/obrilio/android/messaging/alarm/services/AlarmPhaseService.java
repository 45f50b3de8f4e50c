/*
 * Runs the alarm as a chain of phases on the IntentService worker thread. Each intent carries
 * extra_alarm_phase; onHandleIntent binds the vehicle service, registers the SMS result receiver,
 * runs that phase, then unregisters and unbinds. Phase state is persisted as an AlarmStatusRecord
 * (status, next timeout, start time) through the content resolver, and AlarmManager re-delivers
 * the next phase here, so phase 1 schedules 2 and phase 2 schedules 3. Phase 4 rebuilds the chain
 * from the stored record and phase 5 resends an SMS held while the radio was off. Each SMS send
 * blocks the worker until its SMS_SENT result arrives on the main thread.
 */
package com.obrilio.android.messaging.alarm.services;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.SmsManager;
import android.util.Log;

import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;
import com.obrilio.android.lib.vehicleservice.IVehicleDataService;
import com.obrilio.android.lib.vehicleservice.RemoteBoardInfoStub;
import com.obrilio.android.messaging.alarm.settings.AlarmPreferences;
import com.obrilio.android.messaging.services.GpsLocationManager;
import com.obrilio.android.messaging.services.MessagingPreferences;
import com.obrilio.android.util.CharterSupport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * IntentService that handles the sending of messages and receiving IO-events.
 */

public class AlarmPhaseService extends IntentService {

	/**
	 * Set by vehicleConnection; while it is null, sendVehicleAlert and sendVehicleCommand do
	 * nothing.
	 */
	IVehicleDataService vehicleBoardInfo;
	/** Released by onServiceConnected; a new one for each bind. */
	CountDownLatch vehicleLatch;

	/**
	 * Monitor shared by sendSmsWithRetry, which waits on it, and the SMS_SENT receiver, which
	 * clears smsPending and notifies under it.
	 */
	final static Object smsLock = new Object();

	/**
	 * Set by sendSmsWithRetry before sending and cleared by the receiver or by a send exception;
	 * the wait loop runs while it is true.
	 */
	boolean smsPending = false;
	boolean smsFailed = false;
	/**
	 * Set only by a radio-off result, which leaves smsFailed unchanged; once set, every send that
	 * stops retrying hands its message to AlarmSendSmsRebootService.
	 */
	boolean smsRebootPending = false;
	/**
	 * Counts resends across all sends of this instance and is reset only by a successful send.
	 */
	int smsRetryCount = 0;

	private BroadcastReceiver smsSentReceiver = null;

	/**
	 * Scratch fields overwritten by each cancel and schedule call; nothing reads them between
	 * calls.
	 */
	private AlarmManager alarmManager = null;
	private Intent phaseIntent = null;
	private Intent rebootIntent = null;

	private PendingIntent phasePendingIntent = null;
	private final GpsLocationManager locationTracker = GpsLocationManager
			.getInstance();

	private final AlarmPhaseService serviceContext = this;

	public AlarmPhaseService() {
		// The name is given to the IntentService worker thread.
		super("AlarmStateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// Intents without a phase extra are ignored entirely, so no bind or receiver registration
		// happens for them.
		if (intent.hasExtra("extra_alarm_phase")) {

			// Waits (at most 10 s) for the connection, which arrives on the main thread.
			bindVehicleService();
			// Must precede any SMS send, since sendSmsWithRetry waits for this receiver to report
			// the result.
			registerSmsSentReceiver();

			switch (intent.getIntExtra("extra_alarm_phase",
					0)) {
			// setting and cancelling the alarms
			// sending out the messages and notifications

			case 0:
				// Phase 0 returns to idle: stops UDP messaging, clears the vehicle key, cancels
				// any pending phase alarm, stops AlarmSendSmsRebootService so a held SMS is not
				// resent, and stores status 0 with no deadline (-1).
				stopService(new Intent(getBaseContext(),
						AlarmUdpMessagingService.class));
				// cancel all outgoing alarms.

				sendVehicleCommand("ALARMOUT");
				cancelPhaseOneAlarm();
				cancelPhaseTwoAlarm();
				recordAlarmEvent(0,
						System.currentTimeMillis());
				 rebootIntent = new Intent(
				 serviceContext,
				 AlarmSendSmsRebootService.class);
				 stopService(rebootIntent);
				AlarmPreferences prefs = AlarmPreferences
						.getInstance(this);
				sendPhaseSms(prefs.getSmsNumber(), 0);
				AlarmStatusRecord currentAlarmRecord = new AlarmStatusRecord(
						0, -1, 0);
				currentAlarmRecord.save(serviceContext.getContentResolver());
				break;
			case 1:
				cancelPhaseOneAlarm();
				cancelPhaseTwoAlarm();

				AlarmPreferences prefs1 = AlarmPreferences
						.getInstance(this);

				// Phase 2 is due phase1Timeout seconds from now; for example a timeout of 30 gives
				// now + 30000 ms.
				long alarmTime = System.currentTimeMillis()
						+ (prefs1.getPhase1Timeout() * 1000);

				// Stores the deadline and start time so phase 2 and checkAlarmState can work from
				// them.
				AlarmStatusRecord currentAlarmRecord1 = new AlarmStatusRecord(
						1, alarmTime,
						System.currentTimeMillis());
				currentAlarmRecord1.save(serviceContext
						.getContentResolver());
				// handle notifications from messaging service, to vehicle;
				sendVehicleAlert("ALARMOUT");
				sendPhaseSms(prefs1.getSmsNumber(),
						1);
				startService(new Intent(getBaseContext(),
						AlarmUdpMessagingService.class));
				scheduleAlarm(alarmTime,
						2);

				// Logs the event with the trigger time supplied by the caller, or 0 if the intent
				// carried none.
				recordAlarmEvent(1,
						intent.getLongExtra("extra_timestamp",
								0));

				break;
			case 2:

				// Phase 2 is fired by the phase 1 alarm; its deadline counts from the stored start
				// time, not from now, e.g. start 10:00:00 with alarmTimeout 600 gives 10:10:00.
				AlarmStatusRecord currentAlarmRecord2 = AlarmStatusRecord
						.load(serviceContext.getContentResolver());

				long alarmTime1 = (currentAlarmRecord2.getStartTime())
						+ (AlarmPreferences.getInstance(
								this).getAlarmTimeout() * 1000);

				// An alarmTimeout of 0 means phase 2 never times out, so no phase 3 alarm is set.
				if (AlarmPreferences.getInstance(this).getAlarmTimeout() != 0) {
					scheduleAlarm(
							AlarmStatusRecord
									.load(serviceContext.getContentResolver())
									.getStartTime()
									+ (AlarmPreferences.getInstance(
											this).getAlarmTimeout() * 1000),
							3);
				}
				recordAlarmEvent(2,
						System.currentTimeMillis());

				// Keeps the original start time so checkAlarmState can recompute the same deadline
				// later.
				new AlarmStatusRecord(2, alarmTime1,
						AlarmStatusRecord.load(serviceContext
								.getContentResolver()).getStartTime()).save(serviceContext
						.getContentResolver());

				 rebootIntent = new Intent(
				 serviceContext,
				 AlarmSendSmsRebootService.class);
				 stopService(rebootIntent);

				sendPhaseSms(AlarmPreferences.getInstance(this).getSmsNumber(),
						2);
				break;
			case 3:
				// Phase 3 ends the alarm on timeout much like phase 0, but it cancels no alarms
				// and stores status 3, which checkAlarmState leaves alone.
				stopService(new Intent(getBaseContext(),
						AlarmUdpMessagingService.class));
				sendVehicleCommand("ALARMOUT");
				recordAlarmEvent(3,
						System.currentTimeMillis());
				new AlarmStatusRecord(3, -1, 0).save(serviceContext
						.getContentResolver());
				 rebootIntent = new Intent(
				 serviceContext,
				 AlarmSendSmsRebootService.class);
				 stopService(rebootIntent);
				sendPhaseSms(AlarmPreferences.getInstance(this).getSmsNumber(),
						3);
				break;
			case 4:
				// Phase 4 is started by AlarmRebootReceiver.
				checkAlarmState();
				break;
			case 5:
				// Phase 5 is started by AlarmSendSmsRebootService; its text is sent as is, and
				// only when a non-blank number is configured.
				if ((AlarmPreferences.getInstance(this).getSmsNumber() != null)
						&& (AlarmPreferences.getInstance(this).getSmsNumber()
								.trim().length() > 0)
						&& (intent
								.hasExtra("extra_text_message"))) {
					sendSmsWithRetry(
							AlarmPreferences.getInstance(this).getSmsNumber(),
							intent.getStringExtra("extra_text_message"));
				}
				break;
			default:
			}

			// Unregistered only after the phase's SMS sends have finished, since sendSmsWithRetry
			// blocks until each result arrives.
			if (smsSentReceiver != null)
				unregisterReceiver(smsSentReceiver);

			// we are done, unbind...
			unbindVehicleService();
		}
	}

	public void checkAlarmState() {

		// Restores the alarm from the stored record: statuses 0 and -1 return at once, and
		// statuses other than 1 and 2 do nothing. Status 1 before its deadline resumes as is;
		// after it, the alarm moves to phase 2 or, once start + alarmTimeout has passed, to phase
		// 3. Status 2 resumes before its deadline and ends in phase 3 after it. An alarmTimeout of
		// 0 keeps the alarm in phase 2 with no phase 3 alarm.
		if ((AlarmStatusRecord.load(serviceContext.getContentResolver())
				.getCurrentStatus() == 0)
				|| (AlarmStatusRecord.load(serviceContext.getContentResolver())
						.getCurrentStatus() == -1))
			return;

		long now = System.currentTimeMillis();

		switch (AlarmStatusRecord.load(serviceContext.getContentResolver())
				.getCurrentStatus()) {
		case 1:
			// Still inside phase 1: only the vehicle key and UDP messaging are restored and the
			// phase 2 alarm rescheduled; no SMS or event is repeated.
			if (now < (AlarmStatusRecord
					.load(serviceContext.getContentResolver())
					.getNextTimeoutTime())) {
				sendVehicleAlert("ALARMOUT");
				startService(new Intent(getBaseContext(),
						AlarmUdpMessagingService.class));
				scheduleAlarm(AlarmStatusRecord
						.load(serviceContext.getContentResolver())
						.getNextTimeoutTime(), 2);
			} else {
				// Example: start 10:00:00, phase1Timeout 30, alarmTimeout 600, now 10:05:00; phase
				// 1 expired at 10:00:30 but now is before 10:10:00, so phase 2 starts with a phase
				// 3 alarm at 10:10:00. With alarmTimeout 0 this holds only when now is not after
				// the start time.
				if (now <= ((AlarmStatusRecord
						.load(serviceContext.getContentResolver())
						.getStartTime()) + (AlarmPreferences.getInstance(this)
						.getAlarmTimeout() * 1000))) {

					sendVehicleAlert("ALARMOUT");
					recordAlarmEvent(2,
							System.currentTimeMillis());
					sendPhaseSms(
							AlarmPreferences.getInstance(this).getSmsNumber(),
							2);
					startService(new Intent(getBaseContext(),
							AlarmUdpMessagingService.class));
					if (AlarmPreferences.getInstance(this).getAlarmTimeout() != 0) {
						scheduleAlarm(
								AlarmStatusRecord
										.load(serviceContext
												.getContentResolver())
										.getStartTime()
										+ (AlarmPreferences.getInstance(this)
												.getAlarmTimeout() * 1000),
								3);
					}
					new AlarmStatusRecord(
							2,
							AlarmStatusRecord.load(
									serviceContext.getContentResolver())
									.getStartTime()
									+ (AlarmPreferences.getInstance(
											this).getAlarmTimeout() * 1000),
							AlarmStatusRecord
									.load(serviceContext.getContentResolver())
									.getStartTime())
							.save(serviceContext.getContentResolver());
				} else {
					// Past start + alarmTimeout: a nonzero timeout ends the alarm as in phase 3,
					// while a zero timeout moves to phase 2 instead.
					if (AlarmPreferences.getInstance(this).getAlarmTimeout() != 0) {
						sendVehicleCommand("ALARMOUT");
						recordAlarmEvent(3,
								System.currentTimeMillis());
						sendPhaseSms(
								AlarmPreferences.getInstance(this)
										.getSmsNumber(),
								3);
						new AlarmStatusRecord(3, -1, 0)
								.save(serviceContext.getContentResolver());
					} else {
						sendVehicleAlert("ALARMOUT");
						recordAlarmEvent(2,
								System.currentTimeMillis());
						sendPhaseSms(
								AlarmPreferences.getInstance(this)
										.getSmsNumber(),
								2);
						startService(new Intent(getBaseContext(),
								AlarmUdpMessagingService.class));

						new AlarmStatusRecord(
								2,
								AlarmStatusRecord.load(
										serviceContext.getContentResolver())
										.getStartTime()
										+ (AlarmPreferences.getInstance(
												this).getAlarmTimeout() * 1000),
								AlarmStatusRecord
										.load(serviceContext
												.getContentResolver())
										.getStartTime()).save(serviceContext
								.getContentResolver());
					}
				}
			}

			break;
		case 2:

			// Still inside phase 2: vehicle key and UDP messaging are restored, and the phase 3
			// alarm is set again at the stored deadline.
			if (now < (AlarmStatusRecord
					.load(serviceContext.getContentResolver())
					.getNextTimeoutTime())) {
				sendVehicleAlert("ALARMOUT");
				startService(new Intent(getBaseContext(),
						AlarmUdpMessagingService.class));
				if (AlarmPreferences.getInstance(this).getAlarmTimeout() != 0) {
					scheduleAlarm(AlarmStatusRecord
							.load(serviceContext.getContentResolver())
							.getNextTimeoutTime(), 3);
				}
			} else {
				// don't restart... send out timeout;
				if (AlarmPreferences.getInstance(this).getAlarmTimeout() != 0) {
					sendVehicleCommand("ALARMOUT");
					recordAlarmEvent(3,
							System.currentTimeMillis());
					sendPhaseSms(
							AlarmPreferences.getInstance(this).getSmsNumber(),
							3);
					new AlarmStatusRecord(3, -1, 0)
							.save(serviceContext.getContentResolver());
				} else {
					// Zero timeout: phase 2 resumes without an SMS or event, saving the same
					// deadline and start time.
					sendVehicleAlert("ALARMOUT");
					startService(new Intent(getBaseContext(),
							AlarmUdpMessagingService.class));
					new AlarmStatusRecord(2,
							AlarmStatusRecord
									.load(serviceContext.getContentResolver())
									.getNextTimeoutTime(),
							AlarmStatusRecord
									.load(serviceContext.getContentResolver())
									.getStartTime())
							.save(serviceContext.getContentResolver());
				}
			}
			break;
		default:
		}

	}

	/**
	 * Callbacks run on the main thread, which lets onServiceConnected release the worker thread
	 * waiting in bindVehicleService.
	 */
	private final ServiceConnection vehicleConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			vehicleBoardInfo = RemoteBoardInfoStub
					.asInterface(service);
			vehicleLatch.countDown();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Vehicle calls become no-ops until the next bind connects.
			vehicleBoardInfo = null;
		}
	};

	/**
	 * Binds the vehicle data service in the package resolved by CharterSupport and blocks up to 10
	 * s for the connection. If bindService returns false there is no wait and vehicleBoardInfo
	 * keeps its previous value; on timeout the phase still runs, and vehicle calls are skipped
	 * while it is null.
	 */
	public void bindVehicleService() {

		Intent i = new Intent();
		i.setClassName(CharterSupport.resolvePackageName(this, "com.obrilio.android.vehicleservice"),
				"com.obrilio.android.vehicleservice.VehicleInfoService");
		i.setAction("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");

		// Created before bindService so the connection callback counts down this bind's latch.
		vehicleLatch = new CountDownLatch(1);
		if (getApplicationContext().bindService(i, vehicleConnection,
				Context.BIND_AUTO_CREATE)) {
			try {
				if (!vehicleLatch.await(10000, TimeUnit.MILLISECONDS))
					Log.e("AlarmStateService", "Timed out waiting for the vehicle service");
			} catch (InterruptedException ex) {
				Log.e("AlarmStateService", "Interrupted while binding the vehicle service", ex);
				// Restores the interrupt flag so the caller can still see it.
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Releases the binding made in bindVehicleService through the same connection object, so it
	 * must follow a bind in the same intent.
	 */
	public void unbindVehicleService() {

		Intent i = new Intent();
		i.setClassName("com.obrilio.android.vehicleservice",
				"com.obrilio.android.vehicleservice.VehicleInfoService");

		i.setAction("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
		serviceContext.getApplicationContext().unbindService(vehicleConnection);
	}

	/**
	 * Cancel the 1st. phase alarm;
	 */

	public void cancelPhaseOneAlarm() {

		phaseIntent = new Intent(serviceContext, AlarmPhaseService.class);
		phaseIntent.putExtra("extra_alarm_phase",
				1);
		alarmManager = getAlarmManager();
		// PendingIntent matching ignores extras, so with request code 0 this matches whatever
		// phase alarm scheduleAlarm set; at most one phase alarm is pending at a time.
		phasePendingIntent = PendingIntent.getService(this, 0, phaseIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.cancel(phasePendingIntent);

	}

	private AlarmManager getAlarmManager() {
		return (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * Cancel the 2nd. phase alarm;
	 */
	public void cancelPhaseTwoAlarm() {

		// Matches the same PendingIntent as cancelPhaseOneAlarm; the phase extra does not change
		// which alarm is cancelled.
		phaseIntent = new Intent(serviceContext, AlarmPhaseService.class);
		phaseIntent.putExtra("extra_alarm_phase",
				2);

		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		phasePendingIntent = PendingIntent.getService(this, 0, phaseIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		alarmManager.cancel(phasePendingIntent);

	}

	/**
	 * Schedule the alarm for one of the stages.
	 * 
	 * @param waitTime
	 * @param phase
	 */
	public void scheduleAlarm(long waitTime, int phase) {

		phaseIntent = new Intent(serviceContext, AlarmPhaseService.class);
		phaseIntent.putExtra("extra_alarm_phase", phase);

		alarmManager = getAlarmManager();
		phasePendingIntent = PendingIntent.getService(this, 0, phaseIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		// waitTime is an absolute wall-clock time in ms, not a delay; RTC does not wake the
		// device. Because every call builds the same PendingIntent identity, scheduling replaces
		// any pending phase alarm.
		alarmManager.set(AlarmManager.RTC, waitTime, phasePendingIntent);
	}

	/**
	 * Records the status changes for data-collection
	 * 
	 * @param type
	 */
	public void recordAlarmEvent(int type, long timestamp) {

		AlarmEventReporter alarmEvent = new AlarmEventReporter();

		// The event carries the status, the driver name from getUserName, vehicle data from
		// MessagingPreferences, and the given timestamp as start time.
		alarmEvent.setStatus(type);
		alarmEvent.setDetail(getUserName());
		alarmEvent.setExtraInfo(MessagingPreferences.getInstance(
				this).getTruckType());
		// requireInstance is used only after getInstance(this) has been called on the line above.
		alarmEvent.setLocationCode(MessagingPreferences.requireInstance().getLicencePlate());
		alarmEvent.setSerialNumber(MessagingPreferences.requireInstance().getOwnerCompany());
		alarmEvent.setStartTime(timestamp);
		alarmEvent.sendEvent(serviceContext);

	}

	/**
	 * Sends the SMS describing the given alarm phase.
	 */
	public void sendPhaseSms(String smsMobile, int phase) {
		StringBuilder stringBuilder = new StringBuilder();

		// Builds 'phase * label * owner company * licence plate * driver * location * dd-MM
		// HH:mm:ss' in GMT, e.g. starting '2 * ALARM-2 * '; a phase outside 0 to 3 gets an empty
		// label.
		stringBuilder = stringBuilder.append(phase).append(" * ");

		switch (phase) {

		case 0:
			stringBuilder.append("ALARM IDLE");
			break;
		case 1:
			stringBuilder.append("ALARM-1");
			break;
		case 2:
			stringBuilder.append("ALARM-2");
			break;
		case 3:
			stringBuilder.append("ALARM TIME OUT");
			break;
		default:
		}

		stringBuilder.append(" * ")
				.append(MessagingPreferences
						.getInstance(this).getOwnerCompany()).append(" * ")
				.append(MessagingPreferences.requireInstance().getLicencePlate())
				.append(" * ").append(getUserName()).append(" * ")
				.append(getLocationText()).append(" * ");

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM HH:mm:ss",
				Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

		stringBuilder.append(sdf.format(new Date()));

		// A null or blank number still builds the text but sends nothing.
		if ((smsMobile != null) && (smsMobile.trim().length() > 0))
			sendSmsWithRetry(smsMobile, stringBuilder.toString());
	}

	private void sendSmsWithRetry(String sendTo, String msg) {

		// Request code 0 and the fixed SMS_SENT action give every send the same PendingIntent,
		// whose result reaches smsSentReceiver.
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent(
				"SMS_SENT"), 0);
		// Set before sending so a result broadcast that arrives quickly cannot be overwritten by
		// this assignment.
		smsPending = true;

		try {
			SmsManager sms = SmsManager.getDefault();
			sms.sendTextMessage(sendTo, null, msg, pi, null);

		} catch (Exception ex) {
			// A send exception counts as a failed attempt and skips the wait.
			Log.e("AlarmStateService", "Exception", ex);
			smsPending = false;
			smsFailed = true;
		}

		// Blocks this worker thread until the receiver clears smsPending; the 5 s timeout only
		// logs and re-checks, so the loop ends only once a result arrives.
		synchronized (smsLock) {
			while (smsPending) {
				Log.i("AlarmStateService", "Still sending...");
				try {
					smsLock.wait(5000L);
				} catch (InterruptedException ex) {
					Log.e("AlarmStateService", "Interrupted while waiting for sms sent!", ex);
				}
			}
		}
		// Resends recursively while results fail, up to 10 resends counted across sends; after
		// that, failures are not retried until a success resets the counter.
		if (smsFailed && smsRetryCount < 10) {
			smsRetryCount++;
			sendSmsWithRetry(sendTo, msg);

		} else {
			// Reached on success or when retries stop; after a radio-off result in this instance,
			// any running reboot service is stopped and started again with this message.
			if (smsRebootPending) {
				Intent alarmService = new Intent(serviceContext,
						AlarmSendSmsRebootService.class);
				alarmService.putExtra("extra_text_message", msg);

				stopService(alarmService);
				startService(alarmService);

			}
		}
	}

	public void registerSmsSentReceiver() {

		// RESULT_OK clears the failure state and counter; every error marks the send failed except
		// radio off, which sets smsRebootPending instead; every branch clears smsPending and wakes
		// the waiting sender.
		smsSentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					smsRetryCount = 0;
					smsFailed = false;
					synchronized (smsLock) {
						smsPending = false;
						smsLock.notifyAll();
					}
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					smsFailed = true;
					synchronized (smsLock) {
						smsPending = false;
						smsLock.notifyAll();
					}

					break;

				case SmsManager.RESULT_ERROR_NO_SERVICE:
					smsFailed = true;
					synchronized (smsLock) {
						smsPending = false;
						smsLock.notifyAll();
					}
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					smsFailed = true;
					synchronized (smsLock) {
						smsPending = false;
						smsLock.notifyAll();
					}
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:

					smsRebootPending = true;

					synchronized (smsLock) {
						smsPending = false;
						smsLock.notifyAll();
					}

					break;
				default:
					smsFailed = true;
					synchronized (smsLock) {
						smsPending = false;
						smsLock.notifyAll();
					}
					break;
				}

			}
		};
		registerReceiver(smsSentReceiver, new IntentFilter(
				"SMS_SENT"));

	}

	public String getLocationText() {
		// Formats the last fix as latitude then longitude, e.g. '52.30.00.N 04.15.00.W', or
		// returns 'NO GPS LOCATION' when there is none.
		Location loc = locationTracker.getLastLocation();
		String result = "NO GPS LOCATION";
		if (loc == null) {
			Log.w("AlarmStateService", "NO GPS LOCATION!!");
		} else
			result = formatCoordinate(loc.getLatitude(), 0) + " "
					+ formatCoordinate(loc.getLongitude(), 1);

		return result;
	}

	/**
	 * 
	 * query the contentresolver to retrieve the currently logged in user;
	 * 
	 * @return
	 */
	public String getUserName() {

		// Looks up the driver's uid, then that user's names; returns 'lastName, firstName', just
		// lastName when firstName is null, or an empty string when either query yields null or no
		// rows.
		String result = "";

		final Uri samedriverTable = UserManagementContract.DRIVER_URI;

		final String samedriverColumns[] = { "uid" };

		Cursor c = getContentResolver().query(samedriverTable,
				samedriverColumns, null, null, null);

		if (c != null) {
			try {
				if (c.moveToFirst()) {
					// Only the first driver row is used.
					int uid = c.getInt(c.getColumnIndex("uid"));

					final Uri userTable = UserManagementContract.USER_URI;

					final String userColumns[] = { "firstName", "lastName" };
					String userWhere = "uid = ?";
					String userID[] = { String.valueOf(uid) };

					Cursor userCursor = getContentResolver().query(userTable, userColumns,
							userWhere, userID, null);
					if (userCursor != null) {
						try {
							if (userCursor.moveToFirst()) {
								String firstName = userCursor.getString(userCursor
										.getColumnIndex("firstName"));
								result = userCursor.getString(userCursor.getColumnIndex("lastName"));
								if (firstName != null) {
									result += ", " + firstName;
								}
							}
						} finally {
							userCursor.close();
						}
					}

				}
			} finally {
				c.close();
			}
		}

		return result;
	}

	private static String formatCoordinate(double coord, int type) {
		String pDecimal = "?";
		// type 0 gives N or S and type 1 gives E or W, making negatives positive; any other type
		// keeps '?'. Zero becomes S or W because the <= tests come first.
		if (coord <= 0.0f && type == 0) {
			pDecimal = "S";
			coord = Math.abs(coord);
		} else if (coord >= 0.0f && type == 0) {
			pDecimal = "N";
		} else if (coord <= 0.0f && type == 1) {
			pDecimal = "W";
			coord = Math.abs(coord);
		} else if (coord >= 0.0f && type == 1) {
			pDecimal = "E";
		}

		// Splits into whole degrees, minutes and seconds, each truncated and padded to at least
		// two digits: 52.5 gives 52, fraction 0.5 gives 30 minutes, 0 seconds, so '52.30.00.N'.
		double pos = coord % 1d;

		int degrees = (int) coord;
		coord = pos * 60;
		pos = coord % 1d;

		String minutes = String.format(Locale.US, "%02d", degrees);
		degrees = (int) coord;
		coord = pos * 60;

		String seconds = String.format(Locale.US, "%02d", degrees);
		degrees = (int) coord;

		String deciseconds = String.format(Locale.US, "%02d", degrees);
		String result = minutes + "." + seconds + "." + deciseconds + "."
				+ pDecimal;

		return result;
	}

	public void sendVehicleAlert(String command) {
		try {
			// Raises the vehicle output for phases 1 and 2; skipped while unbound, and remote
			// errors are only logged.
			if (vehicleBoardInfo != null)
				vehicleBoardInfo.registerKey(command);

		} catch (RemoteException ex) {
			Log.e("AlarmStateService", "Exception", ex);
		}
	}

	public void sendVehicleCommand(String command) {

		try {
			// Clears the key raised by sendVehicleAlert; used for phases 0 and 3.
			if (vehicleBoardInfo != null)
				vehicleBoardInfo.unregisterKey(command);

		} catch (RemoteException ex) {
			Log.e("AlarmStateService", "Exception", ex);
		}
	}

}
