/*
 * Form status outcomes, each tied to a fixed integer code, with a static table for reverse lookup
 * from a code to its constant.
 */
package com.obrilio.android.forms.parser;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum StatusCode {

    BEGIN(0),
    IN_PROGRESS(1),

    OK(2), NOK_INCOMPLETE(-1), NOK_ERROR(-2), NOK_LOCKED(-3), NOK_OUTDATED(-4), OK_MAIN_MENU(3);

    private int code;

    private StatusCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getValue() {
        return getCode();
    }

    /**
     * Filled once in the static block; all eight codes are distinct, so no entry overwrites
     * another.
     */
    private static final Map<Integer, StatusCode> BY_CODE = new HashMap<Integer, StatusCode>();

    static {
        for (StatusCode e : EnumSet.allOf(StatusCode.class)) {
            BY_CODE.put(e.getCode(), e);
        }
    }

    /**
     * Returns null for any integer not declared above, e.g. fromCode(5).
     */
    public static StatusCode fromCode(int code) {
        return BY_CODE.get(code);
    }
}
