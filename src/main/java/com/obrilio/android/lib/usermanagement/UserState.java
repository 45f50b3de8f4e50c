/*
 * Lists user states with integer codes and, once when the enum class is initialised, fills a
 * SparseArray from code to constant.
 */
package com.obrilio.android.lib.usermanagement;

import android.util.SparseArray;

import java.util.EnumSet;

public enum UserState {

    USER_SIGNED_OFF(0),
    USER_SIGNED_ON(1),
    DRIVER_SWITCHED(2),
    USER_LOGGED_OFF(3),
    USER_LOGGED_ON(4),
    USER_IDENTIFIED(5),
    FORCE_DRIVER(6),
    UNKNOWN(-1);

    private int code;

    private UserState(int c) {
        code = c;
    }

    private static final SparseArray<UserState> codeLookup = new SparseArray<UserState>();

    static {
        // Each constant is stored under its own code and UNKNOWN under -1; a repeated code would
        // overwrite the earlier entry.
        for (UserState state : EnumSet.allOf(UserState.class)) {
            codeLookup.put(state.code, state);
        }
    }
}
