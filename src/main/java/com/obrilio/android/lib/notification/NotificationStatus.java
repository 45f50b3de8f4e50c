/*
 * Pairs five status constants with integer codes -1 through 3, read through getValue.
 */
package com.obrilio.android.lib.notification;

public enum NotificationStatus {
    UNKNOWN(-1), ZERO(0), ONE(1), TWO(2), THREE(3);

    private final int value;

	NotificationStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
