package com.obrilio.android.t3.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.obrilio.android.host.Host;
import com.obrilio.android.host.HomeBaseSetup;
import com.obrilio.android.host.SampleQuestionPath;
import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;
import com.obrilio.android.lib.questionpath.HomebaseQueryCallback;
import com.obrilio.android.lib.questionpath.QPUpdateCallback;
import com.obrilio.android.lib.questionpath.QuestionPathHelper;
import com.obrilio.android.lib.questionpath.providers.QuestionPathContract;
import com.obrilio.android.lib.questionpath.providers.QuestionPathInfo;
import com.obrilio.android.messaging.services.MessagingPreferences;
import com.obrilio.android.messaging.services.MessagingService;
import com.obrilio.android.messaging.services.SignedOnMonitor;
import com.obrilio.android.t3.providers.QuestionPathLoader;
import com.obrilio.android.stubs.HomeBaseStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The question path update jobs, each from its start, with the home base stand-in reached through the app's
 * destination settings: listing the home base's question paths, downloading and importing the
 * sample question path, a second import, a zip without questionpath.xml, and a B0010000 list
 * request from the home base.
 */
@RunWith(RobolectricTestRunner.class)
public class QPUpdateServiceTest {
	/**
	 * Started per test on its own HTTP and UDP ports and closed in tearDown.
	 */
	private HomeBaseStandIn hb;
	private Context c;
	/**
	 * A one-element array, so that anonymous callbacks and the ResultReceiver can set it; JUnit
	 * builds a new instance per test, so it starts false in each.
	 */
	private final boolean[] done = new boolean[1];

	@Before
	public void setUp() throws Exception {
		Host.reset();
		// Drops a loader left from an earlier test, so the one fetched in
		// downloadsAndImportsTheSample reads this test's database.
		HomeBaseSetup.clear(QuestionPathLoader.class, "instance");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		hb = new HomeBaseStandIn(0, 0).start();
		c = Host.app();
		// Written before MessagingPreferences is re-created below, so the new instance reads fleet
		// 12 and box 34.
		c.getSharedPreferences("messaging_preferences", 0).edit().putInt("FLEETID", 12).putInt("BOXID", 34).commit();
		HomeBaseSetup.clear(MessagingPreferences.class, "INSTANCE");
		MessagingPreferences.getInstance(c);
		HomeBaseSetup.clear(SignedOnMonitor.class, "instance");
		SignedOnMonitor.getInstance(c);
		// an earlier test's destination may come back from the messaging settings' backup
		c.getContentResolver().delete(MessagingProviderInfo.DESTINATION_DETAIL_URI, null, null);
		c.getContentResolver().delete(MessagingProviderInfo.DESTINATION_URI, null, null);
		// The one destination, visible and marked as default and as the settings destination.
		ContentValues d = new ContentValues();
		d.put("DestID", 1); d.put("name", "HB"); d.put("visible", 1); d.put("isDefault", 1);
		d.put("destinationFleetID", 1); d.put("destinationBoxID", 1); d.put("settingsDestination", 1);
		c.getContentResolver().insert(MessagingProviderInfo.DESTINATION_URI, d);
		ContentValues dd = new ContentValues();
		dd.put("ID", 1); dd.put("destinationID", 1); dd.put("protocol", 1); dd.put("ip", "127.0.0.1");
		dd.put("tcp", hb.getHttpPort()); dd.put("udp", hb.getUdpPort()); dd.put("udpType", 1);
		dd.put("pollingInterval", 3600); dd.put("logGpsUdpTimes", 0);
		c.getContentResolver().insert(MessagingProviderInfo.DESTINATION_DETAIL_URI, dd);
	}

	@After
	public void tearDown() {
		hb.close();
	}

