/*
 * Tests drive the user-action dialog by starting the SHOW_USER_DIALOG service and reading the
 * ListDialogActivity it leaves on top. Each test first signs a driver on. It then changes the
 * state the dialog reads: form and icon rows, the active form in SystemVariables, driver-activity
 * messages handled by the installed DriverActivityService, or user-management preferences. setUp
 * resets the host, the SystemVariables singleton and its static map, and stops the service,
 * because that state would otherwise carry over between tests in the same process. Host.run
 * follows each intent so the queued work is done before anything is asserted.
 */
package com.obrilio.android.t3.services;

import static com.obrilio.android.host.HomeBaseSetup.clear;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;

import com.obrilio.android.driveractivities.DriverActivityContentProvider;
import com.obrilio.android.driveractivities.DriverActivityService;
import com.obrilio.android.host.Host;
import com.obrilio.android.lib.dialog.IdRes;
import com.obrilio.android.lib.dialog.ListDialogActivity;
import com.obrilio.android.lib.driveractivity.DriverActivitiesIntentHelper;
import com.obrilio.android.lib.questionpath.providers.QuestionPathContract;
import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;
import com.obrilio.android.resources2.StringIds;
import com.obrilio.android.t3.forms.questionpath.SystemVariables;
import com.obrilio.android.usermanagement.activities.LoginLockActivity;
import com.obrilio.android.usermanagement.settings.BroadcastingUserManagementPreferences;
import com.obrilio.android.usermanagement.settings.DefaultUserManagementPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * The user-action dialog with the driver activities stand-in, which the terminal
 * has as another app.
 */
