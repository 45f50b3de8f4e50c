/*
 * Starts a save of all message details for the record form's transport order and postpones the
 * rest of the flow. When the save result arrives, the callback reports it to the SaveAllController
 * and makes the form run its postponed executables.
 */
package com.obrilio.android.t3.forms.actions;

import android.content.Context;

import com.obrilio.android.lib.questionpath.AutoSaveCallback;
import com.obrilio.android.lib.questionpath.FlowResult;
import com.obrilio.android.lib.questionpath.SubmitStateListener;
import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.forms.parser.RecordForm;
import com.obrilio.android.t3.forms.questionpath.SaveAllController;

/**
 * The MessageDetailAction class saves the message detail of the form's transport order and
 * runs the postponed executables once the save result arrives.
 * 
 */
public class MessageDetailAction extends Executable {
	final RecordForm form;
	SaveAllController messageHelper;
	
	public MessageDetailAction(FormView parser) {
		super(parser);
        if (parser instanceof RecordForm) {
            form = (RecordForm) parser;
            // The controller is created only for record forms, so a non-null messageHelper implies
            // that form is non-null in executeSelf.
            messageHelper = new SaveAllController(parser.getActivityContext());
        } else {
            form = null;
        }
	}

	@Override
	protected FlowResult executeSelf(Context context, SubmitStateListener sending) {
		if(messageHelper != null && form.getTransportOrder() != null) {
			messageHelper.setOrderId(form.getTransportOrder().getMessageDetailId());
			messageHelper.confirmSaveAll(new AutoSaveCallback() {
				@Override
				public void onAutoSaveResult(boolean success) {
					messageHelper.handleSaveResult(success);
					form.executePostponed();
				}
			});
		}
		// POSTPONE is returned whether or not a save was started, so the children are always
		// queued with the parser.
		return FlowResult.POSTPONE;
	}

	@Override
	public void setAttribute(String key, String value) {
		// This action takes no attributes
	}
	
}
