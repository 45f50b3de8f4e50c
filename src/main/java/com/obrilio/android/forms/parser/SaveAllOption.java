/*
 * Menu option that runs a save-all for one transport order. execute creates a SaveAllController
 * for the order id and asks it to confirm. A SaveAllListener then dismisses the progress and calls
 * the finish listener.
 */
package com.obrilio.android.forms.parser;

import android.app.Activity;

import com.obrilio.android.t3.forms.questionpath.SaveAllController;

class SaveAllOption extends OptionView {

    final FormLauncher owner;

    private final int orderId;
	
	/**
	 * Replaced on each execute; SaveAllListener reads it to dismiss the progress.
	 */
	SaveAllController controller;

	public SaveAllOption(FormLauncher owner, FormLauncher launcher, String label, String type, int orderId) {
		super(launcher, label, type, null, null);
		this.owner = owner;
        this.orderId = orderId;
	}

	@Override
	public void execute(Activity activity, FinishListener onFinish) {
		controller = new SaveAllController(activity, orderId);
    	controller.confirmSaveAll(new SaveAllListener(this, onFinish));
	}

}
