/*
 * Maps each way of delivering an intent to a fixed integer code and back, so the choice can be
 * stored as text and recovered later. fromString parses decimal text and hands the number to
 * fromValue; an unknown code yields null, and unparsable text is logged and also yields null.
 */
package com.obrilio.android.lib.notification;

import android.util.Log;

public enum IntentMethod {
	notify(-1), startService(0), startActivity(1), broadcast(2), startActivityForResult(3);
	
	private final int value;
	
	IntentMethod(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
	
	public static IntentMethod fromValue(int value) {
		IntentMethod result = null;
		// Codes outside -1..3 match no case, so result stays null.
		switch(value) {
			case -1:
				result = IntentMethod.notify;
				break;
			case 0:
				result = IntentMethod.startService;
				break;
			case 1:
				result = IntentMethod.startActivity;
				break;
			case 2:
				result = IntentMethod.broadcast;
				break;
			case 3:
				result = IntentMethod.startActivityForResult;
				break;
				
		}
		return result;
	}
	
	public static IntentMethod fromString(String value) {
		IntentMethod result;
		try {
			result = fromValue(Integer.valueOf(value));
		} catch (NumberFormatException e) {
			Log.e("IntentMethod", "error converting: " + value + " to integer", e);
			result = null;
		}
		return result; 
	}

}
