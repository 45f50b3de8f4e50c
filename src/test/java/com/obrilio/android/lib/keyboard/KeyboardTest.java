/*
 * Runs the on-screen keyboard end to end under Robolectric. Each test builds form field views on a
 * bare Activity and clicks one, which opens ObriLioKeyboardActivity. It then presses keys through
 * the KeyboardView's action listener, or sends touch and key events, and checks the value and the
 * form-listener report that come back to the field. Host.run follows each click so the next screen
 * is current, and the tests share the form activity and the results list that the fields'
 * listeners append to.
 */
package com.obrilio.android.lib.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilio.android.forms.views.CheckBoxFieldView;
import com.obrilio.android.forms.views.ListBoxView;
import com.obrilio.android.forms.views.QuestionEditText;
import com.obrilio.android.forms.views.SignatureView;
import com.obrilio.android.host.Host;
import com.obrilio.android.lib.dialog.AlertDialogActivity;
import com.obrilio.android.lib.keyboard.providers.FormElement;
import com.obrilio.android.lib.questionpath.providers.ListEntryItem;
import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;
import com.obrilio.android.t3.forms.formmodel.QuestionField;
import com.obrilio.android.views.DrawingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The jobs of the on-screen input. Each starts from a form field's click, which opens
 * ObriLioKeyboardActivity through KeyboardLauncher with the field's extras, and ends with the
 * keyboard's result back in the field.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

	/** The screen that holds the form fields. */
	private Activity form;
	/** What the fields reported to the form, as "field=value". */
	private final List<String> results = new ArrayList<String>();

	@Before
	public void setUp() {
		// The host is reset before the form is built, so the form belongs to the state this test
		// starts from, and Host.current and Host.log cover only this test's screens.
		Host.reset();
		// A plain Activity is enough as the fields' context; setup() takes it through create,
		// start and resume so that it can start the keyboard activity.
		form = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void typingIntoAnEditFieldReturnsTheTextToTheField() throws Exception {
		QuestionEditText name = editField("name", "Name");

		Activity keyboard = open(name);
		// The keyboard shows the label of the field it edits, which is how this and later tests
		// tell which field's keyboard is open.
		assertTrue(Host.screen(keyboard).contains("Name"));
		tap(keyboard, 'h');
		// 'h' then 'i' gives "Hi": the first letter comes back in upper case, as the later "Ab"
		// and "A" checks also show.
		tap(keyboard, 'i');
		keyboard.findViewById(KeyboardId.extractActionNext).performClick();
		// Next commits the text and finishes the keyboard; Host.run lets the result reach the
		// field and its listener before the asserts.
		Host.run();

		assertTrue(keyboard.isFinishing());
		assertEquals("Hi", name.getValue());
		assertTrue(results.toString(), results.contains("name=Hi"));
	}

	@Test
	public void aNumericMaskRefusesLettersAndAValueOutOfRangeShowsTheRangeWarning() throws Exception {
		QuestionEditText code = editField("code", "Code");
		code.setMaskingField("99");
		QuestionEditText amount = editField("amount", "Amount");
		amount.setRecordField(range("10", "50"));
		// Because amount follows code, amount's keyboard starts with Prev enabled.
		link(code, amount);

		Activity keyboard = open(code);
		String empty = text(keyboard);
		// A hardware letter goes through the text field's own key handling, and the "99" mask
		// drops it, so the text is unchanged.
		hardwareKey(keyboard, KeyEvent.KEYCODE_X);
		assertEquals(empty, text(keyboard));
		tap(keyboard, '4');
		tap(keyboard, '2');
		keyboard.findViewById(KeyboardId.extractActionNext).performClick();
		Host.run();
		assertEquals("42", code.getValue());

		keyboard = open(amount);
		assertTrue(keyboard.findViewById(KeyboardId.extractActionPrev).isEnabled());
		tap(keyboard, '7');
		// A lone 7 is outside 10 to 50, so Prev is disabled and the out-of-limits warning is
		// shown, while the digit stays typed.
		assertFalse(keyboard.findViewById(KeyboardId.extractActionPrev).isEnabled());
		assertEquals(keyboard.getString(StringResources.input_out_of_limits), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void choosingAListItemReturnsItToTheField() throws Exception {
		ListBoxView list = new ListBoxView(form, null);
		list.setFieldName("colour");
		list.setFormListener((id, value, notify, error) -> results.add(id + "=" + value));
		list.setLabel("Colour");
		Map<String, ListEntryItem> items = new LinkedHashMap<String, ListEntryItem>();
		for (String colour : new String[] { "Red", "Green", "Blue" }) {
			items.put(colour, new ListEntryItem(null, colour, colour));
		}
		// LinkedHashMap keeps insertion order, so the list shows Red, Green and Blue in that
		// order.
		list.setItems(items);

		Activity keyboard = open(list);
		ListView shown = (ListView) keyboard.findViewById(KeyboardId.dialog_lst_view);
		assertEquals(3, shown.getCount());
		// Robolectric's list shadow clicks the row whose text contains "Green", which selects it
		// the way a tap would.
		shadowOf(shown).clickFirstItemContainingText("Green");
		keyboard.findViewById(KeyboardId.extractActionNext).performClick();
		Host.run();

		assertTrue(keyboard.isFinishing());
		assertEquals("Green", list.getValue());
		assertTrue(results.toString(), results.contains("colour=Green"));
	}

	@Test
	public void yesOrNoSetsACheckField() throws Exception {
		CheckBoxFieldView check = new CheckBoxFieldView(form);
		check.setFieldName("loaded");
		check.setFormListener((id, value, notify, error) -> results.add(id + "=" + value));

		Activity keyboard = open(check);
		// The positive button of the check screen sets the value to "true", which Next then
		// returns.
		keyboard.findViewById(KeyboardId.btn_positive_check).performClick();
		keyboard.findViewById(KeyboardId.extractActionNext).performClick();
		Host.run();

		assertTrue(keyboard.isFinishing());
		assertEquals("true", check.getValue());
		assertTrue(results.toString(), results.contains("loaded=true"));
	}

	@Test
	public void drawingASignatureReturnsASavedPng() throws Exception {
		// The signature is saved under external storage, so its state is set to mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the control id comes from the form that owns the field; there is no form here
		SignatureView signature = new SignatureView(form, null) {
			@Override
			public String getControlId() {
				return "delivery.sign";
			}
		};

		Activity keyboard = open(signature);
		View pad = drawingView(keyboard);
		// One stroke through three points is down, two moves and up, which is enough for the pad
		// to have something to save.
		stroke(pad, 20, 20, 60, 40, 100, 20);
		keyboard.findViewById(KeyboardId.extractActionNext).performClick();
		Host.run();

		// The name is the fixed Sig_ prefix plus the control id: "delivery.sign" gives
		// Sig_delivery.sign.png.
		File png = new File(Environment.getExternalStorageDirectory(), "Obrilio/Signatures/Sig_delivery.sign.png");
		Bitmap saved = BitmapFactory.decodeFile(png.getPath());
		assertNotNull(png.getPath(), saved);
		// The saved bitmap is as wide as the pad, so the whole drawing area is saved and not just
		// the stroke's bounds.
		assertEquals(pad.getWidth(), saved.getWidth());
		assertEquals(Uri.fromFile(png).toString(), signature.getValue());
		assertEquals(4, signature.getSourceFile());
	}

	@Test
	public void nextAndPrevStepBetweenFields() throws Exception {
		QuestionEditText first = editField("first", "First");
		QuestionEditText second = editField("second", "Second");
		link(first, second);

		Activity keyboard = open(first);
		// The first field has no previous view, so Prev starts disabled.
		assertFalse(keyboard.findViewById(KeyboardId.extractActionPrev).isEnabled());
		keyboard.findViewById(KeyboardId.extractActionNext).performClick();
		Host.run();
		assertTrue(keyboard.isFinishing());
		// Next finished the first keyboard and opened a new one for the second field, so the
		// current activity has to be fetched again.
		keyboard = Host.current();
		assertTrue(Host.screen(keyboard), Host.screen(keyboard).contains("Second"));

		// Prev goes back the same way, through the second field's previous view.
		keyboard.findViewById(KeyboardId.extractActionPrev).performClick();
		Host.run();
		assertTrue(keyboard.isFinishing());
		keyboard = Host.current();
		assertTrue(Host.screen(keyboard), Host.screen(keyboard).contains("First"));
	}

	@Test
	public void maskRules() throws Exception {
		// a range on a masked field bounds the digits that it takes
		QuestionEditText code = editField("code", "Code");
		// With mask "99" and range 10 to 50, the first digit is checked as if it were the tens
		// digit.
		code.setMaskingField("99");
		code.setRecordField(range("10", "50"));
		Activity keyboard = open(code);
		String empty = text(keyboard);
		// A 6 would start 60 to 69, which is above 50, so it is refused; a 2 can still give 20 to
		// 29, so it is taken.
		tap(keyboard, '6');
		assertEquals(empty, text(keyboard));
		tap(keyboard, '2');
		assertTrue(text(keyboard), text(keyboard).startsWith("2"));

		// a mask that the screen cannot take is reported, and the keyboard closes
		QuestionEditText bad = editField("bad", "Bad");
		// The mask is rejected before any input: an AlertDialogActivity with the invalid-mask
		// title opens in place of the keyboard.
		bad.setMaskingField("9**9");
		bad.performClick();
		Host.run();
		assertTrue(Host.current() instanceof AlertDialogActivity);
		assertTrue(Host.screen(Host.current()).contains(form.getString(StringResources.invalid_mask_title)));
		assertFalse(Host.log.toString(), Host.current() instanceof ObriLioKeyboardActivity);
	}

	@Test
	public void aTimeMaskTakesHoursAndMinutes() throws Exception {
		QuestionEditText time = editField("time", "Time");
		time.setMaskingField("HH:MM");

		Activity keyboard = open(time);
		tap(keyboard, '2');
		String two = text(keyboard);
		// After 2, a 9 would make hour 29, so it is refused and the text stays as it was after the
		// 2.
		tap(keyboard, '9');
		assertEquals(two, text(keyboard));
		tap(keyboard, '3');
		tap(keyboard, '4');
		tap(keyboard, '5');
		// 2, 3, 4 and 5 give 23:45; the colon comes from the mask and is not typed.
		assertTrue(text(keyboard), text(keyboard).startsWith("23:45"));
		keyboard.findViewById(KeyboardId.extractActionNext).performClick();
		Host.run();

		assertEquals("23:45", time.getValue());
	}

	@Test
	public void rangeAndLengthLimits() throws Exception {
		QuestionEditText before = editField("before", "Before");
		QuestionEditText amount = editField("amount", "Amount");
		amount.setRecordField(range("10", "50"));
		link(before, amount);

		// a digit that would pass the maximum is refused; back in range, Prev is allowed again
		Activity keyboard = open(amount);
		// 7 is kept, but 77 exceeds 50, so the second 7 is refused and the text stays "7".
		tap(keyboard, '7');
		tap(keyboard, '7');
		assertEquals("7", text(keyboard));
		tap(keyboard, Keyboard.KEYCODE_DELETE);
		// After delete, 2 then 7 gives 27, which is within 10 to 50, so Prev is enabled again.
		tap(keyboard, '2');
		tap(keyboard, '7');
		assertEquals("27", text(keyboard));
		assertTrue(keyboard.findViewById(KeyboardId.extractActionPrev).isEnabled());

		// a maximum length stops the typing with a message
		QuestionEditText plate = editField("plate", "Plate");
		QuestionField length = new QuestionField();
		length.setAttribute("maxlength", "2");
		// maxlength 2 lets a and b in; the c is refused and a toast reports that the maximum
		// length was reached.
		plate.setRecordField(length);
		keyboard = open(plate);
		tap(keyboard, 'a');
		tap(keyboard, 'b');
		tap(keyboard, 'c');
		assertEquals("Ab", text(keyboard));
		assertEquals(keyboard.getString(StringResources.max_length_reached), ShadowToast.getTextOfLatestToast());

		// a maximum below the minimum is reported, and the keyboard closes
		QuestionEditText wrong = editField("wrong", "Wrong");
		// A minimum of 50 with a maximum of 10 cannot be met, so clicking the field opens the
		// invalid-range dialog in place of the keyboard.
		wrong.setRecordField(range("50", "10"));
		wrong.performClick();
		Host.run();
		assertTrue(Host.log.toString(), Host.current() instanceof AlertDialogActivity);
		assertTrue(Host.screen(Host.current()).contains(form.getString(StringResources.invalid_range_title)));
	}

	@Test
	public void aFractionWithinTheRangeIsTaken() throws Exception {
		// 50.03 lies within 1.5 to 99.25 although its fraction, 03, is below the 5 of 1.5
		QuestionEditText weight = editField("weight", "Weight");
		weight.setMaskingField("99.99");
		weight.setRecordField(range("1.5", "99.25"));
		Activity keyboard = open(weight);
		// With mask "99.99", 5 and 0 fill the whole part and the next 0 and 3 fill the fraction,
		// giving 50.03.
		tap(keyboard, '5');
		tap(keyboard, '0');
		tap(keyboard, '0');
		tap(keyboard, '3');
		assertTrue(text(keyboard), text(keyboard).startsWith("50.03"));

		// 99.26 passes the maximum, so its last digit is refused
		QuestionEditText top = editField("top", "Top");
		top.setMaskingField("99.99");
		top.setRecordField(range("1.5", "99.25"));
		keyboard = open(top);
		tap(keyboard, '9');
		tap(keyboard, '9');
		tap(keyboard, '2');
		// 99.26 exceeds 99.25, so the 6 is refused and only 99.2 shows at the start of the text.
		tap(keyboard, '6');
		assertTrue(text(keyboard), text(keyboard).startsWith("99.2\u02cd"));
	}

	@Test
	public void aRequiredFieldKeepsTheKeyboardOpenUntilItHasAValue() throws Exception {
		QuestionEditText name = editField("name", "Name");
		name.setRequired(true);

		Activity keyboard = open(name);
		// While the required field is empty, Next is disabled and back does not finish the
		// keyboard.
		assertFalse(keyboard.findViewById(KeyboardId.extractActionNext).isEnabled());
		keyboard.onBackPressed();
		assertFalse(keyboard.isFinishing());

		tap(keyboard, 'a');
		assertTrue(keyboard.findViewById(KeyboardId.extractActionNext).isEnabled());
		// Once the field has a value, back closes the keyboard and still returns the typed "A" to
		// the field.
		keyboard.onBackPressed();
		Host.run();
		assertTrue(keyboard.isFinishing());
		assertEquals("A", name.getValue());
	}

	@Test
	public void theDriversKeyboardSettingChoosesAzerty() throws Exception {
		ContentValues user = new ContentValues();
		user.put("code", "4711");
		// Only the keyboard setting 1 on the user row differs from the other tests' defaults.
		user.put("keyboard", 1);
		Uri userUri = Host.app().getContentResolver().insert(UserManagementContract.USER_URI, user);
		ContentValues driver = new ContentValues();
		// The driver row points to the user by the row id that the insert returned as the last
		// path segment of its URI.
		driver.put("uid", Long.valueOf(userUri.getLastPathSegment()));
		Host.app().getContentResolver().insert(UserManagementContract.DRIVER_URI, driver);

		Activity keyboard = open(editField("name", "Name"));
		KeyboardView view = (KeyboardView) keyboard.findViewById(android.R.id.keyboardView);
		// With that setting, the first key of the layout is 'a', the top-left key of an AZERTY
		// layout.
		assertEquals('a', view.getKeyboard().getKeys().get(0).codes[0]);
	}

	private QuestionEditText editField(String fieldName, String label) {
		QuestionEditText field = new QuestionEditText(form);
		field.setFieldName(fieldName);
		// Every field made here reports to the shared results list as "field=value".
		field.setFormListener((id, value, notify, error) -> results.add(id + "=" + value));
		field.setLabel(label);
		return field;
	}

	private static QuestionField range(String min, String max) {
		QuestionField field = new QuestionField();
		// Limits are passed as attribute strings, so decimal ones such as "1.5" work the same way.
		field.setAttribute("min", min);
		field.setAttribute("max", max);
		return field;
	}

	/** Chains two fields as the form parser does. */
	private static void link(FormElement before, FormElement after) {
		// Both links are set because Prev follows the later field's previous view and Next follows
		// the earlier field's next view.
		after.setPreView(before);
		before.setNextView(after);
	}

	/** Clicks the field as the driver does, and returns the keyboard that it opens. */
	private static Activity open(View field) {
		field.performClick();
		Host.run();
		Activity keyboard = Host.current();
		// Host.log appears in the failure message, so a different activity being started shows up
		// in the report.
		assertTrue(Host.log.toString(), keyboard instanceof ObriLioKeyboardActivity);
		return keyboard;
	}

	private static String text(Activity keyboard) {
		return ((TextView) keyboard.findViewById(KeyboardId.embedded_text_field)).getText().toString();
	}

	/** Presses the key with this code on the keyboard that the screen shows. */
	private static void tap(Activity keyboard, int code) throws Exception {
		// Keys are matched by their first code only; a char such as 'h' is widened to its int
		// code.
		KeyboardView view = (KeyboardView) keyboard.findViewById(android.R.id.keyboardView);
		for (Keyboard.Key key : view.getKeyboard().getKeys()) {
			if (key.codes[0] == code) {
				// getOnKeyboardActionListener is not public, so it is called by reflection;
				// calling onKey directly skips touch positions and key preview.
				Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
				listener.setAccessible(true);
				((KeyboardView.OnKeyboardActionListener) listener.invoke(view)).onKey(code, key.codes);
				return;
			}
		}
		// A key that the current layout does not have, such as a letter on a digit layout, fails
		// the test here.
		throw new AssertionError("no key " + code + " on the keyboard");
	}

	/** A key of a hardware keyboard, which reaches the screen through its text field. */
	private static void hardwareKey(Activity keyboard, int keyCode) {
		// Only a key-down event is sent, which is what the text field's key handling acts on.
		keyboard.findViewById(KeyboardId.embedded_text_field).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	private static View drawingView(Activity keyboard) {
		// The drawing view is looked up among the direct children of the content layout, so one
		// nested deeper is not found.
		ViewGroup content = (ViewGroup) keyboard.findViewById(KeyboardId.content_layout);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof DrawingView) {
				return content.getChildAt(i);
			}
		}
		throw new AssertionError("no drawing area");
	}

	/** One pen stroke through the points (x, y pairs). */
	private static void stroke(View pad, float... xy) {
		// Each event time is t plus the array index, so later points come later; xy must hold an
		// even count of at least two values.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
		}
		// The up event repeats the last point at a time after every move.
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
	}
}