	@Test
	public void listsTheHomeBaseQuestionPaths() throws Exception {
		// One question path in the list, which the checks below expect as a single
		// QuestionPathInfo with id 5.
		hb.serveFile("/questionpath", file("qp.json", "{\"questionPaths\":[{\"ID\":5,\"name\":\"Sample\",\"version\":\"1.0\"}]}"));
		final List<QuestionPathInfo> got = new ArrayList<QuestionPathInfo>();
		// Both outcomes set done, so the wait ends either way; after an error got stays empty and
		// the size check fails.
		QuestionPathHelper.queryHomebase(c, new HomebaseQueryCallback() {
			public void onResult(boolean ok, Collection<QuestionPathInfo> qpInfos) {
				got.addAll(qpInfos);
				done[0] = true;
			}

			public void onError(Exception e) {
				done[0] = true;
			}
		});
		assertTrue(Host.runUntil(() -> done[0], 30000));
		assertTrue(hb.getRequests().contains("GET /questionpath"));
		assertEquals(1, got.size());
		assertEquals(Long.valueOf(5), got.get(0).getId());
		assertEquals("Sample", got.get(0).getName());
		assertEquals("1.0", got.get(0).getVersion());
	}

	@Test
	public void downloadsAndImportsTheSample() throws Exception {
		// The sample zip with its questionpath.xml, served as question path 5.
		hb.serveFile("/questionpath/5", SampleQuestionPath.zip("sample.zip", true, "", ""));
		QuestionPathHelper.updateQuestionPath(new Handler(Looper.getMainLooper()), c, "5", callback());
		assertTrue(Host.runUntil(() -> done[0], 60000));
		assertTrue(hb.getRequests().contains("GET /questionpath/5"));
		assertEquals(1, count(QuestionPathContract.questionPathUri, null, null));
		// The expected count is taken from the sample itself, so the test follows changes to it.
		assertEquals(inSample("<form "), count(QuestionPathContract.formUri, null, null));
		assertEquals(inSample("<recordtype "), count(QuestionPathContract.recordUri, null, null));
		assertEquals(2, count(QuestionPathContract.listJoinEntryUri, "lnName =?", "reasons"));
		assertEquals("main", value("starting_form"));
		// the form that signs the user on becomes the logon form
		assertEquals("logon", value("logonuser_form"));
		Cursor icon = c.getContentResolver().query(QuestionPathContract.iconUri, new String[] { "name", "url" }, null, null, null);
		assertTrue(icon.moveToFirst());
		assertEquals("truck", icon.getString(0));
		assertTrue(new File(icon.getString(1)).isFile());
		icon.close();
		// the home base hears of the new question path
		assertTrue(Host.runUntil(() -> posted("B0010003"), 30000));
		QuestionPathLoader loader = QuestionPathLoader.getInstance(c);
		// The loader's title is waited for rather than read at once.
		assertTrue(Host.runUntil(() -> "Sample".equals(loader.getTitle()), 10000));
		assertEquals("1.0", loader.getVersion());
	}

	@Test
	public void aSecondImportReplacesTheFirst() throws Exception {
		// The same zip twice: the second import must replace the first, not add to it.
		File zip = SampleQuestionPath.zip("sample.zip", true, "", "");
		importZip(zip);
		Cursor first = c.getContentResolver().query(QuestionPathContract.questionPathUri, new String[] { "ID" }, null, null, null);
		first.moveToFirst();
		long firstId = first.getLong(0);
		first.close();
		importZip(zip);
		Cursor qp = c.getContentResolver().query(QuestionPathContract.questionPathUri, new String[] { "ID" }, null, null, null);
		assertEquals(1, qp.getCount());
		qp.moveToFirst();
		// A new ID shows the row was replaced, not updated in place.
		assertTrue(qp.getLong(0) != firstId);
		qp.close();
		assertEquals(inSample("<form "), count(QuestionPathContract.formUri, null, null));
		assertEquals(2, count(QuestionPathContract.listJoinEntryUri, "lnName =?", "reasons"));
		assertEquals(1, count(QuestionPathContract.iconUri, null, null));
		// The first question path's image directory is gone with it.
		assertTrue(!new File(c.getDir("images", 0), String.valueOf(firstId)).exists());
	}

	@Test
	public void refusesAZipWithoutQuestionPath() throws Exception {
		// importZip ends its wait only on result code 1, so the refused import must still report
		// that code for this test to pass.
		importZip(SampleQuestionPath.zip("broken.zip", false, "", ""));
		assertEquals(0, count(QuestionPathContract.questionPathUri, null, null));
		assertEquals(0, count(QuestionPathContract.formUri, null, null));
		assertEquals(0, count(QuestionPathContract.listEntryUri, null, null));
	}

