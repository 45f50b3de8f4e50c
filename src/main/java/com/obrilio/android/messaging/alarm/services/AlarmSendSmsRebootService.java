/*
 * Holds an SMS that failed because the radio was off, while listening for phone service-state
 * changes through AlarmServiceStateListener. sendSmsAndStop hands the text back to
 * AlarmPhaseService as phase 5, then stops this service. START_STICKY lets the system restart it
 * after being killed.
 */
package com.obrilio.android.messaging.alarm.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class AlarmSendSmsRebootService extends Service {

	private final IBinder binder = new AlarmServiceBinder(this);
	private Context context;
	private TelephonyManager telephonyManager;
	private AlarmServiceStateListener phoneListener;
	private String smsText = "";

	@Override
	public void onCreate() {
		this.context = this;
		phoneListener = new AlarmServiceStateListener(this.context);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneListener,
				PhoneStateListener.LISTEN_SERVICE_STATE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart delivers a null intent, so the previous text is kept.
		if (intent != null) {
			smsText = intent
					.getStringExtra("extra_text_message");
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
	}

	public void sendSmsAndStop() {

		// Stops listening first so further state changes cannot start a second send.
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);

		Intent alarmService = new Intent(context, AlarmPhaseService.class);
		alarmService.putExtra("extra_text_message", smsText);
		alarmService.putExtra("extra_alarm_phase",
				5);
		context.startService(alarmService);

		this.stopSelf();
	}

}
