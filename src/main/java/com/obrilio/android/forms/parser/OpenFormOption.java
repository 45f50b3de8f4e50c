/*
 * Menu option that opens the configured form, copying the configured fields, with no result
 * receiver.
 */
package com.obrilio.android.forms.parser;

import android.app.Activity;
import android.content.Intent;

public class OpenFormOption extends OptionView {

    public OpenFormOption(FormLauncher launcher, String label, String type, String formName, String copyFields) {
        super(launcher, label, type, formName, copyFields);
    }

    @Override
    public void execute(Activity activity, FinishListener onFinish) {
        // The finish listener runs before the form is launched.
        onFinish.onFinish();
        Intent intent = launcher.recordForm.createOpenIntent(getFormName(), getCopyFields(), null, false);
        launcher.activity.startActivity(intent);
    }
}
