package com.obrilio.android.lib.usermanagement.authorise;

import android.util.SparseArray;

import com.obrilio.android.lib.usermanagement.ResourceIds;

import java.util.EnumSet;

/**
 * Enumeration of the different AuthStatus that can be stored in the AuthoriseData.
 */
public enum AuthStatus {
    AUTH_ERROR_DATABASE(-7),
    AUTH_ERROR_ALREADY_LOGGED_ON(-6),
    AUTH_ERROR_PARAMETER_MISSING(-5),
    AUTH_ERROR_CARD_INVALID(-4),
    AUTH_ERROR_INVALID_CREDENTIALS(-3),
    AUTH_ERROR_NO_ROUTE_TO_HB(-2),
    AUTH_ERROR_NO_CONNECTION(-1),

    AUTH_ERROR_UNKNOWN(0),
    IDLE(1),
    CARD_INSERTED(2),

    AUTH_IDENTIFIED_OK(3),
    AUTH_AUTHORISED_OK(4);

    private static final SparseArray<AuthStatus> statusByCode = new SparseArray<AuthStatus>();

    static {
        for (AuthStatus s : EnumSet.allOf(AuthStatus.class))
            statusByCode.put(s.code, s);
    }

    private final int code;

    AuthStatus(int myCode) {
        this.code = myCode;
    }

    /**
     * Static Factory Method
     * @param code an int representing the code.
     * @return AuthStatus or null if no match found
     */
    public static AuthStatus fromCode(int code) {
        return statusByCode.get(code);
    }

    public int getCode() {
        return this.code;
    }

    public String getCodeString() {
        return String.valueOf(this.code);
    }

    public boolean isAuthorised() {
        return this == AUTH_AUTHORISED_OK;
    }

    public boolean isActive() {
        return this != IDLE;
    }

    public boolean isError() {
        return this.code < IDLE.code;
    }

    public boolean isBlockingError() {
        return this.code < IDLE.code && this.code != AUTH_ERROR_ALREADY_LOGGED_ON.code;
    }


    /**
     * Get the resource id for the message that represents the auth status, for use in user visible messages.
     * @param sourceType the source type; 4 selects the username messages for connection errors.
     * @return The resource id of the message, or 0 if not found.
     */
    public int getMessageId(int sourceType) {
        int res;
        switch (this) {
            case AUTH_ERROR_DATABASE:
                res = ResourceIds.error_db;
                break;
            case AUTH_ERROR_ALREADY_LOGGED_ON:
                res = ResourceIds.info_already_logged_in;
                break;
            case AUTH_ERROR_PARAMETER_MISSING:
                res = ResourceIds.error_username_pass_missing;
                break;
            case AUTH_ERROR_CARD_INVALID:
                res = ResourceIds.error_card_invalid;
                break;
            case AUTH_ERROR_INVALID_CREDENTIALS:
                res = ResourceIds.error_invalid_credentials;
                break;
            case AUTH_ERROR_NO_CONNECTION:
                if (sourceType == 4)
                    res = ResourceIds.error_uname_no_connection;
                else
                    res = ResourceIds.error_card_no_connection;
                break;
            case AUTH_ERROR_NO_ROUTE_TO_HB:
                if (sourceType == 4)
                    res = ResourceIds.error_uname_server_unreachable;
                else
                    res = ResourceIds.error_card_server_unreachable;
                break;
            case AUTH_ERROR_UNKNOWN:
                res = ResourceIds.error_unknown;
                break;
            case IDLE:
                res = ResourceIds.info_state_idle;
                break;
            case CARD_INSERTED:
                res = ResourceIds.info_state_card_inserted;
                break;
            case AUTH_IDENTIFIED_OK:
                res = ResourceIds.info_state_card_identified;
                break;
            case AUTH_AUTHORISED_OK:
                res = ResourceIds.info_state_card_authorised;
                break;
            default:
                res = 0;
        }
        return res;
    }
}
