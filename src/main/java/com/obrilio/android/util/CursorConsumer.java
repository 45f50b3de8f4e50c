package com.obrilio.android.util;

import android.database.Cursor;

/**
 * Takes the cursors that an asynchronous query returns.
 * 
 * @param <T> the type of the objects read from the cursors
 * @param <K> the type of their keys
 */
public interface CursorConsumer<T, K>
{
	/**
	 * @param token the token the query was started with
	 * @param cursor the result; may be null
	 */
	void accept(int token, Cursor cursor);
}
