/*
 * Receives completed active-question-path queries started by QuestionPathLoader and copies the
 * first row's columns into the loader. For token 1 it passes the row's ID, or -1 when there is no
 * row or no cursor, to the LoadListener given as cookie. When the cursor has no row, the loader
 * keeps its earlier values. The cursor is closed on every path, including when reading or the
 * listener throws, after which the throwable is rethrown.
 */
package com.obrilio.android.t3.providers;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

class QuestionPathQueryHandler extends AsyncQueryHandler {
    final QuestionPathLoader loader;

    public QuestionPathQueryHandler(QuestionPathLoader loader, ContentResolver cr) {
        super(cr);
        this.loader = loader;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor response) {
        if (token == 1 || token == 2) {
            int qpId = -1;
            try {
                if (response != null) {
                    if (response.moveToFirst()) {
                        qpId = response.getInt(response.getColumnIndex("ID"));
                        loader.version = response.getString(response.getColumnIndex("qpVersion"));
                        loader.title = response.getString(response.getColumnIndex("title"));
                        loader.maxDuration = response.getInt(response.getColumnIndex("maxDuration"));
                    }
                }
                if (cookie != null && token != 2)
                    ((LoadListener) cookie).onLoaded(qpId);
            } catch (Throwable e) {
                if (response != null) {
                    response.close();
                }
                throw e;
            }
        }
        if (response != null) {
            response.close();
        }

    }

}
