package com.obrilio.android.forms.views;

import com.obrilio.android.lib.questionpath.SubmitStateListener;

/**
 * Bound to a CheckBoxFieldView through bindTarget for CHANGED events.
 */
public interface CheckedChangeListener 
{
	/**
	 * Receives the current checked value, and a reference to the checkbox in question.
	 * @return true iff there is a subform that the user should be forced to complete by navigating to.
	 */
	boolean onCheckedChanged( CheckBoxFieldView field, boolean checked, SubmitStateListener formHasPendingSubForm );
	
}
