/*
 * Maps the field-level XML attributes of a form element onto a FieldView: field name, required and
 * read-only flags, translated label, label width and mask field. Any attribute name it does not
 * recognise goes up to ViewParseAdapter, which handles the generic names such as name, value,
 * width and visible.
 */
package com.obrilio.android.forms.views;

import android.content.Context;
import android.util.Log;

import com.obrilio.android.lib.questionpath.QuestionUtils;
import com.obrilio.android.forms.parser.FormBody;
import com.obrilio.android.t3.forms.questionpath.QuestionPathOperations;

/**
 * Parser adapter for elements that implement FieldView
 *
 * 
 */
public class FieldViewParseAdapter<ViewType extends FieldView>
    extends ViewParseAdapter<ViewType>
{
    public FieldViewParseAdapter(QuestionPathOperations service, ViewType rootView, Context context, FormBody<?> form, FormBody<?> defaults)
    {
        super(service, rootView, context, form, defaults);
    }

    @Override
    public void setAttribute(String name, String value)
    {
        if(name.equals("field"))
        {
            view.setFieldName(value);
        }
        else if(name.equals("required"))
        {
            // Only the exact string "true" turns the flag on; "TRUE", "yes" or "1" all give false.
            boolean required = value.equals("true");
            view.setRequired(required);
        }
        else if(name.equals("readonly"))
        {
            boolean readonly = value.equals("true");
            view.setReadOnly(readonly);
        }
        else if(name.equals("label"))
        {
            // The label is translated using the current form's id before the view receives it.
            value = QuestionUtils.translate(questionPath.getCurrentFormId(), value);
            view.setLabel(value);
        }
        else if(name.equals("labelwidth"))
        {
            try
            {
                int labelwidth = Integer.parseInt(value);
                view.setLabelWidth(labelwidth);
            }
            catch(NumberFormatException nfe)
            {
                // A non-numeric width such as "wide" is logged and replaced by 205 pixels, the
                // same starting value UrlView holds.
                Log.e("FieldViewParseAdapter", "Label width is not a number!", nfe);
                view.setLabelWidth(205);
            }
        }
        else if(name.equals("mask"))
        {
            view.setMaskingField(value);
        }
        else
        {
            super.setAttribute(name, value);
        }
    }
}
