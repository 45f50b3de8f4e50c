package com.obrilio.android.t3.forms.actions;

import android.content.Context;
import android.util.Log;

import com.obrilio.android.lib.questionpath.FlowResult;
import com.obrilio.android.lib.questionpath.QuestionPathException;
import com.obrilio.android.lib.questionpath.QuestionPathRule;
import com.obrilio.android.lib.questionpath.SubmitStateListener;
import com.obrilio.android.forms.parser.FormView;

import java.util.List;
import java.util.Vector;

/**
 * Base for form rules arranged as a tree. evaluate runs the node's own executeSelf and, on
 * CONTINUE, evaluates each child in the order it was added. A POSTPONE from the node or from a
 * child hands the children not yet run to the FormView via addPostponedExecutables and is passed
 * upward. A BREAK from the node skips all of its children. Subclasses receive their attributes
 * through setAttribute before evaluation.
 */
public abstract class Executable implements QuestionPathRule {
    private final List<Executable> children;
    private final FormView parser;

    public Executable(FormView parser) {
        children = new Vector<Executable>();
        this.parser = parser;
    }

    /**
     * Default for keys a subclass does not handle: it only logs a warning.
     */
    public void setAttribute(String key, String value) {
        Log.w("Executable", "Unused attribute: " + key + " = " + value);
    }

    @Override
    public FlowResult evaluate(Context context, SubmitStateListener sending) throws QuestionPathException {
        FlowResult result = FlowResult.BREAK;

        FlowResult flow = executeSelf(context, sending);
        switch (flow) {
            case CONTINUE:
                // Children not yet evaluated are handed to the parser when one of them postpones
                List<Executable> postponedExecutables = new Vector<Executable>();
                // The copy lets children be removed as they finish. For example, with children A,
                // B and C where B postpones, A and B are removed, so only [C] is handed to the
                // parser.
                postponedExecutables.addAll(children);
                for (Executable rule : children) {
                    FlowResult child = rule.evaluate(context, sending);
                    // The child is removed before its result is checked, so a postponing child is
                    // not queued again itself.
                    postponedExecutables.remove(rule);
                    // A child's BREAK only skips that child's own subtree. The loop goes on with
                    // its siblings, and this node still returns CONTINUE.
                    if (child == FlowResult.POSTPONE) {
                        parser.addPostponedExecutables(postponedExecutables);
                        result = FlowResult.POSTPONE;
                        break;
                    }
                }
                result = (result == FlowResult.POSTPONE) ? FlowResult.POSTPONE : FlowResult.CONTINUE;
                break;
            case POSTPONE:
                if (children != null) {
                    // All children are queued here, since none of them has run.
                    parser.addPostponedExecutables(children);
                }
                result = FlowResult.POSTPONE;
                break;
            case BREAK:
                result = FlowResult.BREAK;
                break;
            default:
                Log.e("Executable", "Unknown result from execute self!");
                result = FlowResult.BREAK;
                break;
        }
        return result;
    }

    public void addChild(Executable child) {
        if (child != null) {
            children.add(child);
        }
    }

    protected final FormView getParser() {
        return parser;
    }

    protected final List<Executable> getChildren() {
        return children;
    }

    /**
     * Executes this rule itself; its children are evaluated afterwards
     * depending on the result.
     * 
     * @param context the Context
     * @param sending the SubmitStateListener
     * @return the FlowResult
     * @throws QuestionPathException if the rule cannot be executed
     */
    protected abstract FlowResult executeSelf(Context context, SubmitStateListener sending)
            throws QuestionPathException;
}
