package com.obrilio.android.forms.parser;

/** Enum for autotransmission setting of the form */
public enum AutoTransmit {
	/**
	 * applyAttribute compares lowercased names, and only ALARM sets a priority, 2.
	 */
	NO, ALARM, URGENT, NORMAL, LIFT;
}
