package com.obrilio.android.forms.parser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.obrilio.android.t3.forms.FormActivity;

/**
 * Receiver of QP actions.
 */
public class ActionReceiver extends BroadcastReceiver {

	private final FormActivity activity;			// Activity that owns this receiver
	private final FormListener listener;
	
	public ActionReceiver(FormActivity activity, FormListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * Get the IntentFilter for the actions that this receiver handles
	 * @return the filter for the handled actions
	 */
	public IntentFilter getIntentFilter() {
		// Handles only these five actions, and only for intents carrying the QP category. Keep
		// this list in step with the navigation types in ActionParser.
		IntentFilter result = new IntentFilter();

		result.addCategory("com.obrilio.android.intent.category.QP");
		result.addAction("switchform");
		result.addAction("subform");
		result.addAction("refreshform");
		result.addAction("newform");
		result.addAction("cloneform");

		return result;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals("switchform")) {
			switchForm(intent);		
		} else if (intent.getAction().equals("subform")) {
			subForm(intent);	
		} else if (intent.getAction().equals("cloneform")) {
			// If the clone did not succeed, refresh
			if (!cloneForm(intent) && listener != null) listener.onRefresh();
		} else if (intent.getAction().equals("refreshform")) {
			listener.onRefresh();
		} else if (intent.getAction().equals("newform")) {
			newForm(intent);
		} else {
			Log.e("QPBroadcastReceiver", "Intent received: " + intent + " with action " + intent.getAction() + " is not supported");
			if (listener != null) listener.onRefresh();
		}
	} // method: onReceive
	//---------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Attempt to clone the current form and start a new one.
	 * The form is stored first; the clone is only started if storing succeeded.
	 * @param intent
	 * @return true if the clone was successfull
	 */
	private boolean cloneForm(Intent intent) {
		FormView form = activity.form;

		// Cloning applies only to a subform that is a RecordForm. Anything else returns false,
		// which makes onReceive refresh.
		if (!form.isSubForm() || !(form instanceof RecordForm)) {
			Log.e("QPBroadcastReceiver", "Form is not a subform or a RecordForm!");
			return false;
		}

		boolean proceed = false;
		// First of all, store the subform
		StatusCode state = ((RecordForm)form).store(false, new Handler());
		switch (state) {
		case IN_PROGRESS:
			Log.w("QPBroadcastReceiver", "Storing in progress; This should not be done with a subform!");
			break;
		case NOK_ERROR:
			Log.e("QPBroadcastReceiver", "error storing form!");
			break;
		case NOK_INCOMPLETE:
			Log.e("QPBroadcastReceiver", "Form incomplete!");
			break;
		case OK:
			proceed = true;
			break;
		default:
			throw new IllegalStateException("Unknown state: " + state);
		}
		
		if (proceed) {
			// The clone reopens the same form name with the copyfields extra. The current activity
			// is finished before the new one starts.
			String formName = activity.form.formName;
			String data = intent.getStringExtra("copyfields");
			activity.finish();
	
			Log.w("QPBroadcastReceiver", "CLONEFORM! Starting activity " + formName);
			Intent newIntent = activity.form.createOpenIntent(formName, data, null, true);
			activity.startActivity(newIntent);
			return true;
		} else {
			return false;
		}
	}
	//---------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Start the subform specified by the intent
	 * @param intent
	 */
	private void subForm(Intent intent) {
		FormView form = activity.form;
		String formName = intent.getStringExtra("subform");
		// A missing subform extra falls back to the question path's starting_form variable. A
		// given name is resolved through resolveText.
		if (formName == null) {
			Log.e("QPBroadcastReceiver", "Form not found!");
			// Fail gracefully
			formName = form.questionPath.resolveVariable("starting_form");
		} else {
			formName = form.resolveText(formName);
		}
		// The form's refresh executable is postponed, so it runs when the postponed executables do.
		activity.form.addPostponedExecutable(form.createRefreshExecutable());

		Log.w("QPBroadcastReceiver", "SUBFORM: Starting new activity! " + formName);
		Intent newIntent = activity.form.createOpenIntent(formName, intent.getStringExtra("copyfields"), null, true);
		activity.startActivity(newIntent);
	}//method: subForm
	//--------------------------------------------------------------------------------------------------------------

	/**
	 * Implement the switchform action
	 * @param intent The intent containing a 'form' name
	 */
	private void switchForm(Intent intent) {
		String formName = intent.getStringExtra("form");
		// The form extra is put back and the action becomes newform, so newForm reads it the same
		// way as a direct newform.
		intent.removeExtra("form");
		intent.putExtra("form", formName);

		// Convert the switch into a new form
		intent.setAction("newform");
		
		// A non-root form is finished after the new form starts, so it is replaced. A root form's
		// activity is kept.
		if (activity.form != null && !activity.form.isRootForm()) {
			newForm(intent);
			activity.finish(); // kill the currently open form
		} else {
			newForm(intent);
		}
	}//method: switchForm

	private void newForm(Intent intent) {
		String formName = intent.getStringExtra("form");
		// A newform without a form extra throws, whereas subform falls back to starting_form.
		if (formName == null) {
			throw new IllegalArgumentException("No form given!");
		}
		if (activity != null && activity.form != null) {
			formName = activity.form.resolveText(formName);
			// The last createOpenIntent argument is false here but true for subform and clone.
			Intent newIntent = activity.form.createOpenIntent(formName, intent.getStringExtra("copyfields"), null, false);
			activity.startActivity(newIntent);
		} else {
			Log.w("QPBroadcastReceiver", "Our activity or form is still null!");
		}
	}//method: newForm
}
