/*
 * Broadcasts the intent given at construction and, when a listener is present, disables its submit
 * button. It then returns POSTPONE or CONTINUE according to the postpone flag. A null intent stops
 * the flow.
 */
package com.obrilio.android.t3.forms.actions;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obrilio.android.lib.questionpath.FlowResult;
import com.obrilio.android.lib.questionpath.SubmitStateListener;
import com.obrilio.android.forms.parser.FormView;

/**
 * IntentAction is a special subclass of an Executable class and broadcasts an intent,
 * optionally postponing the remaining executables.
 * 
 */
public class IntentAction extends Executable {
    public boolean postpone = false;
    public Intent intent;

    public IntentAction(FormView parser, Intent intent, boolean postpone) {
        super(parser);
        this.intent = intent;
        this.postpone = postpone;
    }

    public Intent getIntent() {
        return intent;
    }

    @Override
    protected FlowResult executeSelf(Context context, SubmitStateListener sending) {
        FlowResult result = FlowResult.BREAK;

        if (intent == null) {
            Log.e("IntentAction", "Empty intent!");
            result = FlowResult.BREAK;
        } else {
            context.sendBroadcast(intent);
            if (sending != null) {
                sending.setSubmitButtonState(false);
            }
            // POSTPONE makes Executable.evaluate queue all children with the parser instead of
            // running them now.
            result = postpone ? FlowResult.POSTPONE : FlowResult.CONTINUE;
        }
        return result;
    }

    @Override
    public void setAttribute(String key, String value) {
        // Every attribute, whatever its key, becomes a string extra on the intent, so the intent
        // must be non-null when attributes are set.
        intent.putExtra(key, value);
    }
}
