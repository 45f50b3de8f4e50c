package com.obrilio.android.forms.parser;

import android.content.Context;

import com.obrilio.android.lib.questionpath.QuestionPathException;

/**
 * A MessageListener is notified once a certain action is executed in a Form.
 */
public interface MessageListener {
    /**
     * Only called while the form has an activity; exceptions reach the caller.
     */
    void onNotify(final Context aContext, String aMessage, String aKey) throws QuestionPathException;
}
