package com.obrilio.android.usermanagement.services;

/**
 * Why a sign-on record was made.
 */
public enum SignonReason {
	REASON_NONE
}
