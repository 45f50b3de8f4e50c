/*
 * Performs a tapped list item's action on a background thread, then finishes the owning activity
 * on the main thread. doInBackground hands its params to processItems, and onPostExecute passes
 * the returned flag to finishIfTrue.
 */
package com.obrilio.android.lib.dialog;

import android.os.AsyncTask;

import com.obrilio.android.lib.dialog.list.BaseDialogListItem;

class ListItemClickTask extends AsyncTask {
    final ListDialogActivity activity;

    @Override
    protected Object doInBackground(Object... params)
    {
        // The cast succeeds because the caller passes a BaseDialogListItem[] as the varargs array
        // itself.
        return processItems((BaseDialogListItem[])params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        finishIfTrue((Boolean)result);
    }

    protected void finishIfTrue(Boolean finish)
    {
        if(finish.booleanValue())
            activity.finish();
    }

    protected Boolean processItems(BaseDialogListItem... items)
    {
        // Only the first item is handled; an empty array throws ArrayIndexOutOfBoundsException.
        BaseDialogListItem item = items[0];
        item.performAction(activity.getBaseContext());
        // The result is always true, so the dialog closes after every action.
        return Boolean.valueOf(true);
    }

    ListItemClickTask(ListDialogActivity activity)
    {
        super();
        this.activity = activity;
    }
}
