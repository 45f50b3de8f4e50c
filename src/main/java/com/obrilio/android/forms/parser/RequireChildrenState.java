/*
 * Workflow step that waits until the transport order has no child orders. onEnter resets loaded
 * and counts the children on a background thread. A positive count registers the shared
 * ChildCountObserver on the transport-order URI, which later refreshes childCount and advances the
 * workflow at zero. The step counts as complete once the first count has loaded, and is skippable
 * while the count is zero.
 */
package com.obrilio.android.forms.parser;

import android.content.ContentUris;
import android.content.Intent;
import android.util.Log;

import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;
import com.obrilio.android.lib.messaging.providers.TransportOrder;
import com.obrilio.android.resources2.StringIds;
import com.obrilio.android.t3.forms.activities.SubOrderBox;

public final class RequireChildrenState extends WorkflowState {
	/**
	 * Stays -1 until the first count; written from the worker thread and from observer callbacks.
	 */
	volatile int childCount = -1;
	boolean loaded = false;
	final ChildCountObserver observer = new ChildCountObserver(this);

	public RequireChildrenState(Workflow workflow, String stateName,
			String nextStateName, String title, String label) {
		super(workflow, stateName, nextStateName, title, label);
	}

	@Override
	public void onEnter() {
		loaded = false;
		loadChildCount();
	}

	private void loadChildCount() {
		// The workflow starts with id -1, so until setOrderId gives a real id no count is loaded
		// and loaded stays false.
		if (workflow.transportOrderId >= 1) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					childCount = TransportOrder.getNumberOfChildren(
							workflow.context.getContentResolver(),
							workflow.transportOrderId);

					if (childCount > 0){
					    workflow.context.getContentResolver()
						    .registerContentObserver(
							MessagingProviderInfo.TRANSPORTORDER_URI,
							true, observer);
					    
					}

					// Marked loaded only after the count and registration, so allStatesDone sees a
					// finished state and can call host.applyWorkflowState.
					loaded = true;
					if (workflow.allStatesDone()) {
						Log.d("Workflow", "trans is loaded");
					}
				}
			}).start();
		}
	}

	public void stopObserving() {
		if (observer != null)
			observer.unregister();
	}

	@Override
	public boolean isComplete() {
		return loaded;
	}

	@Override
	public String getTitle() {
		return String.format(
				workflow.context.getString(StringIds.format_transport_detail),
				childCount);
	}

	@Override
	public boolean isSkippable() {
		return childCount == 0;
	}

	@Override
	public void perform() {
		Intent intent = new Intent(getContext(), SubOrderBox.class);
		intent.setData(ContentUris.withAppendedId(
				MessagingProviderInfo.TRANSPORTORDER_URI,
				workflow.transportOrderId));
		workflow.context.startActivity(intent);
	}
	
	@Override
	public boolean isEnabled() {
		// Never enabled, so Workflow.canProceed returns false while this state is current.
		return false;
	}
}
