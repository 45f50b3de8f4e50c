package com.obrilio.android.forms.parser;

import android.content.Context;

import com.obrilio.android.lib.questionpath.FlowResult;
import com.obrilio.android.lib.questionpath.QuestionPathException;

/**
 * Object that enables a listener to grab the sources of a view.
 */
public interface ViewSource {
    /**
     * Creates the {@link FlowResult} of a view.
     *
     * @return The FLowResult.
     * @throws QuestionPathException
     *         if an error happens.
     */
    FlowResult createView(Context aContext) throws QuestionPathException;
}
