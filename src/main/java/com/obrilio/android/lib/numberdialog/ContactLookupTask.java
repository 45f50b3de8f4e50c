/*
 * Loads phone numbers off the UI thread, then shows the number dialog. doInBackground fills the
 * helper's phoneEntries using the first ContactAction's flags. onPostExecute then passes that same
 * action to showDialog on the UI thread.
 */
package com.obrilio.android.lib.numberdialog;

import android.os.AsyncTask;

class ContactLookupTask extends AsyncTask<ContactAction, Void, ContactAction> {
    final NumberDialogHelper helper;

    ContactLookupTask(NumberDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    protected ContactAction doInBackground(ContactAction... params) {
        return lookupNumbers(params);
    }

    @Override
    protected void onPostExecute(ContactAction result) {
        onLookupFinished(result);
    }

    protected ContactAction lookupNumbers(ContactAction... params) {
        helper.loadPhoneNumbers(helper.context, params[0].getFlags());
        return params[0];
    }

    protected void onLookupFinished(ContactAction result) {
        helper.showDialog(result);
    }
}
