/*
 * Base activity for a preference screen that reads a named SharedPreferences file and writes its
 * bound items to a content provider. A subclass calls setupPreferences first, then
 * addPreferenceItem for each bound preference, then the bind methods that wire the delete and save
 * buttons in its layout. Saving runs each bound preference's applyLayout check and then inserts
 * their content values on a background thread. Deleting also runs on a background thread, and both
 * writes hold the static lock that onResume also takes. The save button can open a grid dialog of
 * numbered cells, where picking a cell starts another activity.
 */
package com.obrilio.android.lib.settings.pref;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.obrilio.android.lib.settings.SettingsStrings;
import com.obrilio.android.lib.settings.providers.ActivityTarget;
import com.obrilio.android.lib.settings.providers.BaseSettingsProvider;
import com.obrilio.android.lib.settings.providers.DBCheckBoxPreference;
import com.obrilio.android.lib.settings.providers.DBEditTextPreference;
import com.obrilio.android.lib.settings.providers.DBListPreference;
import com.obrilio.android.lib.settings.providers.DbBindablePreference;
import com.obrilio.android.lib.settings.providers.ValueChangeListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePrefActivity extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Static, so it is shared by every instance of this class: the save and delete threads hold it
     * while writing, and onResume waits on it.
     */
    public static final Object lock = new Object();
    /**
     * Set only by setupPreferences; finishOrWarn reads it on back press, so setupPreferences must
     * have run before then.
     */
    private BaseSettingsProvider validator;

    /**
     * Filled by addPreferenceItem in call order. It is read by the save dialog, by the background
     * save thread and by the grid save wrapper.
     */
    final List<DbBindablePreference> preferenceItems = new ArrayList<DbBindablePreference>();
    /**
     * When false, the save button opens the grid straight away and skips the save dialog.
     */
    public boolean askBeforeSave = false;
    Context context;
    Dialog gridDialog;
    /**
     * Replaced by each showGridDialog call; loadGridValues disables cells on whichever adapter is
     * current.
     */
    GridAdapter gridAdapter;
    private int gridStyle;
    private int preferenceStyle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    protected final void setupPreferences(int contentResource,
            int preferenceXml, String preferenceName, BaseSettingsProvider validator) {

        this.validator = validator;
        getPreferenceManager().setSharedPreferencesName(preferenceName);

        addPreferencesFromResource(preferenceXml);
        ((BaseAdapter) getPreferenceManager().createPreferenceScreen(this)
                .getRootAdapter()).notifyDataSetChanged();
        // The content view is set after the preferences are loaded. The bind methods find their
        // buttons through findViewById, so they only work after this call.
        setContentView(contentResource);

    }

    @Override
    public void onBackPressed() {
        finishOrWarn();
    }

    private void finishOrWarn(){
        // If the validator reports sync is disabled, the activity stays open and shows a toast
        // instead of finishing.
        if(validator.isSyncEnabled()) {
            setResult(RESULT_OK);
            finish();
        }
        else {
            Toast.makeText(this,
                    getResources().getString(SettingsStrings.toast_invalid_preferences),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void addPreferenceItem(String key, String prefix, String value, int defaultValue, boolean isPositive,
            boolean isList) {
        addPreferenceItem(key, prefix, value, defaultValue, isPositive, isList, null);
    }

    public void addPreferenceItem(String key, String prefix, String value, int defaultValue, boolean isPositive,
            boolean isList, ValueChangeListener listener) {

        DbBindablePreference dbPreference = null;
        // Resolves the attribute held in preferenceStyle; the array is recycled at the end whether
        // or not a preference matched.
        TypedArray a = obtainStyledAttributes(new int[] { preferenceStyle });
        // The preference key is prefix + key, for example prefix "a_" and key "max" give "a_max".
        // Preferences of any other type, or a missing key, are silently skipped.
        Preference pref = findPreference(prefix + key);
        if (pref instanceof DBEditTextPreference) {
            dbPreference = (DBEditTextPreference) pref;
        } else if (pref instanceof DBCheckBoxPreference) {
            dbPreference = (DBCheckBoxPreference) pref;
        } else if (pref instanceof DBListPreference) {
            dbPreference = (DBListPreference) pref;
        }
        if (dbPreference != null) {
            // Example: with isPositive true and defaultValue 5 the summary is "5"; with isPositive
            // false and value "Max" it is "Max =5".
            String summary = isPositive ? "" + defaultValue : value + " =" + defaultValue;
            dbPreference.bind(summary, isList, isPositive);
            // getResourceId returns 0 when the attribute does not resolve to a resource.
            dbPreference.setEmptyLayout(a.getResourceId(0, 0));
            dbPreference.setChangeListener(listener);
            preferenceItems.add(dbPreference);
        }
        a.recycle();
    }

    @Override
    protected void onDestroy() {

        // Only the most recently built grid dialog is dismissed, because each showGridDialog call
        // overwrites this field.
        if (gridDialog != null) {
            gridDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        synchronized (lock) {
            super.onResume();
            // Registered inside the lock, so resuming blocks the UI thread until any running save
            // or delete thread has released it.
            getPreferenceScreen().getSharedPreferences()
                    .registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause mirrors onResume, so changes made while paused do not
        // trigger a refresh.
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    public void saveAllPreferences() {
        // Calls reload on each bound preference in the order they were added; nothing is written
        // to the provider here.
        for (DbBindablePreference pref : preferenceItems) {
            pref.reload();
        }

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The change can be reported off the UI thread, so the refresh is posted to the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                onContentChanged();

            }
        });

    }

    public void confirmSave(final RecordRef tableRef, final SaveListener listener) {
        // Uses the same dialog with no extra data, so only the id column and the preference values
        // get saved.
        showSaveDialog(tableRef, null, listener);
    }

    public void showSaveDialog(final RecordRef tableRef, final ContentValues data,
            final SaveListener listener) {
        new AlertDialog.Builder(BasePrefActivity.this)
                .setTitle(SettingsStrings.title_save)
                .setMessage(SettingsStrings.ask_save_data)
                .setPositiveButton(SettingsStrings.button_save,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                boolean complete = true;
                                // The loop does not stop at the first failure, so every preference
                                // gets its applyLayout call even after one has failed.
                                for (DbBindablePreference preference : preferenceItems) {
                                    if (!preference.applyLayout()) {
                                        complete = false;
                                    }
                                }
                                if (complete) {
                                    // The insert starts on a background thread and onSaved is
                                    // called right away, before that insert has finished. The
                                    // listener must not be null.
                                    saveRecord(tableRef, data);
                                    listener.onSaved();

                                }
                                // On failure nothing is saved and the listener is not called, so
                                // the caller stays in its current state.
                                if (!complete) {
                                    Toast.makeText(context, SettingsStrings.error_preference_not_complete, Toast.LENGTH_LONG)
                                            .show();
                                }
                            }
                        })
                .setNeutralButton(SettingsStrings.button_cancel,
                        new DialogInterface.OnClickListener() {
                            // Cancel only closes the dialog and calls neither listener method.
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                .setNegativeButton(SettingsStrings.button_do_not_save,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onSaveSkipped();

                            }
                        }).show();
    }

    public void bindDeleteButton(int idBtnDelete, final int message, final RecordRef tableRef) {
        // Finishes the activity after deleting and uses no listener.
        bindDeleteButton(idBtnDelete, message, tableRef, true, null);
    }

    public void bindDeleteButton(int idBtnDelete, final int message, final RecordRef tableRef,
            final boolean finishOnDelete, final DeleteListener listener) {
        Button btnDelete = (Button) findViewById(idBtnDelete);
        btnDelete.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                new AlertDialog.Builder(BasePrefActivity.this)
                        .setTitle(SettingsStrings.title_ask_delete)
                        .setMessage(message)
                        .setPositiveButton(SettingsStrings.generic_yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        if (listener != null) {
                                            // Called on the UI thread before the delete thread
                                            // starts.
                                            listener.onDelete();
                                        }
                                        new Thread(new Runnable() {

                                            @Override
                                            public void run() {
                                                // The same static lock as saveRecord and onResume,
                                                // so the delete never overlaps a save.
                                                synchronized (lock) {
                                                    try {
                                                        ContentResolver r = getContentResolver();
                                                        ContentValues map = new ContentValues();
                                                        map.put(tableRef.idColumn, tableRef.rowId);
                                                        // Example: idColumn "_id" and rowId 7 give the where
                                                        // clause "_id=7".
                                                        String where = tableRef.idColumn + "="
                                                                + tableRef.rowId;
                                                        r.delete(tableRef.uri, where, null);
                                                    } catch (SQLiteConstraintException x) {
                                                        Log.e("BasePrefActivity",
                                                                "error deleting sql entity", x);
                                                        if (listener != null) {
                                                            // Only a constraint error is caught here, and the
                                                            // listener is told only when one is given.
                                                            listener.finishOrWarn();
                                                        }
                                                    }
                                                }
                                            }
                                        }).start();
                                        // The activity finishes right after the thread starts and
                                        // does not wait for the delete to finish.
                                        if (finishOnDelete) {
                                            finish();
                                        }
                                    }
                                })
                        .setNegativeButton(SettingsStrings.generic_no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // User clicked Cancel.
                                    }
                                }).show();
            }
        });
    }

    private void saveRecord(final RecordRef tableRef, final ContentValues data) {
        // Only a row id of 0 or more is saved. With the default -1 nothing is written, although
        // the caller's listener still gets onSaved.
        if (tableRef.rowId > -1) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    synchronized (lock) {
                        ContentResolver r = getContentResolver();
                        ContentValues values = new ContentValues();
                        // Keys are added in order: the id column, then the extra data, then each
                        // preference's values. putAll overwrites earlier entries with the same
                        // key, so preference values win over the data.
                        values.put(tableRef.idColumn, tableRef.rowId);
                        if (data != null) {
                            values.putAll(data);
                        }


                        for (DbBindablePreference item : preferenceItems) {
                            values.putAll(item.toContentValues());
                        }
                        r.insert(tableRef.uri, values);
                    }
                }
            }).start();
        }
    }

    public void bindSaveButton(int idBtnSavedbRef, String dialogTitle, ActivityTarget target,
            int count, int colCount,RecordRef tableRef, boolean gridVisible,
            RecordRef gridRef, SaveListener listener) {
        bindSaveButton(idBtnSavedbRef, dialogTitle, target, count, colCount, tableRef, gridVisible,
                gridRef, listener, null);
    }

    public void bindSaveButton(int idBtnSavedbRef, final String dialogTitle,
            final ActivityTarget target, final int count, final int colCount,
            final RecordRef tableRef, final boolean gridVisible, final RecordRef gridRef,
            final SaveListener listener, final ContentValues data) {
        Button btnSavedb = (Button) findViewById(idBtnSavedbRef);
        btnSavedb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both the grid flag and askBeforeSave must be true for the save dialog to appear
                // first. Otherwise the grid opens directly and the caller's listener is never
                // called.
                if (gridVisible && askBeforeSave) {
                    SaveListener save = new SaveListener() {

                        @Override
                        public void onSaved() {
                            showGridDialog(dialogTitle, target, count, colCount, tableRef, gridRef);
                            for (DbBindablePreference p : preferenceItems) {
                                // Un-suppresses each bound preference once a save has gone
                                // through.
                                p.setSuppressed(false);
                            }
                            if (listener != null) {
                                listener.onSaved();
                            }
                        }
                        @Override
                        public void onSaveSkipped() {
                            if (listener != null) {
                                listener.onSaveSkipped();
                            }
                        }
                    };
                    // Null data takes the confirmSave path; otherwise the data goes into the saved
                    // row.
                    if (data == null) {
                        confirmSave(tableRef, save);
                    } else {
                        showSaveDialog(tableRef, data, save);
                    }
                } else {
                    showGridDialog(dialogTitle, target, count, colCount, tableRef, gridRef);
                }
            }
        });
    }

    public void showGridDialog(String dialogTitle, ActivityTarget target, int count, int colCount,
            RecordRef tableRef, RecordRef gridRef) {
        TypedArray a = obtainStyledAttributes(new int[] { gridStyle });
        // Each of the count cells starts enabled, and tableRef.rowId becomes the parent row id
        // that each cell click sends.
        gridAdapter = new GridAdapter(this, count, target, tableRef.rowId);
        GridView gridView = new GridView(context);
        gridView.setNumColumns(colCount);
        gridView.setAdapter(gridAdapter);
        gridView.setBackgroundColor(a.getResourceId(0, 0));
        a.recycle();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(gridView);
        builder.setTitle(dialogTitle);
        // The dialog is only created here; loadGridValues shows it after the query loop ends.
        gridDialog = builder.create();

        loadGridValues(gridRef.uri, gridRef.idColumn);
    }

    // Disables the grid cells whose numbers are already stored at the uri, then shows the dialog.
    private void loadGridValues(final Uri uri, final String column) {

        new AsyncTask<Void, Integer, Void>() {

            @Override
            protected Void doInBackground(Void... p) {

                ContentResolver r = getContentResolver();
                Cursor cursor = r.query(uri, null, null, null, null);
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            // Each row's integer in the given column is passed to disableItem;
                            // values outside 0 to count-1 are ignored there. A null cursor
                            // disables nothing, and the dialog is still shown.
                            onProgressUpdate(cursor.getInt(cursor.getColumnIndex(column)));
                        }
                    } finally {
                        cursor.close();
                    }
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... ids) {
                gridAdapter.disableItem(ids[0]);
            }

            @Override
            protected void onPostExecute(Void p) {
                // Runs once the loop has ended, so the dialog opens with the used numbers already
                // disabled.
                gridDialog.show();
            }
        }.execute();
    }

}
