/*
 * Builds one Condition from a condition node. Attributes arrive through setAttribute, nested
 * conditions and actions through addCondition and addAction, and evaluate runs the result. A
 * "type" attribute swaps the object for a specialised Condition, discarding attributes and
 * children given earlier. Event listeners offered by the parser are dropped.
 */
package com.obrilio.android.forms.parser;

import android.util.Log;

import com.obrilio.android.lib.questionpath.FlowResult;
import com.obrilio.android.t3.forms.actions.Condition;
import com.obrilio.android.t3.forms.actions.EventListener;
import com.obrilio.android.t3.forms.actions.FieldCondition;
import com.obrilio.android.t3.forms.actions.FormFlagCondition;
import com.obrilio.android.t3.forms.actions.ListCheckAction;
import com.obrilio.android.t3.forms.actions.LoadVariableCondition;
import com.obrilio.android.t3.forms.actions.NullCheckAction;
import com.obrilio.android.t3.forms.actions.ParameterAction;
import com.obrilio.android.t3.forms.actions.RecordFlagCondition;
import com.obrilio.android.t3.forms.actions.ValidityCondition;

/**
 * A parser for an "if" expression.
 */
public class ConditionParser implements ConditionContainer {
	private final FormView form;	
	private Condition condition;
	
	public ConditionParser(FormView form) {			
		this.form = form;
		// This default serves nodes without a type attribute, so setAttribute and addChild always
		// have an object to work on.
		condition = new Condition(form);
	}

	@Override
	public void setAttribute(String name, String value) {
		if (name.equals("type")) {
			if (value.equals("variable")) {
				condition = new LoadVariableCondition(form);
			} else if (value.equals("parameter")) {
				condition = new ParameterAction(form);				
			} else if (value.equals("field")) {
				condition = new FieldCondition(form);
			} else if (value.equals("list")) {
				condition = new ListCheckAction(form);
			} else if (value.equals("iscomplete")) {
				condition = new RecordFlagCondition(form);
			} else if (value.equals("queryresults")) {
				condition = new NullCheckAction(form);
			} else if (value.equals("isroot")) {
				// Is the current form a root form?
				condition = new ValidityCondition(form);
			} else if (value.equals("haschildren")) {
				condition = new FormFlagCondition(form);
			} else {
				// An unknown type keeps the current condition object, either the default or one
				// from an earlier type.
				Log.w("QPCondition", "Unknown condition type: " + value);				
			}
		} else {
			condition.setAttribute(name, value);
		}
	}

	@Override
	public void addCondition(ConditionParser subparser) {
		// The child's current condition object is stored, so a later type change inside the child
		// would not reach this parent.
		condition.addChild(subparser.condition);
	}

	@Override
	public void addAction(ActionParser action) {
		// getAction can be null when the action's type was missing or unknown; it is passed to
		// addChild as is.
		condition.addChild(action.getAction());
	}

	public boolean evaluate() {
		// Runs the condition with null arguments; only a CONTINUE flow result counts as true, and
		// every other FlowResult counts as false.
		FlowResult flowResult = condition.executeSelf(null, null);
		return flowResult == FlowResult.CONTINUE;
	}

	@Override
	public void addEventListener(EventListener listener) {
		// Listeners are ignored here.
	}

	public Condition getCondition() {
		return condition;
	}

}
