/*
 * Shows a message in the shared dialog frame. createData builds a ProgressDialogData from the
 * intent, and populateContent inflates the progress layout and writes that data's message into it.
 */
package com.obrilio.android.lib.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrilio.android.lib.dialog.data.BaseDialogData;
import com.obrilio.android.lib.dialog.data.ProgressDialogData;

/**
 * Activity that shows a progress message.
 */
public class ProgressDialogActivity extends BaseDialogActivity {

	@Override
	protected void populateContent(ViewGroup targetView, BaseDialogData dialogData) {
		// Any other data type leaves the content area empty.
		if(dialogData instanceof ProgressDialogData) {
			ProgressDialogData data = (ProgressDialogData)dialogData;
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null parent drops the root's layout_* attributes, and addView then
			// gives it default params.
			targetView.addView(inflater.inflate(LayoutRes.progress_dialog_content, null));
			
			// Searching targetView works because the layout was attached on the line before; a
			// missing view leaves the message unset.
			TextView message = (TextView)targetView.findViewById(IdRes.progressMessage);
			if(message != null) message.setText(data.getMessage());
		}
	}

	@Override
	protected BaseDialogData createData(Intent dialogIntent) {
		// The data is read from the dialog intent, so a reloaded intent replaces the message.
		return new ProgressDialogData(dialogIntent);
	}
}
