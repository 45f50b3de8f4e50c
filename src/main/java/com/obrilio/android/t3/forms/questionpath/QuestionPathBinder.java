package com.obrilio.android.t3.forms.questionpath;

import android.os.Binder;

/**
 * A QuestionPathBinder hands out the QuestionPath service it was created with.
 */
public class QuestionPathBinder extends Binder implements QuestionPathBinderHolder {

    private final QuestionPathOperations service;

    public QuestionPathBinder(QuestionPathOperations service) {
        this.service = service;
    }

    @Override
    public QuestionPathOperations getService() {
        return service;
    }

    @Override
    public Binder getBinder() {
        // The binder is this object itself, so getBinder and getService reach the same service.
        return this;
    }

}
