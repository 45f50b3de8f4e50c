/*
 * Drives a record form through named states. The XML body of a workflow provider row gives the
 * name, the autojustify flag and one WorkflowState per state element, keyed by state name, with
 * the null key as the start state. setState looks up a state and chains through skippable ones.
 * goToState also notifies the host: it submits with the state as trigger, or at a null next state
 * finishes and submits the form. setOrderId hands states the order id and starts their loading.
 */
package com.obrilio.android.forms.parser;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.obrilio.android.lib.questionpath.QuestionUtils;
import com.obrilio.android.lib.questionpath.providers.QuestionPathContract;
import com.obrilio.android.util.Utilities;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Workflow {
    final Context context;
    final RecordForm host;
    private final String name;
    private final boolean autoJustify;

    private final Map<String, WorkflowState> states = new HashMap<String, WorkflowState>();

    private boolean finished = false;

    WorkflowState currentState = null;
    int transportOrderId;

    private Workflow(Context context, Cursor workflowCursor,
                     final RecordForm host) {
        this.host = host;
        this.context = context;
        transportOrderId = -1;

        // The cursor must already be positioned on the row; the XML is read from its "body"
        // column.
        Node workflowRoot = Utilities.parseXml(workflowCursor
                .getString(workflowCursor
                        .getColumnIndex("body")));

        String name = null;
        boolean autoJustify = false;
        NamedNodeMap attribs = workflowRoot.getAttributes();
        for (int i = 0; i < attribs.getLength(); i++) {
            Node attrib = attribs.item(i);
            String value = attrib.getNodeValue();
            if (attrib.getNodeName().equals("name")) {
                name = value;
            } else if (attrib.getNodeName().equals("autojustify")) {
                // Only the exact string "true" enables it; "TRUE" or any other value leaves it
                // false.
                autoJustify = value.equals("true");
            }
        }

        this.autoJustify = autoJustify;
        this.name = name;

        NodeList stateList = workflowRoot.getChildNodes();
        for (int i = 0; i < stateList.getLength(); i++) {
            Node state = stateList.item(i);
            if (!state.getNodeName().equals("state"))
                continue;

            WorkflowState s = WorkflowState.fromNode(state, this);
            // A later state with the same name replaces an earlier one. A state with an empty name
            // is stored under null and so becomes the start state chosen below.
            if (s != null)
                states.put(s.getStateName(), s);

        }

        // Enters the state keyed null; if there is none, currentState stays null.
        setState(null);
    }

    protected Workflow(Context context, final RecordForm host) {
        this.host = host;
        this.context = context;
        autoJustify = false;
        name = "default";
        // The default workflow has one state keyed null, making it the start state; its next state
        // is null, so leaving it finishes the workflow.
        states.put(null,
                new RequireChildrenState(this, "children", null, "children", "children"));

        setState(null);
    }

    public boolean isReady() {
        return true;
    }

    public final void setState(String stateName) {
        currentState = states.get(stateName);

        Log.d("Workflow", "new state:" + stateName);

        // Skipping recurses through goToState back into setState, so a chain of skippable states
        // is passed in one call. For example, skippable "a" with next "b" sets "b" and submits
        // with trigger "b".
        if (currentState != null && currentState.isSkippable()) {
            Log.d("Workflow", "skipping state: " + stateName + " and going to new state:" + currentState.getNextStateName());
            goToState(currentState.getNextStateName());
        }
    }

    public WorkflowState getState() {
        return currentState;
    }

    void goToState(String stateName) {
        // A null next state ends the workflow, clearing the current state before the form is
        // submitted.
        if (stateName == null) {
            finish();
            host.submitForm();
        } else {
            setState(stateName);
            host.submitWithTrigger(stateName);
        }
    }

    public final void finish() {
        currentState = null;
        finished = true;
    }

    public String getName() {
        return name;
    }

    public final boolean isFinished() {
        return finished;
    }

    public String getLabel(int formState) {
        return currentState != null ? QuestionUtils.translate(formState,
                currentState.getTitle()) : null;
    }

    /**
     * Calls host.applyWorkflowState only when every state is complete; an empty state map also
     * counts as done.
     */
    final boolean allStatesDone() {
        for (WorkflowState s : states.values())
            if (!s.isComplete())
                return false;
        host.applyWorkflowState();
        return true;
    }

    /**
     * Returns null when the query gives no cursor or no row matches the name; the cursor is closed
     * after construction either way.
     */
    public static Workflow load(Context context, String name,
                                final RecordForm host) {
        Cursor c = context.getContentResolver()
                .query(QuestionPathContract.workflowUri, null,
                        "name=?",
                        new String[]{name}, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return new Workflow(context, c, host);
                } else {
                    return null;
                }
            } finally {
                c.close();
            }
        } else
            return null;
    }

    public static Workflow create(Context context, final RecordForm host) {
        return new ReadOnlyForm(context, host);
    }

    /**
     * Each state's onEnter runs first, then completion is checked once; states that load in the
     * background check again when they finish.
     */
    public void setOrderId(int transportOrderId) {
        this.transportOrderId = transportOrderId;
        for (WorkflowState s : states.values())
            s.onEnter();

        if (allStatesDone())
            Log.d("Workflow", "trans is loaded right away");
    }

    public boolean isWaitingForChildren() {
        return currentState instanceof RequireChildrenState;
    }

    public boolean isAutoJustify() {
        return autoJustify;
    }

    /**
     * With no current state, as after finishing, proceeding is allowed.
     */
    public boolean canProceed() {
        return currentState != null ? currentState.isEnabled() : true;
    }

}
