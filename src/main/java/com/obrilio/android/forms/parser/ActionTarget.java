package com.obrilio.android.forms.parser;

/**
 * @see FormParser
 */
public interface ActionTarget {

    /**
     * Set node attributes
     * @param name The attribute name
     * @param value The attribute value
     */
    void setAttribute(String name, String value);
}
