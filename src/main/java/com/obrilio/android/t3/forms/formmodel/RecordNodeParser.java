/*
 * Parses a record's XML node, turning each "field" child into a QuestionField filled from that
 * element's attributes and added to the target record; other children are left to the base
 * FormParser.
 */
package com.obrilio.android.t3.forms.formmodel;

import com.obrilio.android.forms.parser.FormParser;
import com.obrilio.android.forms.parser.FieldTarget;
import com.obrilio.android.lib.questionpath.QuestionPathException;
import com.obrilio.android.t3.forms.questionpath.QuestionPathOperations;

import org.w3c.dom.Node;

class RecordNodeParser extends FormParser<FieldTarget> {

    public RecordNodeParser(QuestionPathOperations qpService) {
        super(qpService);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.obrilio.android.forms.parser.FormParser#parseChild(org.w3c.dom.
     * Node, java.lang.Object)
     */
    @Override
    protected void parseChild(Node elementNode, FieldTarget recordTarget) throws QuestionPathException {
        // The match is on the exact, case-sensitive element name, so a "Field" element goes to the
        // base class instead.
        if (elementNode.getNodeName().equals("field")) {
            QuestionField myField = new QuestionField();
            setAttributes(elementNode, myField);
            recordTarget.addField(myField);
        } else
            super.parseChild(elementNode, recordTarget);
    }

}
