package com.obrilio.android.messaging.services;

import static com.obrilio.android.host.HomeBaseSetup.count;
import static com.obrilio.android.host.HomeBaseSetup.posted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;

import com.obrilio.android.host.HomeBaseSetup;
import com.obrilio.android.host.Host;
import com.obrilio.android.lib.messaging.providers.Message;
import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;
import com.obrilio.android.lib.messaging.providers.StoreMessageHelper;
import com.obrilio.android.lib.messaging.providers.TextMessage;
import com.obrilio.android.lib.messaging.services.BugReportSender;
import com.obrilio.android.lib.messaging.services.GenericHttpResultListener;
import com.obrilio.android.lib.messaging.services.MessagingServiceHelper;
import com.obrilio.android.stubs.HomeBaseStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Messaging with the home base, run from the app's own entries against the home base
 * stand-in, which the app reaches through its destination settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingServicesTest {

	private static final long WAIT = 30000;

	private Context context;
	private HomeBaseStandIn homeBase;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		context = Host.app();
		HomeBaseSetup.resetSingletons(context);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		homeBase = new HomeBaseStandIn(0, 0).start();

		HomeBaseSetup.connect(context, homeBase, 1);
	}

	@After
	public void tearDown() {
		// the work this test started ends here, so that none of it reaches the next test's providers
		HomeBaseCommunicator.getInstance().stop();
		Host.run();
		homeBase.close();
	}

	/** Starts the messaging service as CharterApplication does, and lets it sign on and poll once. */
	private void startMessaging() {
		context.startService(new Intent(context, MessagingService.class));
		assertTrue("first poll", Host.runUntil(() -> homeBase.getUdpPolls() > 0, WAIT));
	}

	private static String text(String id, String subject) {
		return "{\"hbmsg\":{\"ID\":\"" + id + "\",\"sourceID\":\"7.8\",\"msgType\":\"text\",\"creation\":\"2026-12-16T10:00:00Z\","
				+ "\"txt\":{\"ID\":\"" + id + "\",\"subject\":\"" + subject + "\",\"body\":\"World\",\"reqReadReceipt\":false}}}";
	}

	private static String setting(String id, String action, String block) {
		return "{\"hbmsg\":{\"ID\":\"" + id + "\",\"sourceID\":\"7.8\",\"msgType\":\"setting\",\"creation\":\"2026-12-16T10:00:00Z\","
				+ "\"setting\":{\"action\":\"" + action + "\",\"devb\":\"52100001\",\"block\":[" + block + "]}}}";
	}

	/** A poll finds a queued text message: it is fetched, stored in the inbox and confirmed. */
	@Test
	public void receivesQueuedTextMessage() {
		homeBase.queueMessage(17, text("17", "Hello"));
		assertEquals(0, TextMessage.getAll(context.getContentResolver(), true).size());

		startMessaging();

		assertTrue(Host.runUntil(() -> homeBase.getQueuedCount() == 0
				&& TextMessage.getAll(context.getContentResolver(), true).size() == 1, WAIT));
		assertTrue(homeBase.getRequests().contains("PUT /messages/17"));
		assertEquals(1, count(context, MessagingProviderInfo.TEXTMESSAGE_URI, "direction = ? AND TMsubject = ?", "1", "Hello"));
	}

	/** A text message with fields the app doesn't know, plain and nested, is still stored with its subject and body. */
	@Test
	public void textMessageWithUnknownFieldsIsKept() {
		homeBase.queueMessage(22, text("22", "Hello").replace("\"creation\"", "\"note\":\"x\",\"creation\"")
				.replace("\"body\"", "\"meta\":{\"a\":1},\"body\""));

		startMessaging();

		assertTrue(Host.runUntil(() -> homeBase.getQueuedCount() == 0
				&& TextMessage.getAll(context.getContentResolver(), true).size() == 1, WAIT));
		assertEquals(1, count(context, MessagingProviderInfo.TEXTMESSAGE_URI, "TMsubject = ? AND TMtext = ?", "Hello", "World"));
		assertEquals(null, posted(homeBase, "Error processing message"));
	}

	/** A text message stored for sending is posted to the home base and no longer pending. */
	@Test
	public void sendsStoredMessage() {
		startMessaging();

		StoreMessageHelper.execute(context, new Message(new TextMessage("Driver note", "On my way")));

		assertTrue(Host.runUntil(() -> posted(homeBase, "Driver note") != null, WAIT));
		assertTrue(posted(homeBase, "Driver note").contains("\"sourceID\":\"12.34\""));
		assertTrue(Host.runUntil(() -> count(context, MessagingProviderInfo.MESSAGE_URI, "direction = ? AND status <> ?", "0", "2") == 0, WAIT));
	}

	/** A READ of the destination block is answered with the rows; a WRITE changes them and is confirmed. */
	@Test
	public void answersDestinationSettingMessages() {
		homeBase.queueMessage(18, setting("18", "read", ""));
		homeBase.queueMessage(19, setting("19", "write", "{\"index\":1,\"parameters\":[\"7\",\"8\",\"HB2\",\"1\",\"1\"]}"));

		startMessaging();

		assertTrue(Host.runUntil(() -> posted(homeBase, "\"replyTo\":18") != null && posted(homeBase, "\"replyTo\":19") != null, WAIT));
		String answer = posted(homeBase, "\"replyTo\":18");
		assertTrue(answer, answer.contains("\"devb\":\"52100001\"") && answer.contains("\"parameters\":[\"7\",\"8\","));
		assertTrue(posted(homeBase, "\"replyTo\":19").contains("\"msgType\":\"writeConfirmation\""));
		assertEquals(1, count(context, MessagingProviderInfo.DESTINATION_JOINLESS_URI, "name = ?", "HB2"));
	}

	/** Ten READs in one poll queue at the settings service, and each gets its answer. */
	@Test
	public void answersEveryReadOfOnePoll() {
		for (int id = 30; id < 40; id++) {
			homeBase.queueMessage(id, setting(String.valueOf(id), "read", ""));
		}

		startMessaging();

		for (int id = 30; id < 40; id++) {
			String replyTo = "\"replyTo\":" + id;
			assertTrue(replyTo, Host.runUntil(() -> posted(homeBase, replyTo) != null, WAIT));
		}
	}

	/** A READALL reaches every settings receiver, and each settings service answers with its blocks. */
	@Test
	public void answersReadAllFromEverySettingsService() {
		homeBase.queueMessage(41, setting("41", "readAll", ""));

		startMessaging();

		for (String block : new String[] { "5210", "11400", "B002", "7011", "6011" }) {
			String devb = "\"devb\":\"" + block;
			assertTrue(devb, Host.runUntil(() -> posted(homeBase, devb) != null, WAIT));
		}
	}

	/** A READ of a block that no settings service takes is answered with a bug report. */
	@Test
	public void readOfUnknownBlockIsReported() {
		homeBase.queueMessage(21, setting("21", "read", "").replace("52100001", "52109999"));

		startMessaging();

		assertTrue(Host.runUntil(() -> posted(homeBase, "Settings device block does not exist: 52109999") != null, WAIT));
	}

	/** A generic GET from another area returns the home base's body. */
	@Test
	public void genericGetReturnsBody() throws Exception {
		File body = new File(context.getCacheDir(), "questionpath.json");
		Files.write(body.toPath(), "[\"qp1\"]".getBytes(StandardCharsets.UTF_8));
		homeBase.serveFile("/questionpath", body);
		startMessaging();

		AtomicReference<String> result = new AtomicReference<String>();
		MessagingServiceHelper.genericGet(context, 0, 0, "/questionpath", null, null, new GenericHttpResultListener() {
			public void onResult(String r) {
				result.set(r);
			}

			public void onFileResult(Uri uri) {
				result.set("file " + uri);
			}

			public void onError(int code, String reason) {
				result.set("error " + code + " " + reason);
			}

			public void onProgress(int percent) {
			}
		});

		assertTrue(Host.runUntil(() -> result.get() != null, WAIT));
		assertEquals("[\"qp1\"]", result.get());
	}

	/** A queued mass-memory file is uploaded with PUT when the connection changes, then moved and dequeued. */
	@Test
	public void uploadsQueuedFile() throws Exception {
		startMessaging();
		File dir = new File(Environment.getExternalStorageDirectory(), "obrilio_t3/MassMemory");
		dir.mkdirs();
		File file = new File(dir, "mm1.ddd");
		Files.write(file.toPath(), "MASS".getBytes(StandardCharsets.UTF_8));
		ContentValues row = new ContentValues();
		row.put("fileUri", file.getAbsolutePath());
		row.put("fileType", 1);
		row.put("uploadDir", "/upload/");
		row.put("preferredNetwork", 1);
		row.put("maxHoldTime", 0L);
		context.getContentResolver().insert(MessagingProviderInfo.MASSMEMORYFILES_URI, row);

		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

		assertTrue(Host.runUntil(() -> count(context, MessagingProviderInfo.MASSMEMORYFILES_URI, null) == 0, WAIT));
		assertArrayEquals("MASS".getBytes(StandardCharsets.UTF_8), homeBase.getUploads().get("/upload/mm1.ddd"));
		assertTrue(new File(dir, "uploaded/mm1.ddd").exists());
	}

	/** A bug report becomes a diagnostic message sent to the home base. */
	@Test
	public void bugReportBecomesDiagnosticMessage() {
		startMessaging();

		assertTrue(BugReportSender.sendBugReport(context, 5000, 1, 2, "test bug report"));

		assertTrue(Host.runUntil(() -> posted(homeBase, "test bug report") != null, WAIT));
		assertTrue(posted(homeBase, "test bug report").contains("\"msgType\":\"diagnostic\""));
	}

	/** A message of an unknown type is confirmed and reported to the home base, and the service lives on. */
	@Test
	public void unknownMessageTypeIsConfirmedAndReported() {
		homeBase.queueMessage(20, "{\"hbmsg\":{\"ID\":\"20\",\"sourceID\":\"7.8\",\"msgType\":\"bogus\",\"creation\":\"2026-12-16T10:00:00Z\"}}");

		startMessaging();

		assertTrue(Host.runUntil(() -> posted(homeBase, "Error processing message") != null, WAIT));
		assertEquals(0, homeBase.getQueuedCount());
		assertTrue(homeBase.getRequests().contains("PUT /messages/0"));
	}

	/** With the home base down, a message stays pending, the home base is retried later and the loss is told. */
	@Test
	public void homeBaseDownIsRetriedLater() {
		startMessaging();
		HomeBase main = HomeBaseCommunicator.getInstance().getMainHomeBase();
		assertTrue(Host.runUntil(() -> main.connectionManager.connected
				&& count(context, MessagingProviderInfo.PENDING_MESSAGE_URI, null) == 0, WAIT));
		homeBase.close();

		BugReportSender.sendBugReport(context, 5000, 1, 2, "while down");

		assertTrue(Host.runUntil(() -> main.state == ConnectionState.retrying, WAIT));
		assertFalse(main.shouldRetry());
		assertEquals(1, count(context, MessagingProviderInfo.PENDING_MESSAGE_URI, null));
		List<Intent> broadcasts = shadowOf(Host.app()).getBroadcastIntents();
		boolean lost = false;
		for (Intent intent : broadcasts) {
			lost |= "com.obrilio.android.services.messaging.CONNECTION_LOST".equals(intent.getAction());
		}
		assertTrue("CONNECTION_LOST", lost);
	}
}
