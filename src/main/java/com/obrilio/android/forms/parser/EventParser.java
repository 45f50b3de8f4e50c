/*
 * Parser step for nodes that may hold "event" children. Each event node gets its own EventRouter,
 * which an ActionConditionParser fills with the event's actions and conditions. The router's
 * listener is then handed to the current target. All other children fall back to FormParser's
 * handling.
 */
package com.obrilio.android.forms.parser;

import org.w3c.dom.Node;

import com.obrilio.android.lib.questionpath.QuestionPathException;
import com.obrilio.android.t3.forms.actions.EventRouter;
import com.obrilio.android.t3.forms.questionpath.QuestionPathOperations;

/**
 * Handler for event blocks.
 *
 * Recognized children: event.
 */
public class EventParser<NodeType extends EventTarget> extends FormParser<NodeType> {
	protected final FormView form;

	public EventParser(QuestionPathOperations questionPath, FormView form) {
		super(questionPath);
		this.form = form;
	}

	@Override
	protected void parseChild(Node childNode, NodeType current) throws QuestionPathException {

		String name = childNode.getNodeName();

		if (name.equals("event")) {
			EventRouter router = new EventRouter(form);
			ActionConditionParser subparser = new ActionConditionParser(questionPath, form);
			subparser.parseNode(childNode, router);
			current.addEventListener(router.getListener());
		} else {
			super.parseChild(childNode, current);
		}
	}
}