@RunWith(RobolectricTestRunner.class)
// the list shows the form's icon file, which only the native graphics decode
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserActionDialogTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		context = Host.app();
		// process-wide: the system variables and the stand-in's current activity
		Field instance = SystemVariables.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// The static values map outlives the instance, so it is cleared as well.
		Field values = SystemVariables.class.getDeclaredField("values");
		values.setAccessible(true);
		((Map<?, ?>) values.get(null)).clear();
		// Stopping the service drops any current activity a previous test left behind, so each
		// test starts with none.
		DriverActivityService.stop();
		// an activity message names its source (a content uri); the stop names none
		IntentFilter message = new IntentFilter("com.obrilio.android.intents.DriverActivityService.ACTIVITY_MSG");
		// A filter with a data scheme matches only intents that carry data of that scheme. The
		// stop and justification filters therefore stay separate and have no scheme, since their
		// intents carry no data.
		message.addDataScheme("content");
		// Registering these filters lets the implicit intents sent by DriverActivitiesIntentHelper
		// resolve to the service.
		Host.installService(DriverActivityService.class, message,
				new IntentFilter("com.obrilio.android.intents.DriverActivityService.STOP_CURRENT_ACTIVITY"),
				new IntentFilter("com.obrilio.android.intents.DriverActivityService.INTENT_ACTION_IS_AUTOMATIC_JUSTIFICATION"),
				new IntentFilter("com.obrilio.android.intents.DriverActivityService.INTENT_ACTION_TO_JUSTIFIED"));
		// The authority string makes content URIs under it resolve to this provider.
		Host.installProvider(DriverActivityContentProvider.class, "com.obrilio.android.driveractivities.provider.DriverActivityContentProvider");
	}

	@Test
	public void theCurrentActivityOfTheOpenFormIsOfferedForJustifying() throws Exception {
		// one driver signed on, in the delivery form
		signOn();
		ContentValues form = new ContentValues();
		form.put("name", "delivery");
		form.put("title", "Delivery");
		form.put("iconName", "truck");
		context.getContentResolver().insert(QuestionPathContract.formUri, form);
		ContentValues icon = new ContentValues();
		icon.put("name", "truck");
		icon.put("url", new File("src/test/resources/questionpath/sample/resources/truck.png").getAbsolutePath());
		context.getContentResolver().insert(QuestionPathContract.iconUri, icon);
		// This marks "delivery" as the open form, whose title fills the justify item's text built
		// on the next line.
		SystemVariables.getInstance(context).setActiveForm("delivery", "open", "Delivery", null);
		String justify = String.format(context.getString(StringIds.title_format_justify_action), "Delivery");

		// without a current activity the dialog offers no justifying
		Activity dialog = show();
		assertNotNull(Host.log.toString(), dialog);
		assertFalse(Host.screen(dialog), Host.screen(dialog).contains(justify));
		// The first dialog is closed so the next check reads the one opened after the activity
		// message.
		dialog.finish();

		// The source is a content URI, so the intent matches the ACTIVITY_MSG filter from setUp.
		// The code "4711" is the driver signed on above.
		DriverActivitiesIntentHelper.sendActivityMessage(context, Uri.parse("content://forms/1"), "Delivery", false, false, 0,
				System.currentTimeMillis(), false, true, "4711");
		Host.run();
		dialog = show();
		assertNotNull(Host.log.toString(), dialog);
		assertTrue(Host.screen(dialog), Host.screen(dialog).contains(justify));
	}

	@Test
	public void theActionsReadTheirJobsAndABreakOffersTheOpenFormWithoutIcon() throws Exception {
		signOn();
		Activity dialog = show();
		assertTrue(Host.screen(dialog), Host.screen(dialog).contains("Sign off\n"));
		dialog.finish();

		// A break source with no open form yet, so the dialog has nothing to offer until a form is
		// set below.
		DriverActivitiesIntentHelper.sendActivityMessage(context, Uri.parse("content://breaks/1"), "Break", false, false, 0,
				System.currentTimeMillis(), false, true, "4711");
		Host.run();
		// on a break with no open form there is nothing to offer
		assertNull(Host.log.toString(), show());

		// No iconName is put here, unlike the first test, so the item falls back to the default
		// icon checked at the end.
		ContentValues form = new ContentValues();
		form.put("name", "delivery");
		form.put("title", "Delivery");
		context.getContentResolver().insert(QuestionPathContract.formUri, form);
		SystemVariables.getInstance(context).setActiveForm("delivery", "open", "Delivery", null);
		dialog = show();
		String justify = String.format(context.getString(StringIds.title_format_justify_action), "Delivery");
		assertTrue(Host.screen(dialog), Host.screen(dialog).contains(justify));
		// the default icon, from this app's package
		assertNotNull(((ImageView) dialog.findViewById(IdRes.imgItemIcon)).getDrawable());
	}

	/**
	 * Another app's call reaches the all-users dialog, whose sign-off and sign-on items
	 * read apart; its "Manual logon" item, an activity-alias of the login screen, opens it.
	 */
	@Test
	public void anotherAppsCallShowsTheItemsApartAndManualLogonOpensTheLoginScreen() throws Exception {
		// Clearing the cached preference singletons makes the values committed next be read
		// afresh.
		clear(DefaultUserManagementPreferences.class, "instance");
		clear(BroadcastingUserManagementPreferences.class, "instance");
		// commit writes synchronously, so the two-user limit and manual logon apply before the
		// dialog opens.
		context.getSharedPreferences("user_management_preferences", Context.MODE_PRIVATE).edit().putInt("max_signed_users", 2)
				.putBoolean("manual_logon_enabled", true).commit();
		signOn();
		// a second driver, logged on (with a source) but not signed on
		ContentValues other = new ContentValues();
		other.put("code", "4712");
		// signedOn 0 with a source row makes this driver logged on but not signed on, so both
		// sign-off and sign-on items appear.
		other.put("signedOn", 0);
		ContentValues source = new ContentValues();
		source.put("uid", Long.parseLong(context.getContentResolver().insert(UserManagementContract.USER_URI, other).getLastPathSegment()));
		source.put("source", 2);
		source.put("inTime", System.currentTimeMillis());
		context.getContentResolver().insert(UserManagementContract.SOURCE_URI, source);
		Intent call = new Intent("com.obrilio.android.intent.action.SHOW_USER_DIALOG").setPackage(context.getPackageName());
		// The call resolves to an exported service, which is what lets another app reach the
		// dialog.
		assertTrue(context.getPackageManager().resolveService(call, 0).serviceInfo.exported);
		Activity dialog = show();
		String screen = Host.screen(dialog);
		assertTrue(screen, screen.contains("Sign off\n") && screen.contains("Sign on\n"));
		// the last item, below them
		ListView list = (ListView) dialog.findViewById(IdRes.lstContentData);
		int last = list.getAdapter().getCount() - 1;
		// getView builds the row so the click goes to the last item, the "Manual logon" alias.
		list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
		Host.run();
		assertNotNull(Host.log.toString(), Host.current(LoginLockActivity.class));
	}

	/**
	 * Inserts a signed-on user, then a source row whose uid is the id from the last segment of the
	 * returned URI; source 1 marks the logon.
	 */
	private void signOn() {
		ContentValues user = new ContentValues();
		user.put("code", "4711");
		user.put("firstName", "Ann");
		user.put("lastName", "Lee");
		user.put("signedOn", 1);
		Uri userUri = context.getContentResolver().insert(UserManagementContract.USER_URI, user);
		ContentValues source = new ContentValues();
		source.put("uid", Long.parseLong(userUri.getLastPathSegment()));
		source.put("source", 1);
		source.put("inTime", System.currentTimeMillis());
		context.getContentResolver().insert(UserManagementContract.SOURCE_URI, source);
	}

	/**
	 * Starts the dialog service and runs the queued work. It returns the current
	 * ListDialogActivity, or null when the service opened none, which the break test relies on.
	 */
	private Activity show() {
		context.startService(new Intent("com.obrilio.android.intent.action.SHOW_USER_DIALOG").setPackage(context.getPackageName()));
		Host.run();
		return Host.current(ListDialogActivity.class);
	}
}
