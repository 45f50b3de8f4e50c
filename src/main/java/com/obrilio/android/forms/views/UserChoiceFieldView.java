package com.obrilio.android.forms.views;

/**
 * Field that represents the user of the system
 *
 */
public interface UserChoiceFieldView extends FieldView
{
    /**
     * Retrieves the full user code for the user selected
     * in this field
     */
    public String getUserCode();

    /**
     * Sets the selection back to the given user
     */
    public void setUserCode(String code);
}
