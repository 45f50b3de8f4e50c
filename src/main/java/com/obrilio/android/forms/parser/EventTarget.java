/*
 * Action target that can also register event listeners.
 */
package com.obrilio.android.forms.parser;

import com.obrilio.android.t3.forms.actions.EventListener;

public interface EventTarget extends ActionTarget {
    void addEventListener(EventListener listener);
}
