/*
 * Opens forms through OPEN_FORM and OPEN_SIGNON_FORM and checks what they show and store. Each
 * test starts from freshly imported sample data, and some first import a changed copy of it.
 * Process-wide singletons would otherwise carry state from one test into the next, so setUp resets
 * them by reflection. The helper open launches an intent and waits until a FormActivity has its
 * form and is IDLE. The helper type taps a field and answers the keyboard activity through the
 * ResultReceiver in its intent. find searches the view tree for a widget by class.
 */
package com.obrilio.android.t3.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.obrilio.android.host.SampleQuestionPath.importSample;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;

import com.obrilio.android.forms.parser.RecordForm;
import com.obrilio.android.forms.views.ButtonFieldView;
import com.obrilio.android.forms.views.ListBoxView;
import com.obrilio.android.forms.views.UserChoiceView;
import com.obrilio.android.host.Host;
import com.obrilio.android.lib.keyboard.ObriLioKeyboardActivity;
import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;
import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;
import com.obrilio.android.resources2.Id;
import com.obrilio.android.resources2.StringIds;
import com.obrilio.android.t3.forms.questionpath.QPListenerHandler;
import com.obrilio.android.t3.forms.questionpath.QuestionPathBitmapCache;
import com.obrilio.android.t3.forms.questionpath.QuestionPathVariables;
import com.obrilio.android.t3.forms.questionpath.SystemVariables;
import com.obrilio.android.t3.providers.QuestionPathLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The form jobs, each from OPEN_FORM (or OPEN_SIGNON_FORM) with the sample question
 * path imported: open, fill and store, no done while the required field is empty, switch form by a
 * button, hide a field by a variable condition, and sign on through the logon form; then a
 * variablechanged event and an absent forms extender.
 */
