package com.obrilio.android.usermanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import com.obrilio.android.charterapp.activities.PreActivationActivity;
import com.obrilio.android.host.Host;
import com.obrilio.android.lib.dialog.AlertDialogActivity;
import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;
import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;
import com.obrilio.android.messaging.services.GpsLocationManager;
import com.obrilio.android.messaging.services.HomeBaseCommunicator;
import com.obrilio.android.messaging.services.MessagingPreferences;
import com.obrilio.android.messaging.services.SignedOnMonitor;
import com.obrilio.android.stubs.HomeBaseStandIn;
import com.obrilio.android.usermanagement.activities.LoginLockActivity;
import com.obrilio.android.usermanagement.settings.BroadcastingUserManagementPreferences;
import com.obrilio.android.usermanagement.settings.DefaultUserManagementPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Issue 7: user management, run from the app's own entries (the lock screen, the card reader's
 * broadcasts, the settings screen and block) against the home base stand-in, which the app reaches
 * through its destination settings.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManagementTest {

	private static final long WAIT = 30000;

	private Application context;
	private HomeBaseStandIn homeBase;
	/** Every activity created in this test, dialogs included, in the order they came. */
	private final List<Activity> created = new ArrayList<Activity>();

	@Before
	public void setUp() throws Exception {
		Host.reset();
		context = Host.app();
		resetSingletons(context);
		homeBase = new HomeBaseStandIn(0, 0).start();
		homeBase.setCredentials("bob", "secret");
		context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle state) {
				created.add(activity);
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});

		context.getSharedPreferences("messaging_preferences", Context.MODE_PRIVATE).edit()
				.putInt("FLEETID", 12).putInt("BOXID", 34).commit();
		ContentValues destination = new ContentValues();
		destination.put("DestID", 1);
		destination.put("name", "HB");
		destination.put("visible", 1);
		destination.put("isDefault", 1);
		destination.put("destinationFleetID", 7);
		destination.put("destinationBoxID", 8);
		destination.put("settingsDestination", 1);
		context.getContentResolver().insert(MessagingProviderInfo.DESTINATION_URI, destination);
		ContentValues detail = new ContentValues();
		detail.put("ID", 1);
		detail.put("destinationID", 1);
		detail.put("protocol", 1);
		detail.put("ip", "127.0.0.1");
		detail.put("tcp", homeBase.getHttpPort());
		detail.put("udp", homeBase.getUdpPort());
		detail.put("udpType", 1);
		detail.put("pollingInterval", 3600);
		detail.put("logGpsUdpTimes", 0);
		context.getContentResolver().insert(MessagingProviderInfo.DESTINATION_DETAIL_URI, detail);
	}

	@After
	public void tearDown() {
		HomeBaseCommunicator.getInstance().stop();
		homeBase.close();
	}

	/** The singletons that the app sets up keep the first test's context: set them up anew. */
	private static void resetSingletons(Context context) throws Exception {
		clear(MessagingPreferences.class, "INSTANCE");
		MessagingPreferences.getInstance(context);
		clear(SignedOnMonitor.class, "instance");
		SignedOnMonitor.getInstance(context);
		clear(GpsLocationManager.class, "instance");
		GpsLocationManager.initialize(context);
		clear(BroadcastingUserManagementPreferences.class, "instance");
		clear(DefaultUserManagementPreferences.class, "instance");
	}

	private static void clear(Class<?> cls, String name) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Opens the lock screen as CharterActivity does, types the user name and password and taps log in. */
	private LoginLockActivity logIn(String userName, String password) {
		Intent lock = new Intent("com.obrilio.android.intent.action.LOCK_SCREEN").setPackage(context.getPackageName());
		lock.putExtra("isCharterApp", true);
		Activity shown = Host.launch(lock);
		assertTrue(Host.log.toString(), shown instanceof LoginLockActivity);
		((EditText) shown.findViewById(Views.txt_user_name)).setText(userName);
		((EditText) shown.findViewById(Views.txt_pass_word)).setText(password);
		shown.findViewById(Views.btn_login).performClick();
		return (LoginLockActivity) shown;
	}

	private int authorisedUsers() {
		Cursor cursor = context.getContentResolver().query(UserManagementContract.AUTHORIZED_USERS_URI, null, null, null, null);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	/** Whether a live activity's screen shows this text. */
	private boolean shown(String text) {
		for (Activity activity : created) {
			if (!activity.isFinishing() && Host.screen(activity).contains(text)) {
				return true;
			}
		}
		return false;
	}

	private boolean started(Class<?> cls) {
		return Host.log.contains("activity " + cls.getName());
	}

	/**
	 * A known user logs on at the lock screen: the home base accepts the credentials, the lock
	 * screen closes and USER_CHANGED starts CharterActivity again, whose licence check comes next
	 * (without a licence it goes on to the pre-activation screen, not to the home screen).
	 */
	@Test
	public void knownUserLogsOnAtLockScreen() {
		LoginLockActivity lock = logIn("bob", "secret");

		assertTrue(Host.log.toString(), Host.runUntil(() -> lock.isFinishing() && started(PreActivationActivity.class), WAIT));
		assertTrue(homeBase.getRequests().contains("POST /authorize"));
		assertEquals(1, authorisedUsers());
		assertTrue(Host.log.toString(), started(com.obrilio.android.charterapp.CharterActivity.class));
	}

	/** A wrong password is refused by the home base: the error dialog shows and the screen stays locked. */
	@Test
	public void wrongPasswordShowsError() {
		LoginLockActivity lock = logIn("bob", "wrong");

		assertTrue(Host.log.toString(), Host.runUntil(() -> started(AlertDialogActivity.class), WAIT));
		assertTrue(shown(context.getString(Strings.error_logging_in)));
		assertTrue(shown(context.getString(com.obrilio.android.lib.usermanagement.R.string.error_invalid_credentials)));
		assertTrue(homeBase.getRequests().contains("POST /authorize"));
		assertFalse(lock.isFinishing());
		assertEquals(0, authorisedUsers());
	}

	/** An empty password is refused before the home base is asked. */
	@Test
	public void emptyFieldShowsMissing() {
		LoginLockActivity lock = logIn("bob", "");

		assertTrue(Host.log.toString(), Host.runUntil(() -> started(AlertDialogActivity.class), WAIT));
		assertTrue(shown(context.getString(com.obrilio.android.lib.usermanagement.R.string.error_username_pass_missing)));
		assertFalse(homeBase.getRequests().contains("POST /authorize"));
		assertFalse(lock.isFinishing());
	}

	private Cursor query(Uri uri, String selection, String... args) {
		return context.getContentResolver().query(uri, null, selection, args, null);
	}

	private int count(Uri uri, String selection, String... args) {
		Cursor cursor = query(uri, selection, args);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	/**
	 * A driver-code card in the reader logs its driver on (with auto sign-on, signed on too); taking
	 * it out starts the pending logoff: a pending row, the card-removed dialog and the LOGOFF_PENDING
	 * alarm, which logs him off when it goes off.
	 */
	@Test
	public void driverCodeCardLogsOnAndExtractStartsPendingLogoff() throws Exception {
		context.getSharedPreferences("user_management_preferences", Context.MODE_PRIVATE).edit().putBoolean("auto_signon", true).commit();
		Intent inserted = new Intent("com.obrilio.android.intents.smartcard.ACTION_SMARTCARD_INSERTED");
		inserted.putExtra("SMARTCARD_TYPE", 3);
		inserted.putExtra("SMARTCARD_OBRILIO_CODE", "4711");
		inserted.putExtra("SMARTCARD_FIRST_NAME", "Ann");
		inserted.putExtra("SMARTCARD_LAST_NAME", "Lee");
		context.sendBroadcast(inserted);

		assertTrue(Host.log.toString(), Host.runUntil(() -> count(UserManagementContract.AUTHORIZED_USERS_URI, "code = ? AND signedOn = 1", "4711") == 1, WAIT));
		Cursor user = query(UserManagementContract.USER_URI, "code = ?", "4711");
		assertTrue(user.moveToFirst());
		Uri userUri = ContentUris.withAppendedId(UserManagementContract.USER_URI, user.getLong(user.getColumnIndex("uid")));
		user.close();

		Intent extracted = new Intent("com.obrilio.android.intents.smartcard.ACTION_SMARTCARD_EXTRACTED");
		extracted.putExtra("SMARTCARD_TYPE", 3);
		extracted.putExtra("SMARTCARD_OBRILIO_CODE", "4711");
		context.sendBroadcast(extracted);
		Host.run();

		assertEquals(1, count(Uri.withAppendedPath(userUri, "pendingsource"), null));
		assertTrue(shown(String.format(context.getString(Strings.info_card_removed),
				String.format(context.getString(Strings.format_card_removed_name), "Ann Lee"))));
		PendingIntent logoff = null;
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if ("com.obrilio.android.intents.usermanagement.LOGOFF_PENDING".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				logoff = alarm.operation;
			}
		}
		assertNotNull(logoff);
		assertEquals(1, authorisedUsers());

		logoff.send();
		assertTrue(Host.runUntil(() -> authorisedUsers() == 0, WAIT));
		assertEquals(0, count(Uri.withAppendedPath(userUri, "pendingsource"), null));
	}
}
