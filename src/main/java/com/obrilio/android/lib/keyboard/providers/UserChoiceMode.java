/*
 * Parses the lowercase mode strings into constants; unknown or null input logs an error and
 * returns null.
 */
package com.obrilio.android.lib.keyboard.providers;

import android.util.Log;

public enum UserChoiceMode { 
	LOGON, LOGOFF, SWITCH;
	
	public static UserChoiceMode parse(String mode) {
		if("logon".equals(mode))
			return LOGON;
		else if("logoff".equals(mode))
			return LOGOFF;
		else if("switch".equals(mode))
			return SWITCH;
		else {
			Log.e("GcListHandler", "Unkown userchoice mode!");
			return null;
		}
	}			
}
