/*
 * Watches the transport-order provider for one RequireChildrenState. Each change notification
 * re-reads the order's child count into that shared state. Once the count reaches zero, the
 * workflow advances past the state if it is still current, and the observer then unregisters
 * itself.
 */
package com.obrilio.android.forms.parser;

import android.database.ContentObserver;
import android.util.Log;

import com.obrilio.android.lib.messaging.providers.TransportOrder;

class ChildCountObserver extends ContentObserver {
    final RequireChildrenState state;

    public ChildCountObserver(RequireChildrenState state) {
        super(null);
        this.state = state;
    }

    @Override
    public void onChange(boolean selfChange) {
        Log.i("Workflow", "ContentObserver CHANGED!");
        state.childCount = TransportOrder.getNumberOfChildren(
                state.workflow.context.getContentResolver(),
                state.workflow.transportOrderId);
        if (state.childCount == 0) {
            // Advances only when this state is current, so a late change for a state already left
            // does not move the workflow.
            if (state.equals(state.workflow.currentState)) {
                state.workflow.goToState(state.getNextStateName());
            }
            state.workflow.context.getContentResolver()
                    .unregisterContentObserver(this);

        }

    }

    public void unregister() {
        state.workflow.context.getContentResolver()
                .unregisterContentObserver(this);
    }

}
