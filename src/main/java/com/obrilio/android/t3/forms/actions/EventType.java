/*
 * Each constant carries the lowercase name that toString returns, which is the string EventRouter
 * matches against the type attribute.
 */
package com.obrilio.android.t3.forms.actions;

/**
 * The different types of events.
 */
public enum EventType {
	CLICKED("clicked"), CHANGED("changed"), STORED("stored"), OPENED("opened"), CLOSED(
			"closed"), VARIABLECHANGED("variablechanged");

	private final String text;

	private EventType(String aText) {
		text = aText;
	}

	@Override
	public String toString() {
		return text;
	}
}
