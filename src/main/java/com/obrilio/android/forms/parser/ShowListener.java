/*
 * Single-method callback that receives a Context and may fail with a QuestionPathException.
 */
package com.obrilio.android.forms.parser;

import android.content.Context;

import com.obrilio.android.lib.questionpath.QuestionPathException;

public interface ShowListener {
    void onShow(Context aContext) throws QuestionPathException;
}
