package com.obrilio.android.messaging.alarm;

import static com.obrilio.android.host.HomeBaseSetup.clear;
import static com.obrilio.android.host.HomeBaseSetup.posted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.telephony.ServiceState;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.obrilio.android.host.HomeBaseSetup;
import com.obrilio.android.host.Host;
import com.obrilio.android.lib.vehicleservice.IVehicleDataService;
import com.obrilio.android.lib.vehicleservice.RemoteBoardInfoStub;
import com.obrilio.android.messaging.alarm.services.AlarmSendSmsRebootService;
import com.obrilio.android.messaging.alarm.services.AlarmStatusRecord;
import com.obrilio.android.messaging.alarm.services.AlarmUdpMessagingService;
import com.obrilio.android.messaging.alarm.settings.AlarmPreferences;
import com.obrilio.android.messaging.alarm.settings.AlarmSettingsActivity;
import com.obrilio.android.messaging.services.HomeBaseCommunicator;
import com.obrilio.android.stubs.HomeBaseStandIn;
import com.obrilio.android.vehicleservice.VehicleInfoService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;

/**
 * The emergency alarm, raised by the GPIO alarm broadcast and reset and read by the home
 * base (the home base stand-in, reached through the destination settings).
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	private static final long WAIT = 30000;

	private Context context;
	private HomeBaseStandIn homeBase;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		context = Host.app();
		HomeBaseSetup.resetSingletons(context);
		clear(AlarmPreferences.class, "instance");
		AlarmPreferences.getInstance(context);
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		homeBase = new HomeBaseStandIn(0, 0).start();

		context.getSharedPreferences("alarm_preferences", Context.MODE_PRIVATE).edit()
				.putString("smsNumber", "+4912345").putInt("udpFrequency", 600).commit();
		HomeBaseSetup.connect(context, homeBase, 1);
	}

	/** The messaging service that the application asked for at its start signs on and polls once. */
	private void startMessaging() {
		assertTrue("first poll", Host.runUntil(() -> homeBase.getUdpPolls() > 0, WAIT));
	}

	@After
	public void tearDown() {
		AlarmUdpMessagingService udp = (AlarmUdpMessagingService) Host.service(AlarmUdpMessagingService.class);
		if (udp != null) {
			udp.stopMessaging();
		}
		HomeBaseCommunicator.getInstance().stop();
		Host.run();
		homeBase.close();
	}

	/** Waits until the app hands the next SMS to the SmsManager, and takes it. */
	private static ShadowSmsManager.TextSmsParams handedSms() {
		final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		assertTrue("SMS handed to the SmsManager", Host.runUntil(() -> sms.getLastSentTextMessageParams() != null, WAIT));
		ShadowSmsManager.TextSmsParams params = sms.getLastSentTextMessageParams();
		sms.clearLastSentTextMessageParams();
		return params;
	}

	/**
	 * The host's part of an SMS: waits until the app hands the next one to the SmsManager, then
	 * reports it sent through its sent PendingIntent, as the radio does.
	 */
	private static ShadowSmsManager.TextSmsParams deliverNextSms() throws Exception {
		ShadowSmsManager.TextSmsParams params = handedSms();
		params.getSentIntent().send(Activity.RESULT_OK);
		Host.run(500);
		return params;
	}

	/** The radio reports the SMS not sent, being off. */
	private static void radioOff(ShadowSmsManager.TextSmsParams sms) throws Exception {
		sms.getSentIntent().send(SmsManager.RESULT_ERROR_RADIO_OFF);
		Host.run();
	}

	private void serviceState(int state) {
		ServiceState serviceState = new ServiceState();
		serviceState.setState(state);
		shadowOf(context.getSystemService(TelephonyManager.class)).setServiceState(serviceState);
	}

	private void raiseAlarm() {
		context.sendBroadcast(new Intent("com.obrilio.android.action.gpio.ALARMIN").addCategory("com.obrilio.android.category.gpio.ALARMIN"));
	}

	private static String setting(String id, String action, String devb, String block) {
		return "{\"hbmsg\":{\"ID\":\"" + id + "\",\"sourceID\":\"7.8\",\"msgType\":\"setting\",\"creation\":\"2026-12-16T10:00:00Z\","
				+ "\"setting\":{\"action\":\"" + action + "\",\"devb\":\"" + devb + "\",\"block\":[" + block + "]}}}";
	}

	/** The alarm broadcast raises phase 1: status record, SMS to the alarm number, event message for the home base, UDP polling. */
	@Test
	public void alarmBroadcastRaisesPhaseOne() throws Exception {
		startMessaging();
		int polls = homeBase.getUdpPolls();

		context.sendBroadcast(new Intent("com.obrilio.android.action.gpio.ALARMIN")
				.addCategory("com.obrilio.android.category.gpio.ALARMIN").putExtra("extra_timestamp", 1000L));

		ShadowSmsManager.TextSmsParams sms = deliverNextSms();
		assertEquals("+4912345", sms.getDestinationAddress());
		assertTrue(sms.getText(), sms.getText().startsWith("1 * ALARM-1 * "));
		assertTrue(Host.runUntil(() -> posted(homeBase, "\"70110001\"") != null, WAIT));
		assertTrue(posted(homeBase, "\"70110001\""), posted(homeBase, "\"70110001\"").contains("\"msgType\":\"event\""));
		assertTrue(Host.runUntil(() -> homeBase.getUdpPolls() > polls, WAIT));
		assertNotNull(Host.service(AlarmUdpMessagingService.class));
		assertEquals(1, AlarmStatusRecord.load(context.getContentResolver()).getCurrentStatus());
	}

	/**
	 * With the radio off, the alarm's text waits in the reboot service (stopped, then started with
	 * it), which sends it as phase 5 once the phone is in service: in the first alarm the phone is
	 * back in service as the service starts, so its listener binds it during its creation; after the
	 * home base's reset, a second alarm's text waits until the phone is in service, and goes out once.
	 */
	@Test
	public void radioOffTextIsSentOnceInService() throws Exception {
		raiseAlarm();
		ShadowSmsManager.TextSmsParams first = handedSms();
		serviceState(ServiceState.STATE_IN_SERVICE);
		radioOff(first);
		assertEquals(first.getText(), deliverNextSms().getText());

		homeBase.queueMessage(31, setting("31", "write", "70110002", "{\"index\":0,\"parameters\":[\"99\"]}"));
		// the messaging service's next poll, an hour later, fetches it
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3600));
		assertTrue(deliverNextSms().getText().startsWith("0 * ALARM IDLE * "));
		serviceState(ServiceState.STATE_OUT_OF_SERVICE);
		raiseAlarm();
		ShadowSmsManager.TextSmsParams second = handedSms();
		radioOff(second);
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		serviceState(ServiceState.STATE_IN_SERVICE);
		assertEquals(second.getText(), deliverNextSms().getText());
		Host.run();
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertEquals(2, Collections.frequency(Host.log, "service " + AlarmSendSmsRebootService.class.getName()));
	}

	/** Phase 2 stops the reboot service that holds phase 1's text: its own text, held, goes out once. */
	@Test
	public void radioOffInPhasesOneAndTwoSendsPhaseTwoOnce() throws Exception {
		serviceState(ServiceState.STATE_OUT_OF_SERVICE);
		raiseAlarm();
		radioOff(handedSms());
		AlarmManager alarms = context.getSystemService(AlarmManager.class);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if (alarm.operation != null && shadowOf(alarm.operation).getSavedIntent().hasExtra("extra_alarm_phase")) {
				shadowOf(alarms).fireAlarm(alarm);
			}
		}
		ShadowSmsManager.TextSmsParams second = handedSms();
		assertTrue(second.getText(), second.getText().startsWith("2 * "));
		radioOff(second);
		serviceState(ServiceState.STATE_IN_SERVICE);
		assertEquals(second.getText(), deliverNextSms().getText());
		Host.run();
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	/** The vehicle's board output, as the vehicle-service stand-in serves it. */
	private static IVehicleDataService board() {
		return RemoteBoardInfoStub.asInterface(
				new VehicleInfoService().onBind(new Intent("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo")));
	}

	/** Phase 1 switches the vehicle output ALARMOUT on; the idle phase of the home base's reset switches it off. */
	@Test
	public void alarmSwitchesTheVehicleOutput() throws Exception {
		homeBase.queueMessage(31, setting("31", "write", "70110002", "{\"index\":0,\"parameters\":[\"99\"]}"));
		raiseAlarm();
		// phase 1 waits for its SMS to be sent, the reset's phase 0 comes after it
		assertTrue(Host.runUntil(() -> board().hasKey("ALARMOUT"), WAIT));
		assertTrue(deliverNextSms().getText().startsWith("1 * ALARM-1 * "));
		assertTrue(deliverNextSms().getText().startsWith("0 * ALARM IDLE * "));
		assertFalse(board().hasKey("ALARMOUT"));
	}

	/** The home base writes 99 to block 70110002: the raised alarm goes back to phase 0. */
	@Test
	public void resetBringsAlarmBackToPhaseZero() throws Exception {
		new AlarmStatusRecord(1, System.currentTimeMillis() + 60000, System.currentTimeMillis()).save(context.getContentResolver());
		homeBase.queueMessage(31, setting("31", "write", "70110002", "{\"index\":0,\"parameters\":[\"99\"]}"));
		startMessaging();

		ShadowSmsManager.TextSmsParams sms = deliverNextSms();
		assertTrue(sms.getText(), sms.getText().startsWith("0 * ALARM IDLE * "));
		assertTrue(Host.runUntil(() -> AlarmStatusRecord.load(context.getContentResolver()).getCurrentStatus() == 0, WAIT));
		assertTrue(Host.runUntil(() -> posted(homeBase, "\"replyTo\":31") != null, WAIT));
	}

	/** The alarm settings screen shows the values that a READ of block 70110003 gives the home base. */
	@Test
	public void settingsScreenAndReadShowSameValues() throws Exception {
		homeBase.queueMessage(32, setting("32", "read", "70110003", ""));
		startMessaging();

		assertTrue(Host.runUntil(() -> posted(homeBase, "\"replyTo\":32") != null, WAIT));
		PreferenceActivity screen = (PreferenceActivity) Host.launch(new Intent(context, AlarmSettingsActivity.class));
		StringBuilder shown = new StringBuilder();
		for (String key : new String[] { "smsNumber", "udpFrequency", "phase1Timeout", "alarmTimeout" }) {
			shown.append(shown.length() == 0 ? "" : ",").append('"').append(((EditTextPreference) screen.findPreference(key)).getText()).append('"');
		}
		assertEquals("\"+4912345\",\"600\",\"7200\",\"86400\"", shown.toString());
		String read = posted(homeBase, "\"replyTo\":32");
		assertTrue(read, read.contains("\"devb\":\"70110003\"") && read.contains("\"parameters\":[" + shown + "]"));
	}
}
