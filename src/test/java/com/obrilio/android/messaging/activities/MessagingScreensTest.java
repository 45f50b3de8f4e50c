/*
 * Robolectric tests that drive each messaging screen end to end and check what it leaves in the
 * messaging content provider. setUp resets the host and its singletons, makes this unit fleet 1
 * box 1, and inserts two destinations, each with a connection row. receive then stores incoming
 * text messages on a worker thread. Each test starts a screen through an Intent, works its views
 * and dialogs, and reads the rows back with count or pendingTexts. tearDown stops
 * HomeBaseCommunicator and runs the host, so that work a test started cannot reach the next one.
 */
package com.obrilio.android.messaging.activities;

import static com.obrilio.android.host.Worker.onWorker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obrilio.android.host.HomeBaseSetup;
import com.obrilio.android.host.Host;
import com.obrilio.android.host.Worker.Work;
import com.obrilio.android.lib.messaging.providers.Attachment;
import com.obrilio.android.lib.messaging.providers.Message;
import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;
import com.obrilio.android.lib.messaging.providers.TextMessage;
import com.obrilio.android.lib.messaging.types.MimeType;
import com.obrilio.android.messaging.MessagingIds;
import com.obrilio.android.messaging.R;
import com.obrilio.android.messaging.services.HomeBaseCommunicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The messaging screens, each started as Android starts it, on messages stored as the
 * app's own receiving code stores them: on a worker thread, from home base "1.2".
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingScreensTest {

	/** Destination 7 is home base "1.2" (fleet 1, box 2), the default; 8 is "1.3". */
	private static final int HOME = 7;
	/**
	 * OTHER is inserted with isDefault 0, so HOME is the only default when a test starts.
	 */
	private static final int OTHER = 8;

	/**
	 * Every helper reads and writes through this resolver, which setUp takes from the host's
	 * application for the current test.
	 */
	private ContentResolver cr;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		// Called after Host.reset, so the singletons are rebuilt on this test's application
		// instead of keeping an earlier one.
		HomeBaseSetup.resetSingletons(Host.app());
		cr = Host.app().getContentResolver();
		// this unit is 1.1
		Host.app().getSharedPreferences("messaging_preferences", Context.MODE_PRIVATE).edit()
				.putInt("FLEETID", 1).putInt("BOXID", 1).commit();
		// Box 2 with isDefault 1 makes HOME the destination that a sender "1.2" resolves to.
		// ReadMessage shows it by name, "Depot".
		destination(HOME, "Depot", 2, 1);
		destination(OTHER, "Workshop", 3, 0);
	}

	@After
	public void tearDown() {
		// the messaging work this test started ends here, so that none of it reaches the next test
		HomeBaseCommunicator.getInstance().stop();
		Host.run();
	}

	/**
	 * Inserts a destination row and then its connection row. assertNotNull fails the test at once
	 * if the provider rejects either insert.
	 */
	private void destination(int id, String name, int box, int isDefault) {
		ContentValues values = new ContentValues();
		values.put("DestID", id);
		values.put("name", name);
		values.put("visible", 1);
		values.put("isDefault", isDefault);
		values.put("destinationFleetID", 1);
		values.put("destinationBoxID", box);
		assertNotNull(cr.insert(MessagingProviderInfo.DESTINATION_URI, values));
		// its connection, which makes it a destination that messages can be written to
		values = new ContentValues();
		// The connection's ID reuses the box number, so the boxes 2, 3 and 4 used here also keep
		// the connection IDs distinct.
		values.put("ID", box);
		values.put("destinationID", id);
		values.put("ip", "127.0.0.1");
		values.put("protocol", 1);
		values.put("tcp", 1);
		values.put("pollingInterval", 3600);
		assertNotNull(cr.insert(MessagingProviderInfo.DESTINATION_DETAIL_URI, values));
	}

	/**
	 * Stores a text message received from home base 1.2 as the parsers and InService do, and marks
	 * it processed as InService then does.
	 */
	private TextMessage receive(final String id, final String subject, final String body,
			final Attachment attachment) throws Exception {
		// A one-element array lets the anonymous Work hand its TextMessage back, because a
		// captured local must be final.
		final TextMessage[] text = new TextMessage[1];
		onWorker(new Work() {
			@Override
			public void run() throws Exception {
				// "1.2" is the sender as fleet.box, which is HOME's fleet 1 and box 2.
				Message message = new Message(cr, "1.2", "text");
				text[0] = new TextMessage(message, cr, id, subject, body);
				message.addMessageDetail(text[0]);
				if (attachment != null) {
					message.addAttachment(attachment);
				}
				// toDatabase must report success, or the assertion fails inside the worker.
				assertTrue(message.toDatabase(cr));
				// Every row still at status 4 is set to 0. Each receive call ends this way, so no
				// earlier message is left unprocessed.
				ContentValues processed = new ContentValues();
				processed.put("status", 0);
				cr.update(MessagingProviderInfo.MESSAGE_URI, processed, "message.status = ?", new String[] {"4"});
			}
		});
		return text[0];
	}

	/**
	 * Returns the number of rows that match. A null selection counts the whole table, and the
	 * cursor is closed in finally even if getCount throws.
	 */
	private int count(Uri uri, String selection, String... args) {
		Cursor c = cr.query(uri, null, selection, args, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	/** The inbox, started as its home-screen tile starts it. */
	private Activity openInbox() {
		// Finds every activity registered for the home-screen action and category, keeps the one
		// whose class name ends in MainMessageActivity, checks that its category meta-data is
		// "communication", and launches it as a new task.
		Intent tiles = new Intent("com.obrilio.android.intent.action.T3HOME")
				.addCategory("com.obrilio.android.intent.category.T3HOME");
		for (ResolveInfo info : Host.app().getPackageManager().queryIntentActivities(tiles, PackageManager.GET_META_DATA)) {
			if (info.activityInfo.name.endsWith(".MainMessageActivity")) {
				assertEquals("communication", info.activityInfo.metaData.getString("com.obrilio.android.T3HOMECATEGORY"));
				return Host.launch(new Intent().setClassName(info.activityInfo.packageName, info.activityInfo.name)
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		}
		throw new AssertionError("no inbox tile");
	}

	@Test
	public void theInboxListsThreadsSearchesThemAndDeletesOne() throws Exception {
		// The two subjects differ, so a search for "Route" must narrow two rows down to one.
		receive("a1", "Load at depot", "one", null);
		receive("b1", "Route change", "two", null);

		Activity inbox = openInbox();
		assertTrue(inbox instanceof MainMessageActivity);
		LinearLayout list = (LinearLayout) inbox.findViewById(MessagingIds.linMessageMain);
		assertEquals(2, list.getChildCount());

		EditText search = (EditText) inbox.findViewById(MessagingIds.search_src_text);
		search.setText("Route");
		// The search action starts the filter. Host.run then lets the list be rebuilt before its
		// rows are counted.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Host.run();
		assertEquals(1, list.getChildCount());
		assertTrue(Host.screen(inbox).contains("Route change"));
		assertFalse(Host.screen(inbox).contains("Load at depot"));

		// long press opens the row's context menu; the driver picks delete and confirms
		assertTrue(list.getChildAt(0).performLongClick());
		inbox.onContextItemSelected(new RoboMenuItem(MessagingIds.delete));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.run();

		// Only "Route change" is gone from the provider. The list drops to 0 because it still
		// shows the filtered result, whose one row was deleted.
		assertEquals(1, count(MessagingProviderInfo.TEXT_MESSAGE_THREAD_URI, null));
		assertEquals(0, count(MessagingProviderInfo.TEXT_MESSAGE_THREAD_URI, "subject = ?", "Route change"));
		assertEquals(0, list.getChildCount());
	}

	@Test
	// the thread shows the message's image attachment, which only the native graphics decode
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void openingAThreadMarksItsIncomingMessageRead() throws Exception {
		// the attachment's file is a temporary one, which storing it deletes
		File image = new File(Host.app().getCacheDir(), "truck.png");
		// The sample image is copied to the cache, because storing the attachment deletes the file
		// it was given.
		Files.copy(new File("src/test/resources/questionpath/sample/resources/truck.png").toPath(), image.toPath());
		final TextMessage text = receive("a1", "Load at depot", "Pick up 12 pallets", new Attachment(MimeType.IMAGE_PNG, Uri.fromFile(image), "truck"));
		// A message that has just been received has no read time yet.
		assertEquals(1, count(MessagingProviderInfo.TEXTMESSAGE_URI, "TMreadTime IS NULL"));

		// as a row of the inbox opens its thread
		Activity thread = Host.launch(new Intent("com.obrilio.android.intent.action.OPEN_THREAD",
				ContentUris.withAppendedId(MessagingProviderInfo.TEXTMESSAGE_BY_THREAD_URI, text.getThreadId())));
		// The thread is opened by its URI, which is the thread-by-message URI with this message's
		// thread id appended.
		assertTrue(thread instanceof MessageThreadActivity);
		assertTrue(Host.screen(thread).contains("Pick up 12 pallets"));
		// Run after the first screen check so that the attachment images, which appear later, are
		// loaded before they are counted.
		Host.run();
		LinearLayout images = (LinearLayout) thread.findViewById(MessagingIds.linAttachments);
		assertEquals(1, images.getChildCount());
		// A positive intrinsic width shows that the PNG was actually decoded, not just that an
		// empty ImageView was added.
		assertTrue(((ImageView) images.getChildAt(0)).getDrawable().getIntrinsicWidth() > 0);

		// the row is marked read a second after it was shown
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(Host.runUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return count(MessagingProviderInfo.TEXTMESSAGE_URI, "TMreadTime IS NOT NULL") == 1;
			}
		}, 10000));
	}

	@Test
	public void readingAMessageShowsItsTextAndOpensItsAttachment() throws Exception {
		// A small text file becomes a text/plain attachment, which the attachments button can
		// open.
		File note = new File(Host.app().getCacheDir(), "note.tmp");
		FileOutputStream out = new FileOutputStream(note);
		out.write("see you at the dock".getBytes("UTF-8"));
		out.close();
		TextMessage text = receive("a1", "Dock", "Go to dock 4",
				new Attachment(MimeType.TEXT_PLAIN, Uri.fromFile(note), "note"));

		// as the notification of a new message opens it
		Activity read = Host.launch(new Intent("com.obrilio.android.intent.action.READ_MESSAGE", text.getUri()));
		assertTrue(read instanceof ReadMessage);
		String screen = Host.screen(read);
		assertTrue(screen, screen.contains("Dock"));
		assertTrue(screen, screen.contains("Go to dock 4"));
		// "Depot" appears because the sender "1.2" matches HOME's fleet and box.
		assertTrue(screen, screen.contains("Depot"));
		View attachments = read.findViewById(MessagingIds.btnAttachments);
		assertEquals(View.VISIBLE, attachments.getVisibility());
		assertTrue(attachments.isEnabled());

		// tapped, it opens the attachment with its type; once its file is gone, it says so
		Cursor c = cr.query(MessagingProviderInfo.ATTACHMENT_URI, null, null, null, null);
		assertTrue(c.moveToFirst());
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(ContentUris.withAppendedId(
				MessagingProviderInfo.ATTACHMENT_URI, c.getInt(c.getColumnIndex("AID"))), "text/plain");
		File file = new File(c.getString(c.getColumnIndex("data")));
		c.close();
		attachments.performClick();
		// No activity here handles that Intent, so the host logs "no activity for" followed by its
		// URI. The log line proves that the click built exactly that Intent.
		assertTrue(Host.runUntil(() -> Host.log.contains("no activity for " + view.toUri(0)), 10000));
		// With the stored copy deleted, the second click must show the file-not-found toast
		// instead of trying to open it.
		assertTrue(file.delete());
		attachments.performClick();
		assertTrue(Host.runUntil(() -> read.getString(R.string.error_file_not_found).equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	@Test
	public void choosingANewDefaultDestinationLeavesOnlyIt() throws Exception {
		// A third destination, so that after HOME is removed two remain for the new-default
		// choice.
		destination(9, "Harbour", 4, 0);
		// Opens HOME's settings. Removing the current default is what forces the choice of another
		// one.
		new DestinationSettings().launch(Host.app(), HOME, "");
		Host.run();
		Host.current().findViewById(R.id.remove_destination_button).performClick();
		final AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// asked to choose the default among the two left, the driver picks Harbour
		assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != confirm, 10000));
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Host.run();
		// Exactly one default row is left, and it is DestID 9.
		assertEquals(1, count(MessagingProviderInfo.DESTINATION_URI, "isDefault = 1"));
		assertEquals(1, count(MessagingProviderInfo.DESTINATION_URI, "isDefault = 1 AND DestID = 9"));
	}

	private Activity openWriter() {
		return Host.launch(new Intent(Host.app(), WriteMessage.class));
	}

	@Test
	public void aWrittenMessageIsStoredAsPendingForItsDestination() throws Exception {
		Activity write = openWriter();
		Spinner destinations = (Spinner) write.findViewById(MessagingIds.destination_spinner);
		// Both destinations from setUp are offered. Index 1 is OTHER, as pendingTexts shows below.
		assertEquals(2, destinations.getCount());
		destinations.setSelection(1);
		((TextView) write.findViewById(MessagingIds.subjectView)).setText("Delay");
		((EditText) write.findViewById(MessagingIds.edtMessageField)).setText("Traffic jam, 20 minutes late");
		write.findViewById(MessagingIds.btnSend).performClick();
		Host.run();
		// Sending finishes the writer.
		assertTrue(write.isFinishing());

		// as the sending worker asks for what waits for a home base: destination, network, time
		assertEquals(Arrays.asList("Traffic jam, 20 minutes late"), pendingTexts(OTHER));
		assertEquals(Arrays.asList(), pendingTexts(HOME));
	}

	/** The bodies of the text messages waiting for a destination, loaded as SendMessagesWorker does. */
	private List<String> pendingTexts(final int destination) throws Exception {
		// The worker fills this list, and it is read only after onWorker returns.
		final List<String> texts = new ArrayList<String>();
		onWorker(new Work() {
			@Override
			public void run() throws Exception {
				// The path carries the destination id, then "1", then the current time in
				// milliseconds.
				Cursor c = cr.query(MessagingProviderInfo.PENDING_MESSAGE_ELIGIBLE_URI.buildUpon()
						.appendPath(String.valueOf(destination)).appendPath("1")
						.appendPath(String.valueOf(System.currentTimeMillis())).build(), null, null, null, null);
				try {
					while (c.moveToNext()) {
						Message message = new Message(c);
						message.getAllDetails(cr);
						// Only the first detail of each message is checked, and only if it is a
						// TextMessage. Other message types are skipped.
						if (message.getDetails().get(0) instanceof TextMessage) {
							texts.add(((TextMessage) message.getDetails().get(0)).getBody());
						}
					}
				} finally {
					c.close();
				}
			}
		});
		return texts;
	}

	@Test
	public void aMessageWithoutBodyCannotBeSent() throws Exception {
		Activity write = openWriter();
		View send = write.findViewById(MessagingIds.btnSend);
		((TextView) write.findViewById(MessagingIds.subjectView)).setText("Delay");
		// A subject alone is not enough, and a body of spaces still keeps Send disabled. A single
		// character enables it.
		assertFalse(send.isEnabled());
		((EditText) write.findViewById(MessagingIds.edtMessageField)).setText("   ");
		assertFalse(send.isEnabled());
		((EditText) write.findViewById(MessagingIds.edtMessageField)).setText("x");
		assertTrue(send.isEnabled());
	}

	/** Picks a number in the grid dialog that an add button opened, in a cell that a scrolled grid hands on from number 0. */
	private Activity pickNumber(Activity screen, int buttonId, int number) {
		// Opens the number dialog and takes its grid. Cell 0's view is then handed back as the
		// convertView for cell number, so the adapter has to rebind a reused view to the new
		// number before its button is clicked. Host.current returns the screen that click opened.
		screen.findViewById(buttonId).performClick();
		Host.run();
		AlertDialog grid = (AlertDialog) ShadowDialog.getLatestDialog();
		GridView cells = (GridView) shadowOf(grid).getView();
		View recycled = cells.getAdapter().getView(0, null, new FrameLayout(screen));
		cells.getAdapter().getView(number, recycled, new FrameLayout(screen)).findViewById(R.id.btnNumber).performClick();
		Host.run();
		return Host.current();
	}

	private static void enter(Activity screen, String key, String value) {
		// Calls the preference's change listener directly with the string value, as the preference
		// would after an edit.
		Preference preference = ((PreferenceActivity) screen).findPreference(key);
		preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
	}

	private static void saveOnBack(Activity screen) {
		// Back asks whether to save, and the positive button confirms. Host.run follows each step
		// so that the dialog appears and the save work runs.
		screen.onBackPressed();
		Host.run();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.run();
	}

	@Test
	public void addingADestinationAndItsConnectionWritesTheirRows() throws Exception {
		Activity activation = Host.launch(new Intent(Host.app(), Activation.class));
		// Number 3 becomes the new destination's DestID, as the count below checks.
		Activity destination = pickNumber(activation, R.id.add_destination_button, 3);
		assertTrue(destination instanceof DestinationSettingsActivity);
		enter(destination, "destination_name", "Harbour");
		enter(destination, "destination_destinationBoxID", "42");
		saveOnBack(destination);
		// Saving may finish later, so the row is polled for up to 5000 ms.
		assertTrue(Host.runUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return count(MessagingProviderInfo.DESTINATION_URI, "DestID = 3 AND name = ? AND destinationBoxID = 42", "Harbour") == 1;
			}
		}, 5000));

		// the destination's row in the list opens it again
		new DestinationSettings().launch(Host.app(), 3, "");
		Host.run();
		// Number 5 becomes the connection's ID, tied to destinationID 3.
		Activity detail = pickNumber(Host.current(), R.id.add_destination_detail_button, 5);
		assertTrue(detail instanceof DestinationDetailSettingsActivity);
		enter(detail, "destination_detail_ip", "127.0.0.1");
		// The four numeric connection fields are all set to "7".
		for (String key : new String[] {"pollingInterval", "tcp", "udp", "logGpsUdpTimes"}) {
			enter(detail, "destination_detail_" + key, "7");
		}
		enter(detail, "destination_detail_protocol", "1");
		enter(detail, "destination_detail_udpType", "1");
		saveOnBack(detail);
		// Confirms that the connection row was written with the chosen ID, the destination it
		// belongs to and the entered IP.
		assertTrue(Host.runUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return count(MessagingProviderInfo.DESTINATION_DETAIL_URI, "ID = 5 AND destinationID = 3 AND ip = ?", "127.0.0.1") == 1;
			}
		}, 5000));
	}
}
