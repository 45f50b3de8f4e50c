/*
 * Shows or hides the form's save buttons according to the flag fixed at construction, and always
 * lets the flow continue.
 */
package com.obrilio.android.t3.forms.actions;

import android.content.Context;

import com.obrilio.android.lib.questionpath.FlowResult;
import com.obrilio.android.lib.questionpath.SubmitStateListener;
import com.obrilio.android.forms.parser.FormView;

public class SetFlagAction extends Executable {
    /**
     * This flag is passed straight to showSaveButtons on each run, and no attribute changes it.
     */
    private final boolean enabled;

    public SetFlagAction(FormView parser, boolean enabled) {
        super(parser);
        this.enabled = enabled;
    }

    @Override
    protected FlowResult executeSelf(Context context, SubmitStateListener sending) {
        getParser().showSaveButtons(enabled);

        return FlowResult.CONTINUE;
    }
}
