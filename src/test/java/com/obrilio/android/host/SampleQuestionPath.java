package com.obrilio.android.host;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The sample question path of the tests (src/test/resources/questionpath/sample): zipped as the
 * home base serves it, and imported as the app's own update service does.
 */
public final class SampleQuestionPath {

	private SampleQuestionPath() {
	}

	/** The folder that holds the sample. */
	public static File dir() throws Exception {
		return new File(SampleQuestionPath.class.getResource("/questionpath/sample/questionpath.xml").toURI()).getParentFile();
	}

	/**
	 * Zips the sample into the app's cache under the given name, with one piece of its
	 * questionpath.xml replaced, or without questionpath.xml if asked.
	 */
	public static File zip(String name, boolean withQuestionPath, String from, String to) throws Exception {
		File zip = new File(Host.app().getCacheDir(), name);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		for (String entry : new String[] { "questionpath.xml", "lists/reasons.xml", "resources/truck.png" }) {
			if (withQuestionPath || !entry.equals("questionpath.xml")) {
				out.putNextEntry(new ZipEntry(entry));
				byte[] bytes = Files.readAllBytes(new File(dir(), entry).toPath());
				if (entry.equals("questionpath.xml")) {
					bytes = new String(bytes, "ISO-8859-1").replace(from, to).getBytes("ISO-8859-1");
				}
				out.write(bytes);
				out.closeEntry();
			}
		}
		out.close();
		return zip;
	}

	/**
	 * Zips the sample, with one piece of its questionpath.xml replaced, and imports it as the app's
	 * own update service does.
	 */
	public static void importSample(String from, String to) throws Exception {
		final boolean[] done = new boolean[1];
		Intent i = new Intent("com.obrilio.android.intent.action.UPDATE_QP");
		i.setClassName(Host.app(), "com.obrilio.android.t3.services.QPUpdateService");
		i.setData(Uri.fromFile(zip("sample.zip", true, from, to)));
		i.putExtra("resultreceiver", new ResultReceiver(null) {
			@Override
			protected void onReceiveResult(int code, Bundle data) {
				done[0] |= code == 1;
			}
		});
		Host.app().startService(i);
		assertTrue(Host.runUntil(() -> done[0], 30000));
		Host.run();
	}
}
