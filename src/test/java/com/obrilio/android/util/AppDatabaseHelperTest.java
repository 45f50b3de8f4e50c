package com.obrilio.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obrilio.android.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The version steps that the app's databases (homescreen 1, usermanagement 4, questionpath 7) rest
 * on: a new database gets its schema and then every step from version 1, an older one only the
 * steps from its own version, each reported once the upgrade is committed, and a failing step
 * leaves the database as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseHelperTest {

	/** A helper whose steps from version 2 add a column, as a subclass's onBeforeUpgrade does. */
	private static class StepHelper extends AppDatabaseHelper {
		final List<String> calls = new ArrayList<String>();
		final int failingStep;

		StepHelper(Context context, int version, int failingStep) {
			super(context, "steps", version);
			this.failingStep = failingStep;
		}

		@Override
		protected boolean onCreateSchema(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE item (ID INTEGER PRIMARY KEY)");
			calls.add("schema");
			return true;
		}

		@Override
		protected void onBeforeUpgrade(int oldVersion, SQLiteDatabase db, int newVersion) {
			super.onBeforeUpgrade(oldVersion, db, newVersion);
			calls.add("step " + oldVersion + "-" + newVersion);
			if (oldVersion >= 2) {
				db.execSQL("ALTER TABLE item ADD COLUMN c" + newVersion + " TEXT");
			}
			if (newVersion == failingStep) {
				throw new SQLException("step " + newVersion + " fails");
			}
		}

		@Override
		public void onVersionUpgraded(int targetVersion) {
			calls.add("upgraded " + targetVersion);
		}

		@Override
		public void onMigrationFailed(int targetVersion, String message) {
			calls.add("failed " + targetVersion + ": " + message);
		}

		@Override
		public void onVersionSet(int version) {
			calls.add("set " + version);
		}
	}

	@Test
	public void aDatabaseIsBroughtToItsVersionStepByStep() {
		Context context = Host.app();

		StepHelper created = new StepHelper(context, 2, 0);
		created.getWritableDatabase().close();
		assertEquals("[schema, step 1-2, upgraded 2, set 2]", created.calls.toString());

		StepHelper upgraded = new StepHelper(context, 4, 0);
		SQLiteDatabase db = upgraded.getWritableDatabase();
		assertEquals("[step 2-3, step 3-4, upgraded 3, upgraded 4]", upgraded.calls.toString());
		assertEquals(4, db.getVersion());
		assertEquals("[ID, c3, c4]", columns(db));
		db.close();
	}

	@Test
	public void aFailingStepIsReportedAndLeavesTheDatabaseAsItWas() {
		Context context = Host.app();
		new StepHelper(context, 2, 0).getWritableDatabase().close();

		StepHelper failing = new StepHelper(context, 4, 4);
		try {
			failing.getWritableDatabase();
			fail("the failing step was passed over");
		} catch (SQLException expected) {
		}
		// no step of the rolled-back upgrade is reported as done
		assertEquals("[step 2-3, step 3-4, failed 4: step 4 fails]", failing.calls.toString());

		SQLiteDatabase db = new StepHelper(context, 2, 0).getReadableDatabase();
		assertEquals(2, db.getVersion());
		assertEquals("[ID]", columns(db));
		db.close();
	}

	private static String columns(SQLiteDatabase db) {
		Cursor c = db.rawQuery("SELECT * FROM item", null);
		try {
			return java.util.Arrays.toString(c.getColumnNames());
		} finally {
			c.close();
		}
	}
}
