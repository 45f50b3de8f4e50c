/*
 * Counts the outcomes of one list update and turns them into a B0010002 event. The descriptor
 * stage either fails the whole update or lets parseFileTransferXml raise expectedCount once per
 * requested file; list listeners then bump successCount or failCount. When successes plus failures
 * reach expectedCount, or the descriptor fails, the waiting thread is woken. awaitCompletion
 * blocks the caller on this object's monitor until then, or for at most three minutes, and reports
 * afterwards in either case.
 */
package com.obrilio.android.t3.settings;

import android.util.Log;

import com.obrilio.android.lib.messaging.providers.DeviceBlock;
import com.obrilio.android.lib.messaging.providers.EventMessage;
import com.obrilio.android.lib.messaging.providers.StoreSettingMessageTask;

class ListRequestTracker {

	final T3ListHandler handler;

	public String listEntries;
	
	/**
	 * -1 means no file has been counted yet or the descriptor failed; reportResult treats it as
	 * full failure.
	 */
	public int expectedCount;

	public int successCount;

	public int failCount;
	
	private boolean finished;

	private final String sourceId;

	private final int sourceType;

	public ListRequestTracker(T3ListHandler handler, String externalRef, int sourceType) {
		this.handler = handler;
		listEntries = null;
		expectedCount = -1;

		successCount = 0;
		failCount = 0;
		finished=false;

		this.sourceId = externalRef;
		this.sourceType = sourceType;
	}
	
	private void signalFinished() {
		synchronized(this) {
			finished=true;
			this.notify();
		}
	}

	/**
	 * Reports the result.
	 */
	public void reportResult() {
		EventMessage event = new EventMessage("B0010002");
		DeviceBlock block = new DeviceBlock(0);

		// Worked cases: expected 3 and succeeded 3 gives "2"; expected 3 and succeeded 1 gives
		// "1"; expected 3 and succeeded 0, or expected -1, gives "0".
		if (expectedCount != -1 && (expectedCount <= 0 || successCount != 0)) {
			if (expectedCount == successCount) {
				block.addParameter("2"); // answer = full success
			} else {// partial fail
				Log.e(T3ListHandler.class.getSimpleName(), "partial fail expected " + expectedCount + " received " + successCount);
				block.addParameter("1"); // answer = partial fail
			}
		} else { // full fail
			block.addParameter("0");
		}
		// The joined list names follow the status; listEntries is still null if no list succeeded.
		block.addParameter(listEntries);
		event.addDeviceBlock(block);

		StoreSettingMessageTask.storeSettingMessageTaskSync(handler, event, sourceId, sourceType);
	}

	public void onListFailure() {
		failCount++;
		Log.w(T3ListHandler.class.getSimpleName(),
				"requestListFail mNumberListSucceed " + successCount + " mNumberListFails " + failCount 
				+ " mNumberListExpected " + expectedCount);
		if (successCount + failCount == expectedCount) {
			signalFinished();
		}

	}

	public void onDescriptorFailure() {
		// Resetting to -1 makes reportResult send full failure even if some lists had already
		// succeeded.
		expectedCount = -1;
		Log.w(T3ListHandler.class.getSimpleName(),
				"requestDescriptorFail mNumberListSucceed " + successCount + " mNumberListFails " + failCount
				+ " mNumberListExpected " + expectedCount);
		signalFinished();
	}

	public void onListSuccess() {
		successCount++;
		Log.i(T3ListHandler.class.getSimpleName(),
				"requestListSuccess mNumberListSucceed " + successCount + " mNumberListFails " + failCount 
				+ " mNumberListExpected " + expectedCount);

		if (successCount + failCount == expectedCount) {
			signalFinished();
		}
	}

	public void onDescriptorSuccess() {
		Log.i(T3ListHandler.class.getSimpleName(),
				"requestDescriptorSuccess mNumberListSucceed " + successCount + " mNumberListFails " + failCount 
				+ " mNumberListExpected " + expectedCount);
	}
	
	public void awaitCompletion() {
		// max of three minutes
		long milliSeconds=1000L*60L*3L;
		synchronized(this) {
			// Skipping the wait when already finished avoids blocking for the full timeout after
			// notify has already fired.
			if(!finished) {
				try {
					this.wait(milliSeconds);
				}
				catch(InterruptedException ex){
					Log.e(T3ListHandler.class.getSimpleName(), "interrupted while waiting for the list update to finish", ex);
				}
			}
		}
		if(!finished){
			Log.e(T3ListHandler.class.getSimpleName(), "Timeout");
		}
		reportResult();
	}
}
