/*
 * Parses the children of event and condition nodes. An "action" child becomes an ActionParser
 * filled by a plain FormParser, a "condition" child is parsed recursively by this parser, and both
 * are added to the current container. Any other child goes to EventParser.
 */
package com.obrilio.android.forms.parser;

import org.w3c.dom.Node;

import com.obrilio.android.lib.questionpath.QuestionPathException;
import com.obrilio.android.t3.forms.questionpath.QuestionPathOperations;

public class ActionConditionParser extends EventParser<ConditionContainer> {

	public ActionConditionParser(QuestionPathOperations questionPath, FormView form) {
		super(questionPath, form);
	}

	@Override
	protected void parseChild(Node childNode, ConditionContainer current) throws QuestionPathException {

		String name = childNode.getNodeName();

		if (name.equals("action")) {
			ActionParser target = new ActionParser(form);
			FormParser<ActionParser> subParser = new FormParser<ActionParser>(questionPath);
			subParser.parseNode(childNode, target);
			current.addAction(target);
		} else if (name.equals("condition")) {
			ConditionParser subparser = new ConditionParser(form);
			// Attributes are set before children because a "type" attribute replaces the condition
			// object, which would drop children already attached.
			setAttributes(childNode, subparser);
			parseChildren(childNode, subparser);
			current.addCondition(subparser);
		} else {
			super.parseChild(childNode, current);
		}
	}		
}
