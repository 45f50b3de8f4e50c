/*
 * Receives the outcomes that LogonResultReceiver decodes: a driver set or cleared by URI, a status
 * code, or an error code with message.
 */
package com.obrilio.android.lib.usermanagement;

import android.net.Uri;

public interface LogonCallback {

    public void onDriverSet(Uri driverUri);

    public void onDriverCleared(Uri driverUri);

    public void onStatus(int statusCode);

    public void onError(int errorCode, String errorMessage);
}
