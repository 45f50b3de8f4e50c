package com.obrilio.android.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Watches some columns of a table's rows and tells a RowChangeListener which rows (by their key
 * column) were inserted, changed or deleted. Updates are compared with a snapshot of the
 * watched columns taken before (refreshSnapshot) and after (captureSnapshot) the update.
 */
public class CursorWatcher
{
	private final SQLiteOpenHelper openHelper;
	private final List<String> watchedColumns;
	private final String keyColumn;
	private final RowChangeListener listener;
	private final String blockId;
	private final String[] projection;

	private Map<Integer, List<String>> before;
	private Map<Integer, List<String>> after;

	public CursorWatcher(SQLiteOpenHelper openHelper, List<String> watchedColumns, String keyColumn,
			RowChangeListener listener, String blockId)
	{
		this.openHelper = openHelper;
		this.watchedColumns = watchedColumns;
		this.keyColumn = keyColumn;
		this.listener = listener;
		this.blockId = blockId;
		final List<String> columns = new ArrayList<String>();
		columns.add(keyColumn);
		columns.addAll(watchedColumns);
		projection = columns.toArray(new String[columns.size()]);
	}

	/**
	 * Reports an inserted row when its values hold the key and a watched column.
	 */
	public void onRowChanged(String table, ContentValues values)
	{
		final Integer key = values.getAsInteger(keyColumn);
		if (key == null)
		{
			Log.w("CursorWatcher", "Row of " + table + " without " + keyColumn + " not reported");
			return;
		}
		for (String column : watchedColumns)
		{
			if (values.containsKey(column))
			{
				listener.notifyRowChanged(blockId, key, false);
				return;
			}
		}
	}

	/**
	 * Reports the rows that the selection is about to delete. Call before deleting.
	 */
	public void onRowDeleted(String table, String selection, String[] selectionArgs)
	{
		for (Integer key : query(table, selection, selectionArgs).keySet())
		{
			listener.notifyRowChanged(blockId, key, true);
		}
	}

	public synchronized void clearSnapshots()
	{
		before = null;
		after = null;
	}

	/**
	 * Takes the snapshot of the selected rows before an update.
	 */
	public synchronized void refreshSnapshot(String table, String selection, String[] selectionArgs)
	{
		before = query(table, selection, selectionArgs);
		after = null;
	}

	public synchronized boolean hasSnapshot()
	{
		return before != null;
	}

	/**
	 * Takes the snapshot of the selected rows after an update.
	 */
	public synchronized void captureSnapshot(String table, String selection, String[] selectionArgs)
	{
		after = query(table, selection, selectionArgs);
	}

	/**
	 * Reports each row whose watched columns differ between the two snapshots; a key that is
	 * gone after the update is reported as deleted.
	 */
	public void notifyChanges()
	{
		final Map<Integer, List<String>> oldRows;
		final Map<Integer, List<String>> newRows;
		synchronized (this)
		{
			if (before == null || after == null)
			{
				return;
			}
			oldRows = before;
			newRows = after;
		}
		for (Map.Entry<Integer, List<String>> row : newRows.entrySet())
		{
			if (!row.getValue().equals(oldRows.get(row.getKey())))
			{
				listener.notifyRowChanged(blockId, row.getKey(), false);
			}
		}
		for (Integer key : oldRows.keySet())
		{
			if (!newRows.containsKey(key))
			{
				listener.notifyRowChanged(blockId, key, true);
			}
		}
	}

	private Map<Integer, List<String>> query(String table, String selection, String[] selectionArgs)
	{
		final Map<Integer, List<String>> rows = new HashMap<Integer, List<String>>();
		final Cursor cursor = openHelper.getReadableDatabase().query(table, projection, selection,
				selectionArgs, null, null, null);
		try
		{
			while (cursor.moveToNext())
			{
				final String[] values = new String[projection.length - 1];
				for (int i = 1; i < projection.length; i++)
				{
					values[i - 1] = cursor.getString(i);
				}
				rows.put(cursor.getInt(0), Arrays.asList(values));
			}
		}
		finally
		{
			cursor.close();
		}
		return rows;
	}
}
