package com.obrilio.android.lib.driveractivity;

import android.util.SparseArray;

import java.util.EnumSet;

/**
 * Stores the current communication state of an activity message exchange,
 * in order to know which message has been sent.
 */
public enum CommState {
	/**
	 * The codes are what the comm_state column stores; changing a number breaks rows already
	 * saved.
	 */
	NEW(0), START_SENT(1), END_SENT(2);
	
	private int code;
	
	private CommState(int code) {
		this.code = code;
	}
	
	private static final SparseArray<CommState> byValue = new SparseArray<CommState>();
	static{
		for (CommState state : EnumSet.allOf(CommState.class))
	        byValue.put(state.code, state);
	}
	
	/**
	 * Returns null for a code with no constant, for example 3.
	 */
	public static final CommState fromCode(int code) {
	        return byValue.get(code);
	    }
	
}
