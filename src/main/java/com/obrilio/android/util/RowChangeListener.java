package com.obrilio.android.util;

/**
 * Told by a CursorWatcher about a changed or deleted row.
 */
public interface RowChangeListener
{
	/**
	 * @param blockId the block id the watcher was created with
	 * @param rowId the value of the row's key column
	 * @param deleted true when the row was deleted
	 */
	void notifyRowChanged(String blockId, int rowId, boolean deleted);
}
