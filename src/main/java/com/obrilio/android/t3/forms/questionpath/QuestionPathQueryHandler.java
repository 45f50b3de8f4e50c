package com.obrilio.android.t3.forms.questionpath;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obrilio.android.lib.questionpath.providers.QuestionPathContract;

/**
 * This class handles inserting/deleting from the list text box.
 *
 * <p>
 * <b>Deleting:</b>
 * </p>
 * <p>
 * Delete entry from listentries table where lnId = list id AND leText = selected text
 * </p>
 *
 * <p>
 * <b>Adding:</b>
 * </p>
 * <p>
 * Insert new row in listentries table where lnId = list id AND leText = new value entered
 * <br/>
 * →		And leUserEntry = true
 * </p>
 *
 */
class QuestionPathQueryHandler extends AsyncQueryHandler {

	/**
	 * Each token is reused for the follow-up insert or delete, so the completion callbacks can
	 * tell which request finished.
	 */
	private static final int GET_LIST_INFO_TO_ADD_TO = 1;
	private static final int GET_LIST_INFO_TO_DELETE_FROM = 2;

	final QuestionPathService service;

	public QuestionPathQueryHandler(QuestionPathService service, ContentResolver cr) {
		super(cr);
		this.service = service;
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		// A null or empty result does no insert or delete, so the request's callback is never
		// called.
		if (cursor != null) {
			try {
				String listId;

				if (token == GET_LIST_INFO_TO_ADD_TO && cursor.moveToFirst()) {
					// The cookie must be a QueryRequest. It is passed on so that onInsertComplete
					// can reach its callback.
					final QueryRequest qr = (QueryRequest) cookie;
					int listNameId = cursor.getInt(0);

					// A list id of -1 means there is no list to add to, so nothing is inserted.
					if (listNameId != -1) {
						final ContentValues values = new ContentValues();
						values.put("lnId", listNameId);
						values.put("leText", qr.text);
						// The entered text is used as both the shown text and the stored value.
						values.put("leValue", qr.text);
						values.put("leUserEntry", true);

						service.queryHandler.startInsert(GET_LIST_INFO_TO_ADD_TO, qr,
								QuestionPathContract.listEntryUri, values);
					}
				} else if (token == GET_LIST_INFO_TO_DELETE_FROM && cursor.moveToFirst()) {
					final QueryRequest qr = (QueryRequest) cookie;
					listId = cursor.getString(0);

					// Removes every entry in the list with this text, including duplicates.
					service.queryHandler.startDelete(GET_LIST_INFO_TO_DELETE_FROM, qr,
							QuestionPathContract.listEntryUri,
							"lnId =? AND leText =?",
							new String[] {listId, qr.text});
				}
			} finally {
				cursor.close();
			}
		}
	}

	@Override
	protected void onDeleteComplete(int token, Object cookie, int result) {
		// The callback gets the token, which lets one listener tell a delete from an add.
		if (token == GET_LIST_INFO_TO_DELETE_FROM) {
			QueryRequest request = (QueryRequest) cookie;
			if (request != null
					&& request.callback != null) {
				request.callback.onProgress(token);
			}
		}
	}

	@Override
	protected void onInsertComplete(int token, Object cookie, Uri uri) {
		if (token == GET_LIST_INFO_TO_ADD_TO) {
			QueryRequest request = (QueryRequest) cookie;
			if (request != null
					&& request.callback != null) {
				request.callback.onProgress(token);
			}
		}
	}

}
