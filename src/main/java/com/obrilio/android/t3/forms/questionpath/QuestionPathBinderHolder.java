package com.obrilio.android.t3.forms.questionpath;

import android.os.Binder;

/**
 * Gives access to the QuestionPath service and its binder.
 */
public interface QuestionPathBinderHolder {

    /**
     * @return the QuestionPath service
     */
    QuestionPathOperations getService();

    /**
     * @return the binder object to use for calling bindService
     */
    Binder getBinder();


}
