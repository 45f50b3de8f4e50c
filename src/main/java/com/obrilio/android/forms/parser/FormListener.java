/*
 * Callbacks through which a form reports status codes, messages, refresh requests, loading and
 * closing.
 */
package com.obrilio.android.forms.parser;

public interface FormListener {
    void onStatus(int aStatusCode);
    void onMessage(String title, String aMessage, int aMessageType);
    void onRefresh();
    void onFormLoaded(FormView aForm);
    void onClose();
    
}
