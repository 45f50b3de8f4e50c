/*
 * Regular form that reports itself as a root form and never a sub form. Because of this,
 * RegularForm's return-screen broadcast never fires when it exits. Attributes are handled exactly
 * as in RegularForm.
 */
package com.obrilio.android.forms.parser;

import android.content.Context;

import com.obrilio.android.lib.questionpath.providers.SourceParameter;
import com.obrilio.android.t3.forms.questionpath.QuestionPathOperations;

import org.w3c.dom.Node;

/**
 * A root form, never a sub form.
 *
 */
public class StartingForm extends RegularForm {

	StartingForm(QuestionPathOperations questionPath, Context screen, Node offset, SourceParameter parameter, FormListener listener) {
		super(questionPath, screen, offset, parameter, listener);
	}

    public boolean starting = false;
	
	@Override
	protected void applyAttribute(String name, String value) {
		super.applyAttribute(name, value);
	}
	
	@Override
	public boolean isSubForm() {
		return false;
	}

	@Override
	public boolean isRootForm() {
		return true;
	}

}
