/*
 * Collects the phone numbers of contacts whose custom data rows match a flag mask, and lists them
 * in a dialog where tapping one starts the ContactAction's intent. startLookup runs
 * ContactLookupTask, which calls loadPhoneNumbers in the background and then showDialog on the UI
 * thread; phoneEntries is the state the two share. countContacts runs a separate count of matching
 * rows and reports it to a NumberCountListener. isSuggestionEnabled reads an option bit from
 * another package's preferences.
 */
package com.obrilio.android.lib.numberdialog;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilio.android.resources2.Color;
import com.obrilio.android.resources2.Id;
import com.obrilio.android.resources2.LayoutIds;
import com.obrilio.android.resources2.StringIds;
import com.obrilio.android.util.CharterSupport;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NumberDialogHelper {
    final Context context;
    /**
     * The most recent lookup; a new startLookup cancels it before starting another.
     */
    private ContactLookupTask lookupTask;
    /**
     * Refilled by loadPhoneNumbers on a background thread and read by showDialog and its click
     * handler. The click handler indexes it by list position, so it must not change while a dialog
     * is open.
     */
    final List<PhoneEntry> phoneEntries;

    public NumberDialogHelper(Context context) {
        this.phoneEntries = new ArrayList<PhoneEntry>();
        this.context = context;
    }

    public void clearEntries() {
        phoneEntries.clear();
    }

    final void showDialog(final ContactAction action) {
        // The adapter gets an array snapshot, while clicks read phoneEntries directly; the two
        // line up only while the list is untouched.
        final NumberAdapter adapter = new NumberAdapter(context, phoneEntries.toArray());
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH);
        View dialogView = LayoutInflater.from(context).inflate(LayoutIds.alert_number, null, false);
        TextView contacts = (TextView) dialogView.findViewById(Id.txt_contact_name);
        LinearLayout btnClose = (LinearLayout) dialogView.findViewById(Id.txt_button_close);
        SpannableString titleClose = new SpannableString(context.getResources().getString(StringIds.title_close));
        titleClose.setSpan(new UnderlineSpan(), 0, titleClose.length(), 0);
        contacts.setText(action.getTitle());
        ListView listView = (ListView) dialogView.findViewById(Id.Listview);
        dialogView.setBackgroundResource(Color.transparentActivityBackground);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(final AdapterView<?> _parent, final View _view, final int position, final long id) {
                final Intent intent = new Intent(action.getAction());
                // The data URI is the action's prefix followed directly by the number: prefix tel:
                // and number 0123 give tel:0123.
                intent.setData(Uri.parse(action.getUriPrefix() + phoneEntries.get(position).getNumber()));
                context.startActivity(intent);
                // dismiss detaches the dialog from the window, like the close button.
                dialog.dismiss();
            };
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();
    }

    public void startLookup(ContactAction contactAction) {
        if(lookupTask != null) {
            // A cancelled AsyncTask does not run onPostExecute, so an older lookup that finishes
            // late opens no dialog.
            lookupTask.cancel(true);
        }
        lookupTask = new ContactLookupTask(this);
        lookupTask.execute(contactAction);
    }

    /**
     * Suggestions count as enabled when bit 2 of GENERALOPTIONS is clear: 5 gives true, 6 gives
     * false, and a missing key reads as 0 and gives true. If the package cannot be found, the
     * result is false.
     */
    public static boolean isSuggestionEnabled(Context context) {
        Context t;
        try {
            t = context.createPackageContext(CharterSupport.resolvePackageName(context,"com.obrilio.android.phone"), 0);
            SharedPreferences _shared = t.getSharedPreferences("phone_preferences", 0);
            if(_shared != null) {
                int settings = _shared.getInt("GENERALOPTIONS", 0);
                return (settings & 2) != 2;
            }
        } catch(PackageManager.NameNotFoundException nameExp) {
            Log.e("GCNumberDialog", "Phone preferences not found", nameExp);
        }
        return false;
    }

    public void countContacts(final NumberCountListener listener, ContactAction action) {
        new AsyncTask<ContactAction, Void, Integer>() {

            @Override
            protected Integer doInBackground(ContactAction... params) {
                return countNumbers(params);
            }

            @Override
            protected void onPostExecute(Integer result) {
                notifyResult(result);
            }

            protected Integer countNumbers(ContactAction... params) {
                Integer contacts = 0;
                // Matches rows whose mimetype equals the custom type and whose DATA2 shares at
                // least one bit with the flags: flags 4 match DATA2 6 but not 3. The flags are
                // concatenated into the SQL as a number.
                String select = "mimetype" + " = ?" + " AND (" + ContactsContract.Data.DATA2 + " & " + params[0].getFlags() + ")";
                String[] selectArgs = new String[] { "com.obrilio.android/contact" };

                Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.Data.RAW_CONTACT_ID }, select, selectArgs, null);
                if(cursor != null) {
                    try {
                        // Counts matching data rows, not distinct contacts, so a contact with two
                        // matching rows adds 2.
                        contacts = cursor.getCount();
                    } finally {
                        cursor.close();
                    }
                }
                // A null cursor leaves the count at 0.
                return contacts;
            }

            protected void notifyResult(Integer result) {
                listener.onCountResult(result);
            }
        }.execute(action);
    }

    // blocking, do not call on the UI thread
    int loadPhoneNumbers(Context context, int flags) {
        // The list is cleared first, so it holds only this call's numbers. The return value is the
        // number of phone rows read, and ContactLookupTask does not use it.
        clearEntries();
        int noOfPhoneContacts = 0;
        ContentResolver contentResolver = context.getContentResolver();
        int[] contacts = new int[0];
        // Uses the same selection as countContacts, so it yields one raw contact id per matching
        // row.
        Cursor countCursor = contentResolver.query(Data.CONTENT_URI, new String[] {ContactsContract.Data.RAW_CONTACT_ID},
                                                   Data.MIMETYPE + " = ? AND (" + Data.DATA2 + " & " + flags + ")",
                                                   new String[] { "com.obrilio.android/contact" }, null);
        if(countCursor != null) {
            try {
                // There is one raw contact id per matching row, so a contact with several matching
                // rows appears more than once and is read only the first time.
                contacts = new int[countCursor.getCount()];
                int index = 0;
                while(countCursor.moveToNext()) {
                    contacts[index++] = countCursor.getInt(0);
                }
            } finally {
                countCursor.close();
            }
        }

        String name = null;
        Set<Integer> loadedIds = new HashSet<Integer>();
        // Each distinct raw contact gets one query for all its data rows. loadedIds skips repeats,
        // so ids 5, 7, 5 cause two queries.
        for(int rawContactId : contacts) {
            if(!loadedIds.add(rawContactId)) {
                continue;
            }
            final Cursor cursor = contentResolver.query(Data.CONTENT_URI, null, Data.RAW_CONTACT_ID + " = ?",
                                                        new String[] { String.valueOf(rawContactId) }, null);
            if(cursor != null) {
                ArrayList<PhoneEntry> newPhoneEntries = new ArrayList<PhoneEntry>();
                // Reset for each contact, so one contact's name never carries over to the next.
                name = null;
                try {
                    while(cursor.moveToNext()) {
                        // Rows of any other mimetype, including the custom flag rows, are ignored.
                        final String mime = cursor.getString(cursor.getColumnIndex(Data.MIMETYPE));
                        if(mime.equals(StructuredName.CONTENT_ITEM_TYPE)) {
                            // If a contact has several name rows, the last one read wins.
                            name = cursor.getString(cursor.getColumnIndex(StructuredName.DISPLAY_NAME));
                        } else if(mime.equals(Phone.CONTENT_ITEM_TYPE)) {
                            noOfPhoneContacts++;
                            newPhoneEntries.add(new PhoneEntry(cursor.getString(cursor.getColumnIndex(Phone.NUMBER))));
                        }
                    }
                } finally {
                    cursor.close();
                }

                // Names are attached after the cursor is fully read, because the name row may come
                // after the phone rows. A contact without a name keeps the empty default.
                if(name != null) {
                    for(PhoneEntry phoneEntry : newPhoneEntries) {
                        phoneEntry.setName(name + " ");
                    }
                }
                // Entries are appended in contact order, and that order becomes the dialog's row
                // order.
                phoneEntries.addAll(newPhoneEntries);
            }
        }
        return noOfPhoneContacts;
    }
}
