package com.obrilio.android.forms.views;

import android.content.Context;

import com.obrilio.android.t3.forms.questionpath.QuestionPathOperations;

/**
 * Box for handling only long text display (readonly)
 */
public class ReadOnlyTextBox extends ListBoxView {
	
    /**
     * Always passes true as the third ListBoxView argument and adds nothing else.
     */
    public ReadOnlyTextBox(Context context, QuestionPathOperations qps) {
        super(context, qps, true);
    }

}
