package com.obrilio.android.t3.forms.actions;

import android.util.Log;

import com.obrilio.android.forms.parser.ActionParser;
import com.obrilio.android.forms.parser.ConditionContainer;
import com.obrilio.android.forms.parser.ConditionParser;
import com.obrilio.android.forms.parser.FormView;

/**
 * Used to return a specialized QPEvent wrapper class based on the value of the
 * type attribute from which the correct event dispatch callback interface will
 * be implemented.
 */
public class EventRouter implements ConditionContainer {
	/**
	 * Null until a known type is set. Children that arrive before then are dropped with a log
	 * entry.
	 */
	private EventListener listener;

	private FormView parser;

	public EventRouter(FormView parser) {
		this.parser = parser;
	}

	@Override
	public void setAttribute(String name, String value) {
		// The type property picks the listener, and the other properties go to it. Setting type
		// again replaces the listener and drops children added so far.
		if (name.equals("type")) {
			// Matches the lowercase EventType text, for example "clicked", not the enum name.
			if (value.equals(EventType.CLICKED.toString())) {
				listener = new ClickEvent(this.parser);
			} else if (value.equals(EventType.STORED.toString())) {
				listener = new StoredEvent(this.parser);
			} else if (value.equals(EventType.CLOSED.toString())) {
				listener = new CloseEvent(this.parser);
			} else if (value.equals(EventType.CHANGED.toString())) {
				listener = new ChangeEvent(this.parser);
			} else if (value.equals(EventType.OPENED.toString())) {
				listener = new OpenEvent(this.parser);
			} else if (value.equals(EventType.VARIABLECHANGED.toString())) {
				listener = new VariableChangeListener(this.parser);
			} else {
				Log.e("QPEvent", "Unkown event: " + value);
			}
		} else if (listener != null) {
			listener.setAttribute(name, value);
		}
	}

	@Override
	public void addAction(ActionParser actionParser) {
		if (listener != null) {
			listener.addChild(actionParser.getAction());
		} else {
			Log.e("QPEvent", "Listener not initialized!");
		}
	}

	@Override
	public void addCondition(ConditionParser conditionParser) {
		if (listener != null) {
			listener.addChild(conditionParser.getCondition());
		} else {
			Log.e("QPEvent", "Listener not initialized!");
		}
	}

	public EventListener getListener() {
		return this.listener;
	}


	@Override
	public void addEventListener(EventListener listener) {
		// Always throws, because the router builds its own listener from the type property.
		throw new IllegalStateException("A listener cannot be added to an event!");
	}
}
