/*
 * Robolectric tests of the home screen and the notifications it handles. Tiles are found by the
 * visible text of their title view, and most tile titles are read from the manifest labels of the
 * activities they open, so the tests follow label changes. The notification tests first sign on a
 * driver, then post notification records through the content resolver and check the status bar,
 * the confirmation dialog and the repeat alarm with Robolectric's shadow managers. Host.run is
 * called after each click or broadcast so the queued work is done before anything is checked.
 */
package com.obrilio.android.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrilio.android.homescreen.notification.NotificationService;
import com.obrilio.android.homescreen.settings.HomeScreenPreferences;
import com.obrilio.android.homescreen.settings.HomeScreenWhiteListActivity;
import com.obrilio.android.host.Host;
import com.obrilio.android.lib.dialog.AlertDialogActivity;
import com.obrilio.android.lib.notification.IntentMethod;
import com.obrilio.android.lib.notification.NotificationRecord;
import com.obrilio.android.lib.numberdialog.NumberBroadcaster;
import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The jobs of the home screen, each started from the HOME_SCREEN action or the entry the
 * app's own parts use.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	/**
	 * Class names of the activities behind tiles; label turns each into the title its tile shows.
	 */
	private static final String INBOX = "com.obrilio.android.messaging.activities.MainMessageActivity";
	private static final String FORMS = "com.obrilio.android.t3.forms.MainFormsActivity";
	private static final String ORDERS = "com.obrilio.android.t3.forms.activities.OrderBox";

	@Before
	public void setUp() throws Exception {
		Host.reset();
		// the preferences singleton keeps the context of an earlier test
		Field instance = HomeScreenPreferences.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void categoryViewShowsInboxAndFormsTilesAndATapOpensTheInbox() {
		// Without a MODE extra, the HOME_SCREEN action is expected to open the category view.
		Activity home = Host.launch(new Intent("com.obrilio.android.intent.action.HOME_SCREEN"));
		assertTrue(Host.log.toString(), home instanceof HomeScreenActivity);

		// inbox and forms are communication tiles, grouped under one section tile
		tile(home, home.getString(StringResources.title_messages)).performClick();
		// The click opens the section; Host.run lets its tiles be built before they are looked up.
		Host.run();
		assertNotNull(tile(home, label(FORMS)));
		assertNotNull(tile(home, label(ORDERS)));

		tile(home, label(INBOX)).performClick();
		Host.run();
		// The inbox tile must start exactly the activity class named by INBOX.
		assertEquals(INBOX, Host.current().getClass().getName());
	}

	@Test
	public void allAppsViewShowsOnlyWhiteListedAppsAndTheWhiteListScreenChangesThat() {
		// Two launcher apps are added to Robolectric's package manager; neither is on the white
		// list yet.
		installLauncherApp("org.example.maps", "Maps");
		installLauncherApp("org.example.radio", "Radio");

		// Mode 2 gives the all-apps view, which at first shows neither app.
		Activity allApps = Host.launch(homeScreen(2));
		assertNull(find(allApps, "Maps"));
		assertNull(find(allApps, "Radio"));

		Activity whiteList = Host.launch(new Intent(Host.app(), HomeScreenWhiteListActivity.class));
		// The title's parent is the list row, whose check_enable box puts "Maps" on the white
		// list.
		View row = (View) find(whiteList, "Maps").getParent();
		row.findViewById(ViewIds.check_enable).performClick();
		Host.run();

		// Launched again so the view is built from the changed white list; "Radio" stays hidden.
		allApps = Host.launch(homeScreen(2));
		assertNotNull(find(allApps, "Maps"));
		assertNull(find(allApps, "Radio"));
	}

	@Test
	public void aBadgeNumberSentForTheFirstTileShowsOnIt() {
		Activity home = Host.launch(new Intent("com.obrilio.android.intent.action.HOME_SCREEN"));
		tile(home, home.getString(StringResources.title_messages)).performClick();
		Host.run();
		// forms has the highest priority, so it is the first tile of the section
		TextView badge = (TextView) tile(home, label(FORMS)).findViewById(ViewIds.tvNumber);
		// Before any number has been sent, the badge is GONE.
		assertEquals(View.GONE, badge.getVisibility());

		// The number is addressed to the FORMS class name, the same name the tile was found by.
		NumberBroadcaster.sendUpdateNumber(Host.app(), FORMS, 3);
		Host.run();

		badge = (TextView) tile(home, label(FORMS)).findViewById(ViewIds.tvNumber);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The badge shows the number as sent, 3 becoming "3".
		assertEquals("3", badge.getText().toString());
	}

	@Test
	public void aNotificationWithADialogShowsInTheStatusBarAndItsDialogAndConfirmingItClearsIt() {
		signOnDriver();
		Uri uri = Uri.parse("notification://com.obrilio.android.messaging/text");

		post(uri);
		Host.run();

		NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up with the record's Uri as tag and id 2.
		assertNotNull(shadowOf(nm).getNotification(uri.toString(), 2));
		Activity dialog = Host.current();
		assertTrue(Host.log.toString(), dialog instanceof AlertDialogActivity);
		String screen = Host.screen(dialog);
		// The dialog shows the title and message the record was posted with.
		assertTrue(screen, screen.contains("New message") && screen.contains("Please read it"));

		// The OK button is found by the platform's own "OK" string.
		find(dialog, dialog.getString(android.R.string.ok)).performClick();
		Host.run();

		assertTrue(dialog.isFinishing());
		// Confirming removes the record, so the load returns none, and no repeat alarm is left.
		assertTrue(NotificationRecord.loadAll(Host.app().getContentResolver(), true, false).isEmpty());
		assertNull(repeatAlarm());
	}

	@Test
	public void aNotificationWithARepeatIntervalComesBack() {
		signOnDriver();
		Uri uri = Uri.parse("notification://com.obrilio.android.messaging/order");
		post(uri);
		Host.run();
		Activity first = Host.current();
		assertTrue(Host.log.toString(), first instanceof AlertDialogActivity);
		// The dialog is closed without being confirmed, so the record stays pending and the repeat
		// alarm stays set.
		first.finish();

		// the record's interval (the default 5 minutes) sets the repeat alarm
		ShadowAlarmManager.ScheduledAlarm alarm = repeatAlarm();
		assertNotNull(alarm);
		// Time left until the alarm; the range from over 4 to 5 minutes allows for the time that
		// has passed since it was set, e.g. set 30 seconds ago gives 4.5 minutes.
		long in = alarm.getTriggerAtMs() - System.currentTimeMillis();
		assertTrue(String.valueOf(in), in > 4 * 60 * 1000 && in <= 5 * 60 * 1000);

		// Robolectric does not fire alarms as time passes, so the alarm is fired by hand.
		shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
		Host.run();

		Activity again = Host.current();
		// The repeat must open a new dialog activity, not leave the first one on top.
		assertTrue(Host.log.toString(), again instanceof AlertDialogActivity && again != first);
	}

	@Test
	public void aNotificationWithoutAStatusIntentIsPosted() {
		signOnDriver();
		Uri uri = Uri.parse("notification://com.obrilio.android.messaging/info");
		// This record has a status icon, title and text but no status intent and no dialog.
		NotificationRecord record = new NotificationRecord(uri, 2);
		record.setStatusIcon("ic_launcher_messaging");
		record.setStatusTitle("1 new message");
		record.setStatusInfo("received");
		record.saveAndNotify(Host.app(), false);
		Host.run();

		NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(uri.toString(), 2));
	}

	@Test
	public void deletingTheLastNotificationTurnsTheLedOff() {
		signOnDriver();
		// The ignition is reported on before the notification is posted.
		Host.app().sendBroadcast(new Intent("com.obrilio.android.vehicleservice.IGNITION_ON"));
		Uri uri = Uri.parse("notification://com.obrilio.android.messaging/text");
		post(uri);
		Host.run();
		NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// A pending notification leads to a second notification, tagged
		// NotificationService.REPEAT_URI with id 2, which the test name ties to the LED.
		assertNotNull(shadowOf(nm).getNotification(NotificationService.REPEAT_URI.toString(), 2));

		NotificationRecord.deleteNotification(Host.app(), uri);
		Host.run();

		// With the only record deleted, that notification is cancelled as well.
		assertNull(shadowOf(nm).getNotification(NotificationService.REPEAT_URI.toString(), 2));
	}

	@Test
	public void theMaintenanceSectionOpensTheSettingsScreens() {
		Activity home = Host.launch(new Intent("com.obrilio.android.intent.action.HOME_SCREEN"));
		tile(home, home.getString(StringResources.title_maintenance)).performClick();
		Host.run();
		// Each settings tile is found by its activity's manifest label and must start that exact
		// class.
		for (String screen : new String[] {"com.obrilio.android.usermanagement.activities.UserManagementPreferenceActivity",
				"com.obrilio.android.messaging.alarm.settings.AlarmSettingsActivity", "com.obrilio.android.t3.settings.FormsSettingsActivity"}) {
			tile(home, label(screen)).performClick();
			Host.run();
			assertEquals(screen, Host.current().getClass().getName());
		}
	}

	// ---------------------------------------------------------------------------------------------

	private static Intent homeScreen(int mode) {
		// The MODE extra picks the view; the tests use 2 for the all-apps view.
		return new Intent("com.obrilio.android.intent.action.HOME_SCREEN").putExtra("com.obrilio.android.homescreen.MODE", mode);
	}

	/**
	 * A driver signed on, stored as the user management provider keeps it, and the device started
	 * (the notification part reads whether a driver is identified at boot or on USER_CHANGED).
	 */
	private static void signOnDriver() {
		ContentValues user = new ContentValues();
		// The user row has code "4711" and is marked signed on.
		user.put("code", "4711");
		user.put("signedOn", 1);
		Uri userUri = Host.app().getContentResolver().insert(UserManagementContract.USER_URI, user);
		ContentValues source = new ContentValues();
		// The Uri returned by the insert ends in the new row's id, which the source row uses as
		// uid.
		source.put("uid", Long.valueOf(userUri.getLastPathSegment()));
		source.put("source", 1);
		source.put("inTime", System.currentTimeMillis());
		Host.app().getContentResolver().insert(UserManagementContract.SOURCE_URI, source);
		// The boot broadcast makes the notification part read the driver state stored above.
		Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Host.run();
	}

	/**
	 * Posts a notification record with a status-bar entry and a dialog that waits for the driver's
	 * confirmation (status 2), as the app's parts do.
	 */
	private static void post(Uri uri) {
		NotificationRecord record = new NotificationRecord(uri, 2);
		record.setStatusIcon("ic_launcher_messaging");
		record.setStatusTitle("1 new message");
		record.setStatusInfo("received");
		record.setStatusIntent(new Intent(Host.app(), HomeScreenActivity.class), IntentMethod.startActivity);
		record.setDialogShow(true);
		record.setDialogTitle("New message");
		record.setDialogMessage("Please read it");
		record.saveAndNotify(Host.app(), false);
	}

	/** The alarm that brings the pending notifications back, or null. */
	private static ShadowAlarmManager.ScheduledAlarm repeatAlarm() {
		AlarmManager am = (AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			// Alarms without a PendingIntent are skipped; the repeat alarm is the one whose saved
			// intent has the REPEAT_NOTIFICATION action.
			if (alarm.operation != null && "com.obrilio.android.action.REPEAT_NOTIFICATION".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm;
			}
		}
		return null;
	}

	private static String label(String activity) {
		PackageManager pm = Host.app().getPackageManager();
		try {
			// The label comes from the activity's manifest entry in the app's own package; a
			// missing entry fails the test with the class name.
			ActivityInfo info = pm.getActivityInfo(new ComponentName(Host.app(), activity), 0);
			return info.loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			throw new AssertionError("no manifest entry for " + activity);
		}
	}

	private static void installLauncherApp(String pkg, String label) {
		ShadowPackageManager spm = shadowOf(Host.app().getPackageManager());
		ComponentName cn = new ComponentName(pkg, pkg + ".Main");
		ActivityInfo info = spm.addActivityIfNotPresent(cn);
		// The label is set on both the activity and its application, so it is shown whichever of
		// the two is read.
		info.nonLocalizedLabel = label;
		info.applicationInfo.nonLocalizedLabel = label;
		// The MAIN action with the LAUNCHER category makes the app count as a launcher app.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		spm.addIntentFilterForActivity(cn, filter);
	}

	/** The tile (the clickable view) whose title reads text. */
	private static View tile(Activity activity, String text) {
		TextView title = find(activity, text);
		// On failure the message includes the whole screen, so the texts that are there can be
		// seen.
		assertNotNull("no tile " + text + " in\n" + Host.screen(activity), title);
		return (View) title.getParent();
	}

	private static TextView find(Activity activity, String text) {
		List<TextView> found = new ArrayList<TextView>();
		find(activity.getWindow().getDecorView(), text, found);
		// Returns the first match in depth-first order, or null when none is found.
		return found.isEmpty() ? null : found.get(0);
	}

	private static void find(View v, String text, List<TextView> found) {
		// A view that is not VISIBLE is skipped together with everything inside it, so hidden
		// tiles are never found.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// contentEquals compares characters with any CharSequence, so styled text matches as well.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			found.add((TextView) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				find(((ViewGroup) v).getChildAt(i), text, found);
			}
		}
	}
}
