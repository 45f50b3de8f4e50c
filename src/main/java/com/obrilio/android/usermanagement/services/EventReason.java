package com.obrilio.android.usermanagement.services;

/**
 * Why an identification event was sent; the ordinal goes out in the event.
 */
public enum EventReason {
	REASON_NONE,
	REASON_AUTOMATICALLY_DETECTED,
	REASON_FROM_DRIVER_CHANGE_JUSTIFICATION
}
