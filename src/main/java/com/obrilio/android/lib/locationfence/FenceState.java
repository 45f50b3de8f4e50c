/*
 * Fence activation states, each carrying the integer written to the provider's active column.
 */
package com.obrilio.android.lib.locationfence;

public enum FenceState {
    Inactive(0),
    Deactivate(1),
    Active(2);

    private final int value;

    private FenceState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
