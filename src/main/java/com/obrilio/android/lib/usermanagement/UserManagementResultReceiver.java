/*
 * Adapts ResultReceiver results to a UserManagementCallback. Code 1 reads errorcode and reason
 * from the Bundle and calls onError, code 2 calls onDone, and any other code is only logged.
 */
package com.obrilio.android.lib.usermanagement;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

public class UserManagementResultReceiver extends ResultReceiver {

    private final UserManagementCallback callback;

    public UserManagementResultReceiver(UserManagementCallback callback) {
        // With no Handler, onReceiveResult runs directly on the thread that delivers the result,
        // so callback methods may run off the main thread.
        super(null);
        this.callback = callback;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        int errorCode;
        String reason;
        switch (resultCode) {
            case 1:
                errorCode = resultData.getInt("errorcode");
                reason = resultData.getString("reason");
                callback.onError(errorCode, reason);
                break;
            case 2:
                callback.onDone();
                break;
            default:
                Log.e("UserManagementResultReceiver", "Unknown ResultCode: " + resultCode);
                break;
        }
    }
}
