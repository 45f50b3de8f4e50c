package com.obrilio.android.forms.views;

import android.os.Bundle;
import android.view.View;

import com.obrilio.android.t3.forms.actions.EventListener;

/**
 * Interface definition for elements that can be embedded into a Form. May or may not be
 * a field or have any kind of Callback mechanism
 *
 * 
 */
public interface ViewElement {

    void setName(String name);

    String getName();

    View getView();

    /**
     * Sets the value of the view
     */
    void setValue(String value);

    String getValue();



    /**
     * Sets the visible state of this element
     */
    void setVisibility(boolean visible);

    /**
     * Asks the element to handle the given attribute and value
     * in the context of it's own XSD-schema.
     * 
     * @return TRUE if attribute has been handled, FALSE otherwise
     */
    boolean handleAttribute(String attribute, String value);

    /**
     * Some implementations may require a callback or event listener to
     * be assigned for this element to be able to launch events on the Action
     * layer
     */
    void bindTarget(EventListener listener);

    /**
     * Views without a source file return -1.
     */
    public void setSourceFile(int id);
    public int getSourceFile();

    /**
     * Pixels, or a LayoutParams constant such as MATCH_PARENT.
     */
    int getViewWidth();

    void setViewWidth(int width);

    /**
     * Restores state from a Bundle; the implementations shown leave this empty.
     */
    void setActiveState(Bundle bundle);

    /**
     * Saves state into a Bundle; the implementations shown leave this empty.
     */
    void saveState(Bundle bundle);
}
