/*
 * Robolectric tests of the update check that runs when the app starts, each against an
 * UpdateServerStandIn that offers a version number and an apk file. A newer version is downloaded
 * to external storage and an install intent is sent, the same version leaves nothing behind, and
 * with no server the failure is only logged and the app stays on the pre-activation screen.
 */
package com.obrilio.android.charterapp.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.obrilio.android.charterapp.activities.PreActivationActivity;
import com.obrilio.android.host.Host;
import com.obrilio.android.stubs.UpdateServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** The update check that CharterActivity's start runs, against the update server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	/**
	 * The bytes the server offers; the downloaded file must hold exactly these.
	 */
	private static final byte[] APK = "new app".getBytes();
	/**
	 * Kept in a field so tearDown can close the server after each test, also after a failed one.
	 */
	private UpdateServerStandIn server;

	@Before
	public void setUp() {
		Host.reset();
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.close();
		}
	}

	private void publish(String version) throws Exception {
		// The key store path comes from the system property "update.server.store"; the server
		// offers the given version with the apk under that file name, on port 443.
		server = new UpdateServerStandIn(new File(System.getProperty("update.server.store")), "changeit".toCharArray(), 443)
				.serve(version, "CharterApp.apk", APK).start();
	}

	/**
	 * Scans Robolectric's ShadowLog for the tag and matches when text is a substring of any
	 * message.
	 */
	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Wraps logged in a Callable so Host.runUntil can poll it.
	 */
	private static Callable<Boolean> logs(final String tag, final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return logged(tag, text);
			}
		};
	}

	@Test
	public void newerVersionIsDownloadedAndOfferedForInstall() throws Exception {
		// "3" is newer than the installed version, which sameVersionDownloadsNothing shows to be
		// "2".
		publish("3");
		final File apk = new File(Environment.getExternalStorageDirectory(), "CharterApp.apk");

		Host.launch();
		// Waits, up to a limit of 20000, until the log holds the install intent for the apk.
		assertTrue(Host.runUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Host.log.toString().contains("CharterApp.apk#Intent;type=application/vnd.android.package-archive");
			}
		}, 20000));

		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
		// Robolectric has no activity for the install intent, so the log records it as unhandled;
		// the full file Uri proves the intent points at the file just downloaded.
		assertTrue(Host.log.toString(), Host.log.toString().contains("no activity for file://" + apk.getPath() + "#Intent;type=application/vnd.android.package-archive"));
	}

	@Test
	public void sameVersionDownloadsNothing() throws Exception {
		publish("2");

		Host.launch();
		// The log of the published version "2.0" shows the check has run; Host.run then lets any
		// work it queued finish before the asserts.
		assertTrue(Host.runUntil(logs("DownloadService", "published version: 2.0"), 20000));
		Host.run();

		assertFalse(new File(Environment.getExternalStorageDirectory(), "CharterApp.apk").exists());
		assertFalse(Host.log.toString(), Host.log.toString().contains("application/vnd.android.package-archive"));
	}

	@Test
	public void serverDownIsLoggedAndTheAppGoesOn() {
		// No server is published in this test, so the check fails and is expected to log
		// "Unexpected exception".
		Host.launch();
		assertTrue(Host.runUntil(logs("DownloadService", "Unexpected exception"), 20000));

		// The JSON parsing also logs an exception, and the app still stays on the pre-activation
		// screen.
		assertTrue(logged("JSONParser", "Exception"));
		assertTrue(Host.current() instanceof PreActivationActivity);
	}
}
