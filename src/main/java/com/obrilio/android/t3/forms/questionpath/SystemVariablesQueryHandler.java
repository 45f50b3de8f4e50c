package com.obrilio.android.t3.forms.questionpath;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.obrilio.android.lib.questionpath.providers.QuestionPathContract;

/**
 * AsyncQueryHandler runs the queries in the background and delivers results on the Looper of the
 * thread that created it.
 */
class SystemVariablesQueryHandler extends AsyncQueryHandler {

    final SystemVariables owner;

    /**
     * Creates a new helper object using the given ContentResolver.
     *
     * @param cr The ContentResolver to use for the queries.
     */
    public SystemVariablesQueryHandler(SystemVariables owner, ContentResolver cr) {
        super(cr);
        this.owner = owner;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor table) {
        // 43: value loaded, 42: value to be stored
        if (token == 43) {
            if (table != null) {
                try {
                    if (table.moveToFirst() && !owner.setKeys.contains(table.getString(0))) {
                        // Writes straight into the shared map, unless the key was set since the
                        // load was asked for; the query is filtered by name, so the key is the one
                        // asked for.
                        SystemVariables.values.put(table.getString(0), table.getString(1));
                    }
                } finally {
                    table.close();
                }
            }
        } else if (token == 42) {
            if (table != null && cookie instanceof ContentValues) {
                try {
                    if (table.moveToFirst()) {
                        // The update and insert results also use token 42 but go to
                        // onUpdateComplete and onInsertComplete, so onQueryComplete does not see
                        // them.
                        owner.handler.startUpdate(42, null,
                                QuestionPathContract.systemVariableUri, (ContentValues) cookie,
                                "name =?",
                                new String[]{table.getString(0)});
                    } else {
                        // it was not yet known that this variable was in the db.
                        owner.handler.startInsert(42, null, QuestionPathContract.systemVariableUri, (ContentValues) cookie);
                    }
                } finally {
                    table.close();
                }

            }
        }
    }
}
