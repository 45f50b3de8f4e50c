/*
 * Single-method contract that receives the FormView to initialize.
 */
package com.obrilio.android.forms.parser;

public interface FormInitializer {
	void initialize(FormView form);
}
