package com.obrilio.android.forms.parser;

/**
 * Interface for elements supporting children conditions and/or actions.
 */
public interface ConditionContainer extends EventTarget {
	/**
	 * Receives a parsed child condition; child actions come through addAction.
	 */
	public void addCondition(ConditionParser condition);
	public void addAction(ActionParser action);
}
