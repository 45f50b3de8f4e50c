package com.obrilio.android.forms.parser;

import android.content.Intent;

/**
 * A ResultListener listens for the result of a startActivityForResult() call.
 */
public interface ActivityResultListener {
    /**
     * Notifies the listener of a result.
     *
     * @param aData
     *        of the result.
     */
    void onResult(Intent aData);
}
