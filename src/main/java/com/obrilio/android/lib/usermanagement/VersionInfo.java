package com.obrilio.android.lib.usermanagement;

import android.content.Context;
import android.database.Cursor;

import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;

/**
 * Version info helper class
 */
public final class VersionInfo {
    private int major;
    private int minor;
    private Context context;

    private static VersionInfo instance;

    /**
     * Get the singleton instance
     * @param context a {@link Context} passed to the instance.
     * @return a new or already existing instance.
     */
    public static VersionInfo getInstance(Context context) {
        if(instance == null) {
            instance = new VersionInfo(context);
        }
        return instance;
    }

    private VersionInfo(Context context) {
        this.context = context;
    }

    /**
     * @return the major version
     */
    public int getMajor() {
        return loadVersion() ? major : 0;
    }

    /**
     * @return the minor version
     */
    public int getMinor() {
        return loadVersion() ? minor : 0;
    }

    /**
     * Loads the version number from the database.
     * @return true if found otherwise false.
     */
    private boolean loadVersion() {
        Cursor cursor = context.getContentResolver()
                .query(UserManagementContract.DRIVER_ONLY_URI, new String[] { "code" }, "uid IS NOT NULL", null, null);
        if(cursor != null) {
            try {
                if(cursor.moveToFirst()) {
                    String string = cursor.getString(0);
                    if (string != null && string.indexOf(".") > 0) {
                        major = Integer.parseInt(string.substring(0, string.indexOf(".")));
                        minor = Integer.parseInt(string.substring(string.indexOf(".") + 1));
                        return true;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return false;
    }
}
