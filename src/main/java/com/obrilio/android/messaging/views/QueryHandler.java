/*
 * Hands asynchronous query results back to a row: the cursor from onQueryComplete goes to the
 * owner's onQueryResult, and the token and cookie are ignored.
 */
package com.obrilio.android.messaging.views;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

class QueryHandler extends AsyncQueryHandler {
	// Reference back
	final MessageRowView owner;

	public QueryHandler(MessageRowView owner, ContentResolver cr) {
        super(cr);
        this.owner = owner;
    }

    @Override
    protected void onQueryComplete(int token, Object orig, Cursor c) {
    	 owner.onQueryResult(c);
    }
}
