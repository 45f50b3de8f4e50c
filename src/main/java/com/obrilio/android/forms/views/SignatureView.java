/*
 * An image field that reports InputTypeScreen.Signature as its input screen and takes all other
 * behaviour from ImageFieldView.
 */
package com.obrilio.android.forms.views;

import android.content.Context;

import com.obrilio.android.lib.keyboard.providers.InputTypeScreen;
import com.obrilio.android.forms.parser.FormView;

public class SignatureView extends ImageFieldView {

    public SignatureView(Context context, FormView formView) {
        super(context, formView);
    }
    
    @Override
    public InputTypeScreen getInputTypeScreen() {
        return InputTypeScreen.Signature;
    }
}
