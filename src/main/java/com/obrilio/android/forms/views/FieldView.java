package com.obrilio.android.forms.views;

import com.obrilio.android.lib.questionpath.PathCallback;
import com.obrilio.android.t3.forms.formmodel.QuestionField;

/**
 * Interface definition for elements that work as fields and have labels and can be validated.
 * 
 *
 */
public interface FieldView extends ViewElement
{
	/**
	 * In order for a elements of this type to be able to respond 
	 * we need to be able to retrieve a reference to the form that 
	 * will receive the event
	 */
	public void setFormListener(PathCallback formListener);
	
	/**
	 * Sets the fieldName of this input field. The fieldName corresponds
	 * to the "field" attribute
	 */
	public void setFieldName(String fieldName);
	
	/**
	 * Returns the "field" attribute, not the "name" attribute.
	 */
	public String getFieldName();
	
	/**
	 * Sets the value of the input required attribute
	 */
	public void setRequired(boolean value);
	
	public boolean isRequired();
	
	/**
	 * Sets the label that is associated with this input
	 */
	public void setLabel(String label);
	
	public String getLabel();
	public int getLabelWidth();

	/**
	 * Sets the readonly state of this input element
	 * 
	 * @param readonly TRUE if input is readonly, FALSE otherwise
	 */
	public void setReadOnly(boolean readonly);

	void setMaskingField(String field);

	/**
	 * Width in pixels; the parse adapter passes 205 when the attribute is not a number.
	 */
	void setLabelWidth(int nrOfPixels);

	/**
	 * The implementations shown return true only for a non-blank value.
	 */
	boolean hasValue();

	void setInputType(int inputType);

    boolean isEditable();

    /**
     * The implementations shown copy the record value only while the view is still empty.
     */
    void setRecordField(QuestionField field);

    boolean isExpandable();

    String getFocusDirection();
}
