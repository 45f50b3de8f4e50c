package com.obrilio.android.t3.forms.questionpath;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.obrilio.android.lib.questionpath.QuestionPathHelper;
import com.obrilio.android.lib.questionpath.StringResolver;
import com.obrilio.android.lib.questionpath.providers.QuestionPathContract;
import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;

import java.util.HashMap;
import java.util.HashSet;

/**
 * This class holds the values of the QuestionPath system variables and keeps them in sync
 * with the system variable table.
 *
 * It also resolves strings for the current language.
 */
public final class SystemVariables implements StringResolver {
    private static final String TAG = "QuestionPathSystemVariables";

    /**
     * Single instance; the ContentResolver of the first context passed is used for all queries.
     */
    private static SystemVariables instance = null;
    final SystemVariablesQueryHandler handler;

    /**
     * Static and shared with SystemVariablesQueryHandler. The static getters read it without an
     * instance, so they return null before getInstance or before the asynchronous load has
     * completed, unless the key has been set meanwhile.
     */
    static final HashMap<String, String> values = new HashMap<String, String>();

    /**
     * Keys set through this instance; the initial load leaves their newer values in place.
     */
    final HashSet<String> setKeys = new HashSet<String>();

    private SystemVariables(Context activity) {
        // The handler must exist before initialize, because initialize starts queries.
        handler = new SystemVariablesQueryHandler(this, activity.getContentResolver());
        initialize();
    }

    public static SystemVariables getInstance(Context activity) {
        if (instance == null) {
            instance = new SystemVariables(activity);
        }
        return instance;
    }

    private void initialize() {
        // all known keys; setValue() only stores keys that exist here
        values.put("active_form", null);
        values.put("current_language", null);
        values.put("form_state", null);
        values.put("form_label", null);
        values.put("form_icon", null);
        values.put("max_users_active", null);
        values.put("mesrefid", null);
        // load the values
        refreshAll();
    }

    public static String getActiveForm() {
        return values.get("active_form");
    }

    public static String getFormLabel() {
        return values.get("form_label");
    }

    public static String getFormState() {
        return values.get("form_state");
    }

    public void setActiveForm(String data, String formState, String label, String icon) {
        setValue("active_form", data);
        setValue("form_label", label);
        setValue("form_state", formState);
        setValue("form_icon", icon);
    }

    public void clearActiveForm() {
        setActiveForm(null, null, null, null);
    }

    /**
     * Stored as a decimal string; getCurrentLanguage parses it back.
     */
    public void setCurrentLanguage(int format) {
        setValue("current_language", String.valueOf(format));
    }


    public void loadMaxUsers(Context context) {
        Cursor managementPrefCursor = context.getContentResolver().query(UserManagementContract.READ_ONLY_PREFS_URI, null,
                null, null, null);
        if (managementPrefCursor != null) {
            try {
                // Exactly one preferences row is required; otherwise the value is left unchanged.
                if (managementPrefCursor.getCount() == 1) {
                    managementPrefCursor.moveToFirst();
                    int maxUsersActive = managementPrefCursor.getInt(managementPrefCursor.getColumnIndex("maxSignedOn"));
                    setValue("max_users_active", String.valueOf(maxUsersActive));
                } else {
                    Log.e(TAG, "Wrong user management RO preferences");
                }
            } finally {
                managementPrefCursor.close();
            }
        }
    }

    /**
     * @return the current language value, 1 if it has not been filled
     */
    public static int getCurrentLanguage() {
        // Used when the value is null or not a number; both make Integer.valueOf throw
        // NumberFormatException.
        int currentLanguage = 1;
        try {
            currentLanguage = Integer.valueOf(values.get("current_language"));
        } catch (NumberFormatException e) {
            Log.e(TAG, "Current language has not been filled !!!");
        }
        return currentLanguage;
    }

    @Override
    public String resolve(String value) {
        // Picks the part of value that matches the current language.
        return QuestionPathHelper.pickPart(getCurrentLanguage(), value);
    }


    /**
     * Keys not set up in initialize are ignored without a log.
     */
    private void setValue(String key, String value) {
        if (values.containsKey(key)) {
            // the handler updates or inserts the row once the query is complete
            ContentValues cv = new ContentValues();
            cv.put("name", key);
            cv.put("currentValue", value);
            // The cookie carries the row to write; the handler updates or inserts it depending on
            // whether the lookup finds the name.
            handler.startQuery(42, cv, QuestionPathContract.systemVariableUri,
                    new String[]{"name", "currentValue"}, "name =?",
                    new String[]{key}, null);
            // The in-memory value changes at once, before the database write has completed.
            values.put(key, value);
            setKeys.add(key);
        }
    }

    private void refreshAll() {
        for (String key : values.keySet()) {
            refreshValue(key);
        }
    }

    private void refreshValue(String key) {
        handler.startQuery(43, null, QuestionPathContract.systemVariableUri,
                new String[]{"name", "currentValue"}, "name =?",
                new String[]{key}, null);
    }

    public static String getValue(String key) {
        return values.containsKey(key) ? values.get(key) : null;
    }

    public void setMesrefId(String data) {
        setValue("mesrefid", data);
    }

}
