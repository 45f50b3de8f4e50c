/*
 * Shows a text message with a row of buttons in the shared dialog frame. The base activity builds
 * an AlertDialogData from the launching intent through createData and then hands it to
 * populateContent. That method inflates the alert layout into the content container, fills in the
 * message text and appends the buttons view built from the same data.
 */
package com.obrilio.android.lib.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrilio.android.lib.dialog.data.AlertDialogData;
import com.obrilio.android.lib.dialog.data.BaseDialogData;
import com.obrilio.android.lib.dialog.views.DialogButtonsView;

/**
 * This is a standard AlertDialog Activity that shows a text message together with its buttons.
 */
public class AlertDialogActivity extends BaseDialogActivity {

	@Override
	protected void populateContent(ViewGroup targetView, BaseDialogData dialogData) {
		// Data of any other type adds nothing, so the dialog shows only its title.
		if(dialogData instanceof AlertDialogData) {
			AlertDialogData data = (AlertDialogData)dialogData;
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With a null parent, the layout_* attributes on the inflated root are ignored, and
			// addView applies default layout params.
			targetView.addView(inflater.inflate(LayoutRes.alert_content, null));
			
			// The lookup searches targetView, so it finds the text view only because the inflated
			// layout was added on the line before.
			TextView txtAlertText = (TextView)targetView.findViewById(IdRes.txtAlertText);
			if(txtAlertText != null) txtAlertText.setText(data.getMessage());
			
			// The buttons view is added after the message, so it appears below the text in the
			// container.
			DialogButtonsView buttonsView = new DialogButtonsView(this, data);
			targetView.addView(buttonsView);
		}
	}

	@Override
	protected BaseDialogData createData(Intent dialogIntent) {
		return new AlertDialogData(this, dialogIntent);
	}
}
