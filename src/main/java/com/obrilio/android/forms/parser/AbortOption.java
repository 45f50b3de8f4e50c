/*
 * Menu option that ends the current workflow step. When a form name is configured, it opens that
 * form and reopens the workflow only if the form later reports RESULT_OK; otherwise it reopens the
 * workflow at once. In both branches the finish listener runs right away, without waiting for the
 * opened form.
 */
package com.obrilio.android.forms.parser;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.obrilio.android.resources2.DrawableIds;
import com.obrilio.android.t3.forms.questionpath.QuestionPathBitmapCache;

public class AbortOption extends OptionView {

	
	public AbortOption(FormLauncher launcher, String label, String text, String formName, String copyFields) {
		super(launcher, label, text, formName, copyFields);
		
	}
	
	public AbortOption(FormLauncher launcher, String label, String type) {
		super(launcher, label, type, null, null);
		// The drawable icon is applied after the superclass constructor has inflated the layout,
		// so iconView is already set at this point.
		QuestionPathBitmapCache.getInstance().loadImageResource("ic_abort_order", DrawableIds.ic_abort_order, iconView);
	}

	/**
	 * Only RESULT_OK from the opened form (it was stored) reopens the workflow; any other code is
	 * ignored.
	 */
	private final ResultReceiver resultReceiver = new ResultReceiver(null) {
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			if(resultCode == Activity.RESULT_OK) {
				launcher.recordForm.reopenWorkflow();
			}
		}
	};
	
	@Override
	public void execute(Activity activity, FinishListener onFinish) {
		if(getFormName() != null) {
			launcher.activity.startActivity(launcher.recordForm.createOpenIntent(getFormName(), getCopyFields(), resultReceiver, false));
		} else {
			launcher.recordForm.reopenWorkflow();
		}
		onFinish.onFinish();
	}

}
