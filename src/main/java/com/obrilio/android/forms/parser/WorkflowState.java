/*
 * Base for workflow steps, each holding its own name, next state name, title, label and owning
 * workflow. Empty names become null, so a null next name ends the workflow and a null own name
 * marks the start state. Subclasses supply perform and may override onEnter, isComplete,
 * isSkippable and isEnabled, whose defaults are no-op, true, false and true. fromNode builds the
 * matching subclass from a state XML element.
 */
package com.obrilio.android.forms.parser;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class WorkflowState {
    private final String stateName;
    private final String nextStateName;
    private final String title;
    private final String label;

    protected final Workflow workflow;

    public WorkflowState(Workflow workflow, String stateName,
                         String nextStateName, String title, String label) {
        if (TextUtils.isEmpty(stateName)) {
            stateName = null;
        }
        if (TextUtils.isEmpty(nextStateName)) {
            nextStateName = null;
        }
        // The label falls back to the already-normalized name, so an empty label with an empty
        // name ends up null.
        if (TextUtils.isEmpty(label))
            label = stateName;

        this.stateName = stateName;
        this.label = label;
        this.nextStateName = nextStateName;
        this.title = title;
        this.workflow = workflow;
    }

    abstract public void perform();

    public final String getStateName() {
        return stateName;
    }

    public final String getNextStateName() {
        return nextStateName;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSkippable() {
        return false;
    }

    public Context getContext() {
        return workflow.context;
    }

    public void onEnter() {
    }

    public boolean isComplete() {
        return true;
    }

    public boolean isEnabled() {
        return true;
    }

    /**
     * Reads the label, state, nextstate and title attributes, then returns a state for the first
     * child that is requirechildren or requireform. Text nodes are ignored, and other elements are
     * logged and passed over. If no child matches, null is returned and Workflow leaves the
     * element out.
     */
    static WorkflowState fromNode(Node node, Workflow workflow) {
        String label = null, state = null, nextstate = null, title = null;

        NamedNodeMap attribs = node.getAttributes();
        for (int i = 0; i < attribs.getLength(); i++) {
            Node attrib = attribs.item(i);
            if (attrib.getNodeName().equals("label")) {
                label = attrib.getNodeValue();
            } else if (attrib.getNodeName().equals("state")) {
                state = attrib.getNodeValue();
            } else if (attrib.getNodeName().equals("nextstate")) {
                nextstate = attrib.getNodeValue();
            } else if (attrib.getNodeName().equals("title")) {
                title = attrib.getNodeValue();
            }
        }

        NodeList childNodes = node.getChildNodes();

        WorkflowState s = null;

        for (int i = 0; i < childNodes.getLength(); i++) {
            Node workflowType = childNodes.item(i);
            if (workflowType.getNodeName().equals("requirechildren")) {
                return new RequireChildrenState(workflow, state, nextstate,
                        label, title);
            } else if (workflowType.getNodeName().equals("requireform")) {
                // The form attribute must be present; without it getNamedItem yields null and
                // getNodeValue throws out of fromNode.
                String form = workflowType.getAttributes()
                        .getNamedItem("form").getNodeValue();
                String cpfields = null;
                try {
                    // When copyfields is absent, the NullPointerException from the null item is
                    // caught and cpfields stays null.
                    cpfields = workflowType.getAttributes()
                            .getNamedItem("copyfields").getNodeValue();
                } catch (NullPointerException e) {
                    // copyfields is optional
                }

                return new RequireFormState(workflow, state, nextstate, label,
                        form, cpfields, title);
            } else if (!workflowType.getNodeName().equals("#text")) {
                Log.e("Workflow", "Unknown workflow type: "
                        + workflowType.getNodeName());
            }
        }

        return s;
    }
}
