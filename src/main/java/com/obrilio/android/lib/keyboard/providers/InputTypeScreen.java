/*
 * Keyboard screen kinds; toString gives the lowercase string sent as the extraInputTypeScreen
 * intent extra.
 */
package com.obrilio.android.lib.keyboard.providers;

public enum InputTypeScreen { 
	Text 		("text"),
	List 		("list"),
	Check 		("check"),
	Image 		("image"),
	UserChoice 	("userchoice"),
	Signature	("signature"),
	AddItem 	("additem");
	
	private final String value;
	private InputTypeScreen(String value) {
		this.value = value;
	}
	
@Override public String toString() { return value; }
	
	
}
