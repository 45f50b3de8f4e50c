/*
 * Names each way a user can log on and maps it to a short code that toString returns, so
 * DIGITAL_TACHO_CARD prints as dtcard.
 */
package com.obrilio.android.lib.usermanagement;

public enum LogonSource {

    USERNAME_PASS("user"),
    OBRILIO_DRIVER_CODE("gc_dc"),
    DIGITAL_TACHO_CARD("dtcard"),
    SOURCE_UNKNOWN("unknown");

    private final String code;

    private LogonSource(String param) {
        this.code = param;
    }

    @Override
    public String toString() {
        return code;
    }
}
