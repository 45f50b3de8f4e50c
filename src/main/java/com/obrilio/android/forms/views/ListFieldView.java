package com.obrilio.android.forms.views;

/**
 * Adds a data source and a multi-select mode on top of FieldView.
 */
public interface ListFieldView extends FieldView {
    /**
     * Allows the view to specify a callback listener for the
     * source of this item
     */
    public void setSource(String source);

    /**
     * Puts the list field view into a mode that
     * allows multiple elements to be selected
     * as part of the list
     */
    public void setMultiSelect(boolean multiselect);
}
