package com.obrilio.android.usermanagement;

import static com.obrilio.android.host.HomeBaseSetup.clear;
import static com.obrilio.android.host.HomeBaseSetup.posted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.obrilio.android.charterapp.CharterActivity;
import com.obrilio.android.charterapp.activities.PreActivationActivity;
import com.obrilio.android.host.HomeBaseSetup;
import com.obrilio.android.host.Host;
import com.obrilio.android.lib.dialog.BaseDialogActivity;
import com.obrilio.android.lib.dialog.ListDialogActivity;
import com.obrilio.android.lib.usermanagement.IntentHelper;
import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;
import com.obrilio.android.messaging.services.HomeBaseCommunicator;
import com.obrilio.android.messaging.services.MessagingService;
import com.obrilio.android.stubs.HomeBaseStandIn;
import com.obrilio.android.usermanagement.activities.LoginLockActivity;
import com.obrilio.android.usermanagement.activities.UserManagementPreferenceActivity;
import com.obrilio.android.usermanagement.settings.BroadcastingUserManagementPreferences;
import com.obrilio.android.usermanagement.settings.DefaultUserManagementPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * User management, run from the app's own entries (the lock screen, the card reader's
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
		HomeBaseSetup.resetSingletons(context);
		clear(BroadcastingUserManagementPreferences.class, "instance");
		clear(DefaultUserManagementPreferences.class, "instance");
		homeBase = new HomeBaseStandIn(0, 0).start();
		homeBase.addUser("bob", "secret", "0815", "Bob", "Ross");
		homeBase.addCardUser("DTC0001", "0816", "Carl", "Diaz");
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

		HomeBaseSetup.connect(context, homeBase, 1);
	}

	@After
	public void tearDown() {
		// the work this test started ends here, so that none of it reaches the next test's providers
		HomeBaseCommunicator.getInstance().stop();
		Host.run();
		homeBase.close();
	}

	/** Opens the lock screen as CharterActivity does, types the user name and password and taps log in. */
	private LoginLockActivity logIn(String userName, String password) {
		Intent lock = new Intent("com.obrilio.android.intent.action.LOCK_SCREEN").setPackage(context.getPackageName());
		lock.putExtra("isCharterApp", true);
		Host.launch(lock);
		// a new one, or the one on top that took the intent
		LoginLockActivity shown = Host.current(LoginLockActivity.class);
		assertNotNull(Host.log.toString(), shown);
		((EditText) shown.findViewById(Views.txt_user_name)).setText(userName);
		((EditText) shown.findViewById(Views.txt_pass_word)).setText(password);
		shown.findViewById(Views.btn_login).performClick();
		return shown;
	}

	private int authorisedUsers() {
		return count(UserManagementContract.AUTHORIZED_USERS_URI, null);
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

	/** The first activity of this class created in this test, or null. */
	private <T extends Activity> T created(Class<T> cls) {
		for (Activity activity : created) {
			if (cls.isInstance(activity)) {
				return cls.cast(activity);
			}
		}
		return null;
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
	 * A known user logs on at the lock screen: the home base accepts the credentials, the lock
	 * screen closes and USER_CHANGED starts CharterActivity again, whose licence check comes before
	 * the home screen (without a licence it goes on to the pre-activation screen instead).
	 */
	@Test
	public void knownUserLogsOnAtLockScreen() {
		LoginLockActivity lock = logIn("bob", "secret");

		assertTrue(Host.log.toString(), Host.runUntil(() -> lock.isFinishing() && authorisedUsers() == 1, WAIT));
		assertTrue(homeBase.getRequests().contains("POST /authorize"));
		assertTrue(Host.log.toString(), Host.runUntil(() -> {
			for (Activity activity : created) {
				if (activity instanceof CharterActivity && activity.getIntent().getBooleanExtra("has_authorized", false)) {
					return true;
				}
			}
			return false;
		}, WAIT));
		assertTrue(Host.log.toString(), Host.runUntil(() -> Host.current() instanceof PreActivationActivity, WAIT));
	}

	/** A wrong password is refused by the home base: the error dialog shows and the screen stays locked. */
	@Test
	public void wrongPasswordShowsError() {
		LoginLockActivity lock = logIn("bob", "wrong");

		assertTrue(Host.log.toString(), Host.runUntil(() -> shown(
				context.getString(com.obrilio.android.lib.usermanagement.R.string.error_invalid_credentials)), WAIT));
		assertTrue(shown(context.getString(Strings.error_logging_in)));
		assertTrue(homeBase.getRequests().contains("POST /authorize"));
		assertFalse(lock.isFinishing());
		assertEquals(0, authorisedUsers());
	}

	/** An empty password is refused before the home base is asked. */
	@Test
	public void emptyFieldShowsMissing() {
		LoginLockActivity lock = logIn("bob", "");

		assertTrue(Host.log.toString(), Host.runUntil(() -> shown(
				context.getString(com.obrilio.android.lib.usermanagement.R.string.error_username_pass_missing)), WAIT));
		assertFalse(homeBase.getRequests().contains("POST /authorize"));
		assertFalse(lock.isFinishing());
	}

	/**
	 * With the home base down, a user whom it never accepted is refused with "home base
	 * unreachable"; one it accepted within the cache keep time logs on again from the cache.
	 */
	@Test
	public void homeBaseDownLogsOnFromCacheOnly() {
		LoginLockActivity first = logIn("bob", "secret");
		assertTrue(Host.runUntil(() -> first.isFinishing() && authorisedUsers() == 1, WAIT));
		IntentHelper.startUsernameLogoff(context, "bob");
		assertTrue(Host.runUntil(() -> authorisedUsers() == 0, WAIT));
		homeBase.close();

		LoginLockActivity stranger = logIn("ann", "secret");
		assertTrue(Host.log.toString(), Host.runUntil(() -> shown(
				context.getString(com.obrilio.android.lib.usermanagement.R.string.error_uname_server_unreachable)), WAIT));
		assertFalse(stranger.isFinishing());
		assertEquals(0, count(UserManagementContract.USER_URI, "userName = ?", "ann"));

		LoginLockActivity cached = logIn("bob", "secret");
		assertTrue(Host.runUntil(() -> cached.isFinishing() && authorisedUsers() == 1, WAIT));
	}

	/**
	 * A driver-code card in the reader logs its driver on (with auto sign-on, signed on too); taking
	 * it out starts the pending logoff: a pending row, the card-removed dialog and the LOGOFF_PENDING
	 * alarm, which logs him off when it goes off.
	 */
	@Test
	public void driverCodeCardLogsOnAndExtractStartsPendingLogoff() throws Exception {
		context.getSharedPreferences("user_management_preferences", Context.MODE_PRIVATE).edit().putBoolean("auto_signon", true).commit();
		insertCard("4711", "Ann", "Lee");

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

	/** Puts a driver-code card in the reader. */
	private void insertCard(String code, String firstName, String lastName) {
		Intent inserted = new Intent("com.obrilio.android.intents.smartcard.ACTION_SMARTCARD_INSERTED");
		inserted.putExtra("SMARTCARD_TYPE", 3);
		inserted.putExtra("SMARTCARD_OBRILIO_CODE", code);
		inserted.putExtra("SMARTCARD_FIRST_NAME", firstName);
		inserted.putExtra("SMARTCARD_LAST_NAME", lastName);
		context.sendBroadcast(inserted);
	}

	/** The live dialogs whose title is this text. */
	private int dialogs(String title) {
		int n = 0;
		for (Activity activity : created) {
			if (activity instanceof BaseDialogActivity && !activity.isFinishing() && Host.screen(activity).contains(title)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Two drivers known from logons longer ago than the keep time put their tacho cards in while
	 * the home base is unreachable: both stay logged on, pending, and neither is signed on. The
	 * driver list opens once and stays.
	 */
	@Test
	public void twoLoggedOnUsersGetOneDriverList() {
		context.getSharedPreferences("user_management_preferences", Context.MODE_PRIVATE).edit().putBoolean("digital_tacho_enabled", true).commit();
		for (String[] known : new String[][] { { "DTC0001", "0816", "Carl" }, { "DTC0002", "0817", "Dora" } }) {
			ContentValues user = new ContentValues();
			user.put("cardNr", known[0]);
			user.put("code", known[1]);
			user.put("firstName", known[2]);
			user.put("lastAuthTime", System.currentTimeMillis() - 4 * 86400000L);
			context.getContentResolver().insert(UserManagementContract.USER_URI, user);
		}
		homeBase.close();
		for (int slot = 0; slot < 2; slot++) {
			Intent identified = new Intent("com.obrilio.android.vehicleservice.CARD_IDENTIFIED");
			identified.putExtra("CARD_STATUS_NUMBER", "DTC000" + (slot + 1));
			identified.putExtra("CARD_STATUS_SLOT", slot);
			context.sendBroadcast(identified);
		}
		assertTrue(Host.log.toString(), Host.runUntil(() -> authorisedUsers() == 2, WAIT));
		Host.run();

		int lists = 0;
		for (Activity activity : created) {
			lists += activity instanceof ListDialogActivity ? 1 : 0;
		}
		assertEquals(1, lists);
		assertEquals(1, dialogs(context.getString(Strings.title_driver_selection)));
	}

	/** A driver signs on by card: the home base gets one driver change and one dialog says so. */
	@Test
	public void signOnSendsOneDriverChange() {
		context.getSharedPreferences("user_management_preferences", Context.MODE_PRIVATE).edit().putBoolean("auto_signon", true).commit();
		insertCard("4711", "Ann", "Lee");
		assertTrue(Host.runUntil(() -> count(UserManagementContract.AUTHORIZED_USERS_URI, "signedOn = 1") == 1, WAIT));
		Host.run();

		int events = 0;
		for (String message : homeBase.getPostedMessages()) {
			events += message.contains("\"devb\":\"11400003\",\"block\":[{\"index\":0,\"parameters\":[\"5\"") ? 1 : 0;
		}
		assertEquals(1, events);
		assertEquals(1, dialogs(context.getString(Strings.title_driver_change)));
	}

	/** A driver takes his card out and puts it back: the "card removed" dialog closes. */
	@Test
	public void cardPutBackClosesCardRemovedDialog() {
		context.getSharedPreferences("user_management_preferences", Context.MODE_PRIVATE).edit().putBoolean("auto_signon", true).commit();
		insertCard("4711", "Ann", "Lee");
		assertTrue(Host.runUntil(() -> count(UserManagementContract.AUTHORIZED_USERS_URI, "signedOn = 1") == 1, WAIT));
		Intent extracted = new Intent("com.obrilio.android.intents.smartcard.ACTION_SMARTCARD_EXTRACTED");
		extracted.putExtra("SMARTCARD_TYPE", 3);
		extracted.putExtra("SMARTCARD_OBRILIO_CODE", "4711");
		context.sendBroadcast(extracted);
		assertTrue(Host.runUntil(() -> dialogs(context.getString(Strings.title_card_removed)) == 1, WAIT));

		insertCard("4711", "Ann", "Lee");
		assertTrue(Host.runUntil(() -> dialogs(context.getString(Strings.title_card_removed)) == 0, WAIT));
	}

	/** A tacho card that the home base knows logs its driver on, by the name the home base gives. */
	@Test
	public void knownTachoCardLogsOnWithItsName() {
		Intent inserted = new Intent("com.obrilio.android.intents.smartcard.ACTION_SMARTCARD_INSERTED");
		inserted.putExtra("SMARTCARD_TYPE", 2);
		inserted.putExtra("SMARTCARD_TACHO_CARD_NUMBER", "DTC0001");
		context.sendBroadcast(inserted);

		assertTrue(Host.log.toString(), Host.runUntil(() -> count(UserManagementContract.AUTHORIZED_USERS_URI,
				"cardNr = ? AND code = ? AND firstName = ? AND lastName = ?", "DTC0001", "0816", "Carl", "Diaz") == 1, WAIT));
	}

	/**
	 * A value changed on the settings screen is what the home base reads back from block 11400004:
	 * the screen and the READ answer show the same values, in the block's order.
	 */
	@Test
	public void settingsScreenAndBlockReadAgree() {
		Host.launch(new Intent(context, UserManagementPreferenceActivity.class));
		PreferenceActivity screen = created(UserManagementPreferenceActivity.class);
		EditTextPreference history = (EditTextPreference) screen.findPreference("source_history_time");
		ListView list = screen.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == history) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		history.getEditText().setText("30");
		((AlertDialog) history.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		homeBase.queueMessage(18, "{\"hbmsg\":{\"ID\":\"18\",\"sourceID\":\"7.8\",\"msgType\":\"setting\",\"creation\":\"2026-12-16T10:00:00Z\","
				+ "\"setting\":{\"action\":\"read\",\"devb\":\"11400004\",\"block\":[]}}}");

		// the messaging service (started as CharterApplication does) polls the home base again
		// after its polling interval, an hour
		context.startService(new Intent(context, MessagingService.class));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3600));

		assertTrue(Host.runUntil(() -> posted(homeBase, "\"replyTo\":18") != null, WAIT));
		String shown = "[\"" + history.getText()
				+ "\",\"" + ((EditTextPreference) screen.findPreference("cache_keep_time")).getText()
				+ "\",\"" + ((ListPreference) screen.findPreference("default_language")).getValue()
				+ "\",\"" + (((CheckBoxPreference) screen.findPreference("auto_signon")).isChecked() ? "1" : "0")
				+ "\",\"" + ((EditTextPreference) screen.findPreference("pending_log_off_delay")).getText()
				+ "\",\"" + ((EditTextPreference) screen.findPreference("max_signed_users")).getText() + "\"]";
		assertEquals("[\"30\",\"3\",\"0\",\"0\",\"120\",\"1\"]", shown);
		String answer = posted(homeBase, "\"replyTo\":18");
		assertTrue(answer, answer.contains("\"devb\":\"11400004\"") && answer.contains("\"parameters\":" + shown));
	}
}