@RunWith(RobolectricTestRunner.class)
public class FormsActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
		// process-wide singletons keep the context and values of an earlier test's application
		for (Class<?> c : new Class<?>[] { SystemVariables.class, QuestionPathVariables.class, QuestionPathLoader.class,
				QPListenerHandler.class, QuestionPathBitmapCache.class, FormFactory.class }) {
			// Each listed class holds its singleton in a static field named "instance"; nulling it
			// makes the next getInstance build a new one on this test's application. A class
			// without that field throws NoSuchFieldException, which fails setUp.
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		// The static "values" map of SystemVariables outlives the instance reset, so it has to be
		// emptied separately.
		Field values = SystemVariables.class.getDeclaredField("values");
		values.setAccessible(true);
		((Map<?, ?>) values.get(null)).clear();
		// Empty arguments import the sample unchanged; two later tests call importSample again
		// with a pair of texts to open a changed sample.
		importSample("", "");
	}

	@Test
	public void openFormShowsTheStartingFormWithItsFields() {
		FormActivity a = open(new Intent("com.obrilio.android.intent.action.OPEN_FORM").putExtra("form", "main"));
		String screen = Host.screen(a);
		assertTrue(screen, screen.startsWith("Delivery\nCode\n"));
		assertTrue(screen, screen.contains("Reason\n"));
		assertTrue(screen, screen.contains("Second form\n"));
		// the code is required: no done button before it is filled
		assertFalse(screen, screen.contains(a.getString(StringIds.title_forms_btn_done)));
	}

	/** After a restart, the open form cleared before the stored values have loaded stays cleared. */
	@Test
	public void aValueSetBeforeTheStoredOnesLoadIsKept() throws Exception {
		SystemVariables.getInstance(Host.app()).setActiveForm("main", "open", "Delivery", null);
		Host.run();
		// Nulling the instance stands in for a restart: the next getInstance starts again and has
		// to load the stored active form.
		Field instance = SystemVariables.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// The clear is issued at once, before Host.run lets the stored values load, so the
		// assertion shows that loading does not bring back the form that was stored before.
		SystemVariables.getInstance(Host.app()).clearActiveForm();
		Host.run();
		assertNull(SystemVariables.getActiveForm());
	}

	@Test
	public void fillingTheRequiredFieldAndPressingDoneStoresTheRecord() {
		FormActivity a = open(new Intent("com.obrilio.android.intent.action.OPEN_FORM").putExtra("form", "main"));
		// The code field is found by its tag "code", and the list box by its class, because the
		// helper takes whatever view it is given.
		type(a, "code", "A123");
		type(find(a.getWindow().getDecorView(), ListBoxView.class), "Late");
		View done = a.findViewById(Id.btnReady);
		assertEquals(View.VISIBLE, done.getVisibility());
		assertTrue(done.isEnabled());
		done.performClick();
		// Pressing done finishes the activity asynchronously, so the test runs the host for up to
		// 20 seconds until isFinishing turns true.
		assertTrue(Host.runUntil(() -> a.isFinishing(), 20000));
		// The record is expected to give one justification row and two order item rows, one
		// holding the typed code and one holding "1".
		Cursor c = Host.app().getContentResolver().query(MessagingProviderInfo.JUSTIFICATION_URI, null, "recordId =?",
				new String[] { "7" }, null);
		assertEquals(1, c.getCount());
		c.close();
		c = Host.app().getContentResolver().query(MessagingProviderInfo.ORDERITEM_URI, null, "fieldValue IN (?, ?)",
				new String[] { "A123", "1" }, null);
		assertEquals(2, c.getCount());
		c.close();
	}

	@Test
	public void emptyingTheRequiredFieldTakesDoneAwayAndKeepsTheForm() {
		FormActivity a = open(new Intent("com.obrilio.android.intent.action.OPEN_FORM").putExtra("form", "main"));
		type(a, "code", "A123");
		View done = a.findViewById(Id.btnReady);
		assertEquals(View.VISIBLE, done.getVisibility());
		// Typing an empty string into the required field must hide done entirely (GONE, not just
		// disabled) and leave the form incomplete and open.
		type(a, "code", "");
		assertEquals(View.GONE, done.getVisibility());
		assertFalse(((RecordForm) a.form).isComplete());
		assertFalse(a.isFinishing());
	}

	@Test
	public void theButtonSwitchesToTheSecondForm() {
		FormActivity a = open(new Intent("com.obrilio.android.intent.action.OPEN_FORM").putExtra("form", "main"));
		View button = find(a.getWindow().getDecorView(), ButtonFieldView.class);
		button.performClick();
		// The button starts a new FormActivity, so the wait holds until the current activity
		// differs from a and has its form loaded; Host.run then settles any remaining work before
		// the name is checked.
		assertTrue(Host.runUntil(() -> Host.current() != a && Host.current() instanceof FormActivity
				&& ((FormActivity) Host.current()).form != null, 20000));
		Host.run();
		assertEquals("second", ((FormActivity) Host.current()).form.formName);
		assertTrue(Host.screen(Host.current()), Host.screen(Host.current()).startsWith("Second form\nSecond form\n"));
	}

	@Test
	public void aVariableConditionHidesTheRemarkField() {
		FormActivity a = open(new Intent("com.obrilio.android.intent.action.OPEN_FORM").putExtra("form", "main"));
		assertFalse(Host.screen(a), Host.screen(a).contains("Remark"));
		// Form a is finished before the variable changes, so b is a fresh open and its condition
		// is evaluated again.
		a.finish();
		QuestionPathVariables.getInstance(Host.app()).setVariable("show_remark", "true");
		FormActivity b = open(new Intent("com.obrilio.android.intent.action.OPEN_FORM").putExtra("form", "main"));
		assertTrue(Host.screen(b), Host.screen(b).contains("Remark"));
	}

	@Test
	public void theLogonFormSignsTheUserOn() {
		// The signed-on user must exist before the sign-on form opens with usercode "1.42".
		Uri user = logOn("1.42", "Ann", "Driver");
		FormActivity a = open(new Intent("com.obrilio.android.intent.action.OPEN_SIGNON_FORM").putExtra("usercode", "1.42"));
		assertEquals("logon", a.form.formName);
		assertTrue(Host.screen(a), Host.screen(a).startsWith("Sign on\nDriver\n"));
		a.findViewById(Id.btnReady).performClick();
		assertTrue(Host.runUntil(() -> a.isFinishing(), 20000));
		// After done is pressed, the user's row should have signedOn set to 1.
		Cursor c = Host.app().getContentResolver().query(user, new String[] { "signedOn" }, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals(1, c.getInt(0));
		c.close();
	}

	@Test
	public void aDriverPickedInTheLogonFormKeepsDoneEnabled() {
		logOn("1.42", "Ann", "Driver");
		// No usercode extra is passed here; the driver is picked in the UserChoiceView, whose
		// entry reads last name, then first name.
		FormActivity a = open(new Intent("com.obrilio.android.intent.action.OPEN_SIGNON_FORM"));
		type(find(a.getWindow().getDecorView(), UserChoiceView.class), "Driver, Ann");
		assertTrue(a.findViewById(Id.btnReady).isEnabled());
	}

	@Test
	public void aVariableChangedEventRefreshesTheOpenForm() throws Exception {
		// A variablechanged event for show_remark is inserted before the "next" button, so setting
		// the variable refreshes the already open form instead of needing a reopen.
		importSample("<button name=\"next\"", "<event type=\"variablechanged\" variable=\"show_remark\">"
				+ "<action type=\"refreshform\"/></event><button name=\"next\"");
		FormActivity a = open(new Intent("com.obrilio.android.intent.action.OPEN_FORM").putExtra("form", "main"));
		assertFalse(Host.screen(a), Host.screen(a).contains("Remark"));
		QuestionPathVariables.getInstance(Host.app()).setVariable("show_remark", "true");
		assertTrue(Host.screen(a), Host.runUntil(() -> Host.screen(a).contains("Remark"), 20000));
	}

	@Test
	public void anAbsentFormsExtenderIsReportedAndTheFormStillOpens() throws Exception {
		// The second form gets a formrefreshtrigger that names the extender 'stock'; the form must
		// still open, and the dialog message ends with that name in quotes.
		importSample("name=\"second\"", "name=\"second\" formrefreshtrigger=\"%%%%stock%%%%\"");
		FormActivity a = open(new Intent("com.obrilio.android.intent.action.OPEN_FORM").putExtra("form", "second"));
		assertTrue(Host.screen(a), Host.screen(a).startsWith("Second form\n"));
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(a.getString(StringIds.error_title_forms_extender), dialog.getTitle().toString());
		assertEquals(a.getString(StringIds.error_info_forms_extender) + " 'stock'", dialog.getMessage().toString());
	}

	/** A user of user management who has logged on (a source without an out time). */
	private static Uri logOn(String code, String firstName, String lastName) {
		// The user row is inserted first; its id, the last path segment of the returned Uri, links
		// the source row, which has an inTime and no out time.
		ContentValues u = new ContentValues();
		u.put("code", code);
		u.put("firstName", firstName);
		u.put("lastName", lastName);
		Uri user = Host.app().getContentResolver().insert(UserManagementContract.USER_URI, u);
		ContentValues s = new ContentValues();
		s.put("uid", Long.parseLong(user.getLastPathSegment()));
		s.put("source", 1);
		s.put("inTime", System.currentTimeMillis());
		Host.app().getContentResolver().insert(UserManagementContract.SOURCE_URI, s);
		Host.run();
		return user;
	}

	/** Starts the form activity for the intent and runs until its form is on the screen. */
	private static FormActivity open(Intent intent) {
		Host.launch(intent);
		// The wait needs all three conditions, because the activity exists before its form is set
		// and its state reaches IDLE; on timeout, the message shows the host log.
		assertTrue(Host.log.toString(), Host.runUntil(() -> Host.current() instanceof FormActivity
				&& ((FormActivity) Host.current()).form != null
				&& ((FormActivity) Host.current()).state == FormState.IDLE, 20000));
		Host.run();
		return (FormActivity) Host.current();
	}

	/** Taps the field, then answers as the keyboard does when it closes with the text. */
	private static void type(FormActivity a, String name, String text) {
		type(a.getWindow().getDecorView().findViewWithTag(name), text);
	}

	private static void type(View field, String text) {
		// The click opens the keyboard activity, whose intent carries the ResultReceiver under
		// "extraReceiver"; the text goes back under "result_str" with result code 3.
		field.performClick();
		Host.run();
		Activity keyboard = Host.current();
		assertTrue(Host.log.toString(), keyboard instanceof ObriLioKeyboardActivity);
		ResultReceiver result = keyboard.getIntent().getParcelableExtra("extraReceiver");
		Bundle b = new Bundle();
		b.putString("result_str", text);
		result.send(3, b);
		// Finishing the keyboard and running the host brings the form back to the front with the
		// new value applied.
		keyboard.finish();
		Host.run();
	}

	private static View find(View v, Class<?> c) {
		// The search is depth-first, with each view tested before its children, so it returns the
		// first match in tree order, or null when none exists.
		if (c.isInstance(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View r = find(g.getChildAt(i), c);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}
}
