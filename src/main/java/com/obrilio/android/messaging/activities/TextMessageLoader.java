package com.obrilio.android.messaging.activities;

import android.content.ContentResolver;
import android.database.Cursor;

import com.obrilio.android.lib.messaging.providers.Message;
import com.obrilio.android.lib.messaging.providers.TextMessage;
import com.obrilio.android.util.ResultListener;
import com.obrilio.android.util.UriQueryTask;

/**
 * Used to load TextMessage objects together with the attachments, navigation
 * and destination of their {@link Message} data.
 * 
 * @see TextMessage
 */
class TextMessageLoader extends UriQueryTask {

	public TextMessageLoader(ContentResolver resolver, ResultListener listener) {

		super(resolver, listener);
	}

	/**
	 * Converts the database cursor into a TextMessage object.
	 * 
	 * @param cursor
	 *            The cursor.
	 * @return An array of size 1 holding the message of the first row, or
	 *         null if the cursor is empty.
	 */
	@Override
	public Object[] convertCursor(Cursor cursor) {

		return readMessages(cursor);
	}

	/**
	 * Reads only the first row. An empty cursor yields a one-element array holding null, not a
	 * null array.
	 */
	public TextMessage[] readMessages(final Cursor cursor) {

		TextMessage msg = null;
		
		if (cursor.moveToFirst()) {

			msg = new TextMessage(cursor, resolver);

			final Message msgData = msg.getData();
			
			// Each of these calls issues further queries through resolver on the calling thread.
			msgData.getAttachments(resolver);
			
			msg.getNavigation(resolver);
			
			// Will determine the destination text...
			msgData.queryDestination(resolver);
		}

		return new TextMessage[] { msg };
	}
}
