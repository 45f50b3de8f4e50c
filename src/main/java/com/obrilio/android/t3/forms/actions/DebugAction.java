package com.obrilio.android.t3.forms.actions;

import android.content.Context;
import android.util.Log;

import com.obrilio.android.lib.questionpath.FlowResult;
import com.obrilio.android.lib.questionpath.SubmitStateListener;
import com.obrilio.android.forms.parser.FormView;

/**
 * DebugAction is a special subclass of an Executable class and can be used for
 * debugging in form XML files.
 * 
 */
public class DebugAction extends Executable {
    private String message;

    public DebugAction(FormView parser) {
        super(parser);
    }

    /**
     * Message is null when the "message" attribute is absent, and the log then shows "null".
     */
    @Override
    protected FlowResult executeSelf(Context context, SubmitStateListener sending) {
        Log.d("DebugAction", "[DEBUG]" + message);
        return FlowResult.CONTINUE;
    }

    @Override
    public void setAttribute(String key, String value) {
        if (key.equals("message")) {
            message = value;
        } else {
            super.setAttribute(key, value);
        }
    }
}
