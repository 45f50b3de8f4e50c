/*
 * Decodes results returned by the user management service and forwards each to a LogonCallback set
 * through setListener. The result code picks both the callback method and the Bundle keys to read.
 * An unknown code or a null Bundle becomes onError with code -1 and a null message.
 */
package com.obrilio.android.lib.usermanagement;

import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

public class LogonResultReceiver extends ResultReceiver {

    /**
     * Must be set before any result arrives, since onReceiveResult calls it without a null check.
     */
    private LogonCallback listener;

    public void setListener(LogonCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);

        Uri driverUri;
        String message;
        int errorCode;
        int statusCode;

        if (resultData != null) {
            // Codes map as 1 driver set, 2 driver cleared, 3 error, 4 status; for example code 3
            // with errorcode 7 and a reason string yields onError(7, reason).
            switch (resultCode) {
                case 1:
                    driverUri = resultData.getParcelable("driverURI");
                    listener.onDriverSet(driverUri);
                    break;
                case 3:
                    errorCode = resultData.getInt("errorcode");
                    message = resultData.getString("reason");
                    listener.onError(errorCode, message);
                    break;
                case 4:
                    statusCode = resultData.getInt("statuscode");
                    listener.onStatus(statusCode);
                    break;
                case 2:
                    driverUri = resultData.getParcelable("driverURI");
                    listener.onDriverCleared(driverUri);
                    break;
                default:
                    Log.e("LogonResultReceiver", "Unknown ResultCode: " + resultCode);
                    listener.onError(-1, null);
                    break;
            }
        } else {
            Log.e("LogonResultReceiver", "ResultData is NULL!");
            listener.onError(-1, null);
        }
    }

    protected LogonResultReceiver() {
        // A null Handler makes ResultReceiver run onReceiveResult directly on the thread that
        // delivers the result; the protected constructor means callers create it from a subclass
        // or from within this package.
        super(null);
    }
}
