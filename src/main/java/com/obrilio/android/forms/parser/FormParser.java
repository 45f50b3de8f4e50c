package com.obrilio.android.forms.parser;

import android.content.Context;

import com.obrilio.android.lib.questionpath.QuestionPathException;
import com.obrilio.android.lib.questionpath.providers.SourceParameter;
import com.obrilio.android.t3.forms.questionpath.QuestionPathOperations;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base QuestionPath structured XML walker
 */
public class FormParser<NodeType extends ActionTarget> {

    /**
     * Shared by subclasses when handling child nodes.
     */
    protected final QuestionPathOperations questionPath;

    public FormParser(QuestionPathOperations questionPath) {
        this.questionPath=questionPath;
    }

    /**
     * Top parsing level element - return the instantiated screen
     * @param activity      Current activity context
     * @param offset        QP xml top level element
     */
    public static FormView createForm(
            QuestionPathOperations questionPath,
            Context activity,
            Node offset,
            SourceParameter parameter,
            int hash,
            FormInitializer formInitializer,
            FormListener formListener,
            boolean astar) throws QuestionPathException {
        // Delegates to FormView.createForm.
        return FormView.createForm(questionPath, activity, offset, parameter, hash, formInitializer, formListener, astar);
    }

    /**
     * Apply the attributes of the node to the target, then parse its children
     */
    public final void parseNode(Node form, NodeType target) throws QuestionPathException {
        setAttributes(form, target);
        parseChildren(form, target);
    }

    /**
     * Pass each attribute of the node to the target
     */
    protected final static void setAttributes(Node node, ActionTarget target) {
        NamedNodeMap attributes = node.getAttributes();
        for(int i=0;i<attributes.getLength();i++) {
            Node att = attributes.item(i);
            target.setAttribute(att.getNodeName(), att.getNodeValue());
        }
    }

    /**
     * Every child node is passed on, including text and comment nodes; parseChild must filter them
     * out.
     */
    protected final void parseChildren(Node parent, NodeType target) throws QuestionPathException {
        NodeList childNodes = parent.getChildNodes();
        for(int i=0;i<childNodes.getLength(); i++) {
            parseChild(childNodes.item(i), target);
        }
    }

    /**
     * Ignores every child by default; subclasses override this to handle their element types.
     */
    protected void parseChild(Node childNode, NodeType target) throws QuestionPathException {
    }
}
