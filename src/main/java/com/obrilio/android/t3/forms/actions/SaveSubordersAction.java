/*
 * Broadcasts a "saveSubOrders" intent in the QP category that carries the form's name, then lets
 * the flow continue.
 */
package com.obrilio.android.t3.forms.actions;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obrilio.android.lib.questionpath.FlowResult;
import com.obrilio.android.lib.questionpath.SubmitStateListener;
import com.obrilio.android.forms.parser.FormView;

public class SaveSubordersAction extends Executable {
    public SaveSubordersAction(FormView parser) {
        super(parser);
    }

    @Override
    protected FlowResult executeSelf(Context context, SubmitStateListener sending) {
        if (getParser() != null) {
            Intent intent = new Intent();
            intent.addCategory("com.obrilio.android.intent.category.QP");
            intent.setAction("saveSubOrders");
            intent.putExtra("currentForm", getParser().formName);
            // The broadcast goes through the form's own context, not the context passed to
            // executeSelf.
            getParser().getContext().sendBroadcast(intent);
        } else {
            Log.e("SaveSubordersAction",
                    "Cannot send intent to save suborders if form is NULL!");
        }

        // CONTINUE is returned in both branches, so the flow never waits on the broadcast.
        return FlowResult.CONTINUE;
    }

}
