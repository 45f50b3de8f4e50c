/*
 * Buffers typed values in one SharedPreferences.Editor opened on a private file and persists them
 * only when commit is called.
 */
package com.obrilio.android.lib.messaging.settings;

import android.content.Context;
import android.content.SharedPreferences;

final class SharedPreferenceWriter implements PreferenceEditor {
    private final SharedPreferences.Editor editor;

    public SharedPreferenceWriter(Context context, String pkgName) {
        SharedPreferences prefs = context.getSharedPreferences(pkgName, Context.MODE_PRIVATE);
        // One editor is kept for the writer's lifetime, so every put accumulates in it until
        // commit.
        this.editor = prefs.edit();
    }

    @Override
    public void putInt(String key, int val) {
        this.editor.putInt(key, val);
    }

    @Override
    public void putString(String key, String val) {
        this.editor.putString(key, val);
    }

    @Override
    public void putStringById(int id,String val){

    }

    @Override
    public void putFloat(String key, float val) {
        this.editor.putFloat(key, val);
    }

    @Override
    public void putBoolean(String key, boolean val) {
        this.editor.putBoolean(key, val);
    }

    @Override
    public boolean commit() {
        // A synchronous write that returns false when the new values could not be written.
        return this.editor.commit();
    }
}
