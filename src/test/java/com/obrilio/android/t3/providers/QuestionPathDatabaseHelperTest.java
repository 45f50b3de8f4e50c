package com.obrilio.android.t3.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obrilio.android.host.Host;
import com.obrilio.android.lib.questionpath.providers.QuestionPathContract;
import com.obrilio.android.t3.services.QPUpdateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * The upgrade steps of the questionpath database that an installed question path rests on when
 * the app is updated: from version 2, step 3 registers the icon files of the active question
 * path, step 4 moves its variables from the preferences into the database, and the step from 6
 * gives the form that signs a user on its variable and marks its record noactivity.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionPathDatabaseHelperTest {
	private Context c;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		java.lang.reflect.Field f = QuestionPathLoader.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		c = Host.app();
	}

	@Test
	public void upgradesAVersion2DatabaseWithItsQuestionPath() throws Exception {
		File path = c.getDatabasePath("questionpath");
		assertFalse(path.exists());
		path.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
		new QuestionPathDatabaseHelper(c).onCreateSchema(db);
		ContentValues qp = new ContentValues();
		qp.put("title", "Sample"); qp.put("qpVersion", "1.0"); qp.put("qpActive", 1);
		long qpId = db.insert("questionPath", null, qp);
		ContentValues record = new ContentValues();
		record.put("qpId", qpId); record.put("name", "signon"); record.put("body", "<recordtype name=\"signon\" recordid=\"8\"/>");
		long recordId = db.insert("record", null, record);
		ContentValues form = new ContentValues();
		form.put("qpId", qpId); form.put("name", "logon"); form.put("recordId", recordId);
		form.put("body", "<form name=\"logon\"><event type=\"stored\"><action type=\"logonuser\" user=\"x\"/></event></form>");
		db.insert("form", null, form);
		db.setVersion(2);
		db.close();
		File images = QPUpdateService.getImageDirectory(c, qpId);
		Files.write(new File(images, "truck.png").toPath(), new byte[] { 1 });
		c.getSharedPreferences("QuestionPathVariables_" + qpId + "_defaults", 0).edit().putString("speed", "50").putString("lang", "0").commit();
		c.getSharedPreferences("QuestionPathVariables_" + qpId, 0).edit().putString("speed", "80").commit();

		// the first use of the provider opens the database and runs the steps
		assertEquals("logon", value("logonuser_form", "currentValue"));
		assertTrue(body().contains("noactivity=\"true\""));
		assertTrue(Host.runUntil(() -> "80".equals(value("speed", "currentValue")) && iconUrl() != null, 10000));
		assertEquals("50", value("speed", "defaultValue"));
		assertEquals("0", value("lang", "currentValue"));
		assertTrue(c.getSharedPreferences("QuestionPathVariables_" + qpId, 0).getAll().isEmpty());
		assertEquals(new File(images, "truck.png").getAbsolutePath(), iconUrl());
	}

	private String value(String name, String column) {
		return first(QuestionPathContract.variableUri, column, "name =?", name);
	}

	private String body() {
		return first(QuestionPathContract.recordUri, "body", "name =?", "signon");
	}

	private String iconUrl() {
		return first(QuestionPathContract.iconUri, "url", "name =?", "truck");
	}

	private String first(android.net.Uri uri, String column, String selection, String arg) {
		Cursor cur = c.getContentResolver().query(uri, new String[] { column }, selection, new String[] { arg }, null);
		try {
			return cur.moveToFirst() ? cur.getString(0) : null;
		} finally {
			cur.close();
		}
	}
}
