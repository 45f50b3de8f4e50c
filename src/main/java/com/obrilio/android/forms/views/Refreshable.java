package com.obrilio.android.forms.views;

/**
 * Interface for marking components that may display refreshable content
 *
 */
public interface Refreshable
{
    /**
     * Refresh any content belonging to this view
     */
    public void refresh();
}
