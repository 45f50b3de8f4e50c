/*
 * Base for all event types: it holds a fixed, non-null EventType and adds no work of its own, so
 * the outcome rests on the child actions and conditions. Subclasses tie evaluate to platform or
 * form callbacks, and isRefresh lets callers tell whether any child launches an intent.
 */
package com.obrilio.android.t3.forms.actions;

import android.content.Context;
import android.util.Log;

import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.lib.questionpath.FlowResult;
import com.obrilio.android.lib.questionpath.SubmitStateListener;

public class EventListener extends Executable {
	private final EventType type;

	public EventListener(FormView parser, EventType aType) {
		super(parser);
		if (aType != null) {
			this.type = aType;
		} else {
			throw new IllegalArgumentException("aType cannot be null!");
		}
	}

	public EventType getType() {
		return type;
	}
	
	/**
	 * Always CONTINUE, so the event itself never stops the flow.
	 */
	@Override
	protected FlowResult executeSelf(Context aContext, SubmitStateListener aListener) {
		return FlowResult.CONTINUE;
	}

	/**
	 * Events take no attributes of their own; subclasses override this to read theirs.
	 */
	@Override
	public void setAttribute(String name, String value) {
	}

	/**
	 * Returns false if any child is an intent action.
	 */
	public boolean isRefresh() {
		// Starts as true so an event with no children counts as a refresh; the loop stops at the
		// first IntentAction.
		boolean result = true;
		for (Executable child : this.getChildren()) {
			Log.d("QPListener", "isActionRefresh "+ child.toString());
			if (child instanceof IntentAction) {
				Log.d("QPListener", "isActionRefresh IntentAction " + ((IntentAction) child).getIntent().getAction().toString());
				result = false;
				break;
			}
		}
		return result;
	}

}
