package com.obrilio.android.forms.views;

import android.view.View;

/**
 * Defines what to do when some item in a choicebox is clicked.
 * Currently activate choice.
 */
class ChoiceClickListener implements View.OnClickListener {

	private final QuestionChoiceBox choiceBox;
	
	public ChoiceClickListener(QuestionChoiceBox qcb) {
		this.choiceBox = qcb;
	}
	
	@Override
	public void onClick(View v) {
		// The view is disabled on the first click, so further clicks on it do nothing until
		// something enables it again.
		if (v.isEnabled()) {
			v.setEnabled(false);
			ChoiceView cv = (ChoiceView)v;
			String value = cv.getValue();
			choiceBox.setValue(value);
		}
	}

}
