/*
 * Extends field attribute parsing for list fields. "source" is passed straight to the view, and
 * "showitemlabel" sets its multi-select mode, which is true only for the exact string "true".
 * Every other attribute falls through to the field-level and generic handling.
 */
package com.obrilio.android.forms.views;

import android.content.Context;
import android.util.Log;

import com.obrilio.android.forms.parser.FormBody;
import com.obrilio.android.t3.forms.questionpath.QuestionPathOperations;

public class ListViewParseAdapter extends FieldViewParseAdapter<ListFieldView>
{

    public ListViewParseAdapter(QuestionPathOperations service, ListFieldView rootView, Context context, FormBody<?> form,
                                FormBody<?> defaults)
    {
        super(service, rootView, context, form, defaults);

        Log.d("ListViewParseAdapter", "Created listview parser");
    }

    @Override
    public void setAttribute(String name, String value)
    {
        if(name.equals("source"))
        {
            view.setSource(value);
        }
        else if(name.equals("showitemlabel"))
        {
            boolean multiselect = value.equals("true");
            view.setMultiSelect(multiselect);
        }
        else
        {
            super.setAttribute(name, value);
        }
    }
}
