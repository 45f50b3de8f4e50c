package com.obrilio.android.t3.forms;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.obrilio.android.lib.questionpath.QuestionPathException;
import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.resources2.StringIds;

/**
 * This class handles the generation of a form. The basic operation is parsing the actual input-tree, creating a
 * corresponding {@link FormView}, linking it up to the event-listeners and posting the views into the user-interface.<br>
 * To this end, it has a {@link #handleMessage(Message)}-method and an additional work-method in
 * {@link #postParseComplete(FormView)} which posts a {@link ParseCompleteRunnable} to the ui-thread.
 *
 */
class ParseHandler extends Handler {
	final FormActivity activity;
	boolean wasFormPresent;

	public ParseHandler(FormActivity activity, Looper loop) {
		super(loop);
		this.activity = activity;
	}

	public void showProgressDialog() {
		if (!activity.isFinishing()) {
			Log.d(FormActivity.TAG, "Show progress dialog");
			activity.showDialog(FormActivity.DIALOG_FORM_LOADING);
		}
	}

	/**
	 * Parses the form carried by the message and posts the follow-up work to the ui-thread.
	 * 
	 * @param message a message whose obj is the form to parse
	 */
	@Override
	public void handleMessage(Message message) {
		// Runs on the worker thread. wasFormPresent is read later by ParseCompleteRunnable on the
		// ui-thread to decide whether to display the form.
		wasFormPresent = (activity.form != null);
		if (activity.form != null) {
			// Extenders of the currently shown form are cleared before the new body is built.
			activity.form.clearExtenders();
		}
		try {
			// message.obj must hold the FormView; scheduleParse and dispatchPendingParse set it.
			FormView pendingForm = (FormView) message.obj;
			pendingForm.clearListeners();
			pendingForm.rebuildBody();
			pendingForm.onFinish();
			// Both runnables are posted in this order, so completion runs before field navigation.
			postParseComplete(pendingForm);
			postFieldNavigation(pendingForm);
		} catch (QuestionPathException e) {
			activity.showErrorDialog(activity.getString(StringIds.generic_error), e);
		}
	}

	/**
	 * Post a completion notification to the ui-thread.
	 * 
	 * @param form the new generated form
	 */
	public void postParseComplete(FormView form) {
		activity.runOnUiThread(new ParseCompleteRunnable(this, form));
	}

	/**
	 * Drop a field-navigation-request into the message-queue.
	 * 
	 * @param form the new parsed form.
	 */
	public void postFieldNavigation(FormView form) {
		activity.runOnUiThread(new FieldNavigationRunnable(this, form));
	}
}
