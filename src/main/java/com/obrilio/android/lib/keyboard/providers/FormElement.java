/*
 * Contract for form fields that the keyboard drives: result bundles arrive through the handle
 * methods, and neighbour links drive next and previous navigation.
 */
package com.obrilio.android.lib.keyboard.providers;

import android.os.Bundle;

public interface FormElement {
	//Handle events from keyboard
	void handleNext(Bundle data);
	void handlePrev(Bundle data);
	void handleUpdate(Bundle data);
	
	
	//whether a sub form is currently showing
	boolean isSubFormOpen();
	void setIsShowingSubForm(boolean value);
	
	void setNextView(FormElement next);
	FormElement getNextView();
	
	void setPreView(FormElement prev);
	FormElement getPreView();
	
	/**
	 * Stores whether the next click should pass on to a neighbour, and in which direction.
	 */
	void setNewBodyFocus(boolean newBodyFocus, String direction);
	boolean getRequestFocusInNewBody();
	String getNewBodyFocusDirection();
	
	boolean isRequired();
	
}
