/*
 * Menu option that starts composing a new message that answers the current transport order, using
 * the order's external reference, subject and message id.
 */
package com.obrilio.android.forms.parser;

import android.app.Activity;

import com.obrilio.android.lib.messaging.compose.MessageComposer;
import com.obrilio.android.resources2.DrawableIds;
import com.obrilio.android.t3.forms.questionpath.QuestionPathBitmapCache;

class ReplyOption extends OptionView {
	
	final FormLauncher owner;

	public ReplyOption(FormLauncher owner, FormLauncher launcher,  String label, String type) {
		super(launcher, label, type, null, null);
		this.owner = owner;
		// The drawable icon is applied after the superclass has inflated the view and set
		// iconView.
		QuestionPathBitmapCache.getInstance().loadImageResource("ic_reply_to", DrawableIds.ic_reply_to, iconView);
	}

	@Override
	public void execute(Activity activity, FinishListener onFinish) {
		
		// The composer starts from the owner launcher's activity, and the finish listener runs
		// after that call.
		MessageComposer.startNewMessage(owner.activity,
        		launcher.recordForm.getTransportOrder().getExtReference(),
        		launcher.recordForm.getTransportOrder().getSubject(launcher.activity.getResources()), 
        		launcher.recordForm.getTransportOrder().getMessageId());
        onFinish.onFinish();
		
	}
	

}