	@Test
	public void storesTheListsThatTheHomeBaseNames() throws Exception {
		// A descriptor naming the one file to fetch under /lists.
		hb.serveFile("/lists", file("descriptor.xml", "<filetransfer><getfile path=\"/lists/delays.xml\"/></filetransfer>"));
		hb.serveFile("/lists/delays.xml", file("delays.xml",
				"<lists><list name=\"delays\"><listitem value=\"1\" label=\"Traffic|Stau\"/>"
						+ "<listitem value=\"2\" label=\"Weather|Wetter\"/></list></lists>"));
		hb.queueMessage(21, "{\"hbmsg\":{\"ID\":\"21\",\"sourceID\":\"1.1\",\"msgType\":\"setting\",\"creation\":\"2026-12-16T10:00:00Z\","
				+ "\"setting\":{\"action\":\"write\",\"devb\":\"B0010000\",\"block\":[{\"index\":0,\"parameters\":[\"0\",\"0\",\"/lists\"]}]}}}");
		c.startService(new Intent(c, MessagingService.class));
		// B0010002 is the app's answer to the B0010000 request.
		assertTrue(Host.runUntil(() -> posted("B0010002"), 60000));
		assertTrue(hb.getRequests().contains("GET /lists/delays.xml"));
		assertEquals(2, count(QuestionPathContract.listJoinEntryUri, "lnName =?", "delays"));
		String answer = null;
		// Keeps the last matching message.
		for (String m : hb.getPostedMessages()) {
			if (m.contains("B0010002")) {
				answer = m;
			}
		}
		assertTrue(answer, answer.contains("\"2\"") && answer.contains("delays"));
	}

	// ------------------------------------------------------------------------------------------

	private QPUpdateCallback callback() {
		return new QPUpdateCallback() {
			public void onUpdateResult(boolean success) {
				done[0] = true;
			}

			public void onInfo(String info) {
			}
		};
	}

	/** UPDATE_QP with the zip as the intent's data, as a local import is started. */
	private void importZip(File zip) {
		// Reset on each call, as aSecondImportReplacesTheFirst imports twice.
		done[0] = false;
		Intent i = new Intent("com.obrilio.android.intent.action.UPDATE_QP", Uri.fromFile(zip));
		i.setClassName(c, QPUpdateService.class.getName());
		// With a null handler the result is delivered on the sending thread; codes other than 1
		// are ignored, so a failed import shows only as the 60-second wait timing out.
		i.putExtra("resultreceiver", new android.os.ResultReceiver(null) {
			@Override
			protected void onReceiveResult(int resultCode, android.os.Bundle resultData) {
				if (resultCode == 1) {
					done[0] = true;
				}
			}
		});
		c.startService(i);
		assertTrue(Host.runUntil(() -> done[0], 60000));
	}

	private boolean posted(String part) {
		for (String m : hb.getPostedMessages()) {
			if (m.contains(part)) {
				return true;
			}
		}
		return false;
	}

	private int count(Uri uri, String selection, String arg) {
		// A null arg gives no selection arguments, so with a null selection every row is counted.
		Cursor cur = c.getContentResolver().query(uri, null, selection, arg == null ? null : new String[] { arg }, null);
		try {
			return cur.getCount();
		} finally {
			cur.close();
		}
	}

	private String value(String variable) {
		Cursor cur = c.getContentResolver().query(QuestionPathContract.variableUri, new String[] { "currentValue" }, "name =?",
				new String[] { variable }, null);
		try {
			// Null when no variable of that name exists.
			return cur.moveToFirst() ? cur.getString(0) : null;
		} finally {
			cur.close();
		}
	}

	private File file(String name, String text) throws Exception {
		File f = new File(c.getCacheDir(), name);
		// Encoded as ISO-8859-1, the same charset inSample uses when reading the sample.
		Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
		return f;
	}

	/** How often a tag opens in the sample's questionpath.xml. */
	private int inSample(String tag) throws Exception {
		String xml = new String(Files.readAllBytes(new File(SampleQuestionPath.dir(), "questionpath.xml").toPath()), "ISO-8859-1");
		// The limit of -1 keeps trailing empty pieces, so pieces minus one counts every
		// occurrence: "a<form b<form " splits into "a", "b" and "", giving 2.
		return xml.split(tag, -1).length - 1;
	}
}
