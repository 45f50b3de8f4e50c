package com.obrilio.android.util;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's database helpers. A new database gets its tables from onCreateSchema and is
 * then brought from version 1 to its version one step at a time, as an older database is:
 * each step from version n to n + 1 runs onBeforeUpgrade(n, db, n + 1) in the open transaction,
 * and is reported through onVersionUpgraded(n + 1) once the whole upgrade is committed and the
 * database is open (the hooks may use the database through its provider). A failing step is
 * reported through onMigrationFailed and rolls the whole upgrade back.
 */
public abstract class AppDatabaseHelper extends SQLiteOpenHelper
{
	private final Context context;
	private final String name;
	private final int version;
	/** Steps done by the open that runs now, reported once it has returned the database. */
	private final List<Integer> upgradedVersions = new ArrayList<Integer>();
	private boolean versionSet;

	public AppDatabaseHelper(Context context, String name, int version)
	{
		super(context, name, null, version);
		this.context = context;
		this.name = name;
		this.version = version;
	}

	public Context getContext()
	{
		return context;
	}

	/**
	 * Quotes a string as an SQL string literal.
	 */
	public static String quoteString(String value)
	{
		return DatabaseUtils.sqlEscapeString(value);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		if (!onCreateSchema(db))
		{
			onMigrationFailed(1, "Schema of " + name + " not created");
			throw new SQLiteException("Schema of " + name + " not created");
		}
		upgrade(db, 1, version);
		versionSet = true;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		upgrade(db, oldVersion, newVersion);
	}

	private void upgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		for (int step = oldVersion; step < newVersion; step++)
		{
			try
			{
				onBeforeUpgrade(step, db, step + 1);
			}
			catch (RuntimeException e)
			{
				upgradedVersions.clear();
				onMigrationFailed(step + 1, e.getMessage());
				throw e;
			}
			upgradedVersions.add(step + 1);
		}
	}

	@Override
	public SQLiteDatabase getWritableDatabase()
	{
		SQLiteDatabase db = super.getWritableDatabase();
		reportVersions();
		return db;
	}

	@Override
	public SQLiteDatabase getReadableDatabase()
	{
		SQLiteDatabase db = super.getReadableDatabase();
		reportVersions();
		return db;
	}

	private void reportVersions()
	{
		List<Integer> upgraded;
		boolean set;
		synchronized (this)
		{
			upgraded = new ArrayList<Integer>(upgradedVersions);
			upgradedVersions.clear();
			set = versionSet;
			versionSet = false;
		}
		for (Integer upgradedVersion : upgraded)
		{
			onVersionUpgraded(upgradedVersion);
		}
		if (set)
		{
			onVersionSet(version);
		}
	}

	/**
	 * Creates the tables of a new database; the upgrade steps from version 1 then run over them.
	 * 
	 * @return false when the schema could not be created
	 */
	protected abstract boolean onCreateSchema(SQLiteDatabase db);

	/**
	 * One upgrade step, from oldVersion to newVersion = oldVersion + 1. Subclasses change the
	 * schema and data here.
	 */
	protected void onBeforeUpgrade(int oldVersion, SQLiteDatabase db, int newVersion)
	{
		Log.i("AppDatabaseHelper", String.format("Upgrading %s from %d to %d", name, oldVersion, newVersion));
	}

	/**
	 * Called after the step to targetVersion succeeded, once the upgrade is committed.
	 */
	public abstract void onVersionUpgraded(int targetVersion);

	/**
	 * Called when the step to targetVersion failed.
	 */
	public abstract void onMigrationFailed(int targetVersion, String message);

	/**
	 * Called once a new database stands at its version.
	 */
	public abstract void onVersionSet(int version);
}
