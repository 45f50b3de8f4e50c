package com.obrilio.android.t3.forms.questionpath;

import android.os.Binder;

/**
 * A QuestionPathBinder hands out the QuestionPath service it was created with.
 */
public class QuestionPathBinder extends Binder implements QuestionPathBinderHolder {

    private final QuestionPathService2 service;

    public QuestionPathBinder(QuestionPathService2 service) {
        this.service = service;
    }

    @Override
    public QuestionPathService2 getService() {
        return service;
    }

    @Override
    public Binder getBinder() {
        // The binder is this object itself, so getBinder and getService reach the same service.
        return this;
    }

}
