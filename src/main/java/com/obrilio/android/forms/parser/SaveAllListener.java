/*
 * Autosave callback that hides the save-all progress and then notifies the finish listener,
 * whether or not saving completed.
 */
package com.obrilio.android.forms.parser;

import com.obrilio.android.lib.questionpath.AutoSaveCallback;

class SaveAllListener implements AutoSaveCallback {
	
	final SaveAllOption option; 
	final FinishListener listener;
	SaveAllListener(SaveAllOption option, FinishListener listener) {
		this.option = option;
		this.listener = listener;
	}

	@Override
	public void onAutoSaveResult(boolean complete) {
		option.controller.dismissProgress();
    	listener.onFinish();
	}

}
