/*
 * Shows a form field's value as underlined text in a full-width TextView. Once a non-null value is
 * set, tapping the view opens that text as a URI with an ACTION_VIEW intent. The value comes from
 * setValue or, while the view is still empty, from a record field. Labels, masking, listeners,
 * saved state and source files are accepted but ignored, so the view keeps only its name, field
 * name, required flag and label width.
 */
package com.obrilio.android.forms.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrilio.android.lib.questionpath.PathCallback;
import com.obrilio.android.resources2.Dimen;
import com.obrilio.android.t3.forms.actions.EventListener;
import com.obrilio.android.t3.forms.formmodel.QuestionField;

/**
 * A text view containing a clickable URL that should open in an web-enabled application.
 *
 */
public class UrlView extends TextView implements FieldView
{
    // Field specific
    private String fieldName;   // Corresponds to the "field" attribute
    private String name;        // Corresponds to the "name" attribute
    private boolean required = false;

    /**
     * Stored and returned as given, and 205 pixels until setLabelWidth is called.
     */
    private int labelWidth = 205;

    public UrlView(Context context)
    {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        );
        // Adds small horizontal padding on both sides and no vertical padding.
        setPadding(context.getResources().getDimensionPixelSize(Dimen.spacingSmall), 0, context.getResources().getDimensionPixelSize(Dimen.spacingSmall), 0);
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public void setName(String name)
    {
        this.name = name;
    }

    @Override
    public boolean isEditable()
    {
        return true;
    }

    @Override
    public String getValue()
    {
        return getText().toString();
    }

    @Override
    public void setValue(final String value)
    {
        if(value != null) {
            SpannableString spanString = new SpannableString(value);
            spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
            setText(spanString);
            // The click listener parses the text shown at click time, not the captured value. It
            // catches any Throwable, for example when no activity can handle the URI, so a link
            // that cannot be opened is only logged.
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getText().toString()));
                    try {
                        getContext().startActivity(intent);
                    } catch (Throwable e) {
                        Log.e("QPUrlView", "Cannot open URL " + value, e);
                    }
                }
            });
        }
        else
        {
            // A null value leaves the previous text and click listener in place.
            Log.w("QPUrlView", "Value for URL is null!");
        }
    }

    @Override
    public void setReadOnly(boolean readOnly)
    {
        if(!readOnly) {
            Log.e("QPUrlView", "Cannot set a PhoneNumberView to editable!");
        }
    }

    @Override
    public void setRecordField(QuestionField field)
    {
        if (field != null)
        {
            String value = getValue();
            // Record data fills only an empty view, so text that is already set, for example a
            // default value, is kept.
            if(value == null || "".equals(value))
            {
                setValue(field.getValue());
            }
        }
        else
        {
            Log.e("QPUrlView", "Null field added! Should be " + fieldName);
        }
    }

    @Override
    public void setFormListener(PathCallback listener) {
        Log.w("QPUrlView", "Change listener on read only field URL is unneccessary!");
    }

    @Override
    public boolean handleAttribute(String attribute, String value)
    {
        return false;
    }

    @Override
    public void setFieldName(String name)
    {
        this.fieldName = name;
    }

    @Override
    public String getFieldName()
    {
        return fieldName;
    }

    @Override
    public void setRequired(boolean value)
    {
        required = value;
    }

    @Override
    public boolean isRequired()
    {
        return required;
    }

    @Override
    public void setLabel(String label)
    {
        // Intentionally left blank
    }

    @Override
    public String getLabel()
    {
        // Returning null means this view supplies no label text of its own.
        return null;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bindTarget(EventListener listener) { }

    @Override
    public void setLabelWidth(int labelWidth) {
        this.labelWidth = labelWidth;
    }

    @Override
    public int getLabelWidth() {
        return labelWidth;
    }

    @Override
    public void setViewWidth(int width)
    {
        // Only the layout parameters change; getViewWidth still reports MATCH_PARENT.
        setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setMaskingField(String field) {

    }

    @Override
    public boolean hasValue() {
        String value = getValue();
        // Whitespace-only text such as "  " trims to length 0 and counts as no value.
        return value != null && value.trim().length() != 0;
    }

    @Override
    public int getViewWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void setVisibility(boolean visible)
    {
        // Hiding uses GONE, so the view also gives up its space in the layout.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setActiveState(Bundle bundle) {

    }

    @Override
    public void saveState(Bundle bundle) {

    }

    @Override
    public boolean isExpandable() {
        return false;
    }

    @Override
    public String getFocusDirection() {
        return null;
    }

    @Override
    public void setSourceFile(int id)
    {
    }

    @Override
    public int getSourceFile()
    {
        // Returns -1 whatever id was passed to setSourceFile.
        return -1;
    }

}
