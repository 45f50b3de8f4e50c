package com.obrilio.android.lib.usermanagement;

/**
 * Result of a user management request such as setDriver.
 */
public interface UserManagementCallback {

    /**
     * Is called when the requested operation was completed successfully.
     */
    void onDone();

    /**
     * Is called when an error occurred.
     *
     * @param errorCode The error-code.
     * @param reason    The reason as a String.
     */
    void onError(int errorCode, String reason);
}
