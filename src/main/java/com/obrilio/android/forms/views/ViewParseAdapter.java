/*
 * Applies parsed XML attributes to a form element and attaches child elements to it. setAttribute
 * handles the generic names itself, then asks the view's handleAttribute, and logs anything still
 * unhandled; subclasses intercept their own names first and pass the rest here. The add methods
 * connect each child to the form's input listener and defaults, wrap it in a LabeledFieldView,
 * attach it to a ViewGroup root, and register it in the form's views list.
 */
package com.obrilio.android.forms.views;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.obrilio.android.lib.questionpath.QuestionUtils;
import com.obrilio.android.t3.forms.actions.EventListener;
import com.obrilio.android.forms.parser.FormBody;
import com.obrilio.android.forms.parser.ViewTarget;
import com.obrilio.android.t3.forms.questionpath.QuestionPathOperations;

/**
 * Parse adapter that handles the most vanilla form of attributes
 * that all elements are expected to need
 */
public class ViewParseAdapter<Type extends ViewElement> implements ViewTarget {

    /**
     * Root element that receives attributes and children; subclasses call its more specific
     * setters.
     */
    protected Type view;
    protected QuestionPathOperations questionPath;
    protected Context context;
    protected FormBody<?> form;
    protected FormBody<?> defaults;

	public ViewParseAdapter(QuestionPathOperations service, Type rootView, Context context,
                            FormBody<?> form, FormBody<?> defaults) {
        this.view = rootView;
        this.questionPath = service;
        this.context = context;
        this.form = form;
        this.defaults = defaults;
	}


    @Override
    public void setAttribute(String name, String value) {
        if (name.equals("name")) {
            view.setName(value);
        }
        else if(name.equals("text") || name.equals("value"))
        {
            // The view's name, set by an earlier "name" attribute, is the key used to resolve the
            // text into a value, so attribute order matters.
            String field = view.getName();

            value = form.resolveTextToValue(value, field);

            value = QuestionUtils.translate(questionPath.getCurrentFormId(), value);
            view.setValue(value);
        }
        else if(name.equals("label") && view instanceof ButtonFieldView)
        {
            // For a ButtonFieldView the translated label is stored as its value; other views'
            // labels go on to handleAttribute.
            value = QuestionUtils.translate(questionPath.getCurrentFormId(), value);
            view.setValue(value);
        }
        else if(name.equals("width"))
        {
            try
            {
                int width = Integer.parseInt(value);
                view.setViewWidth(width);
            }
            catch(NumberFormatException nfe)
            {
                // A non-numeric width is logged and the view falls back to MATCH_PARENT.
                Log.e("ViewParseAdapter", "View width is not a number! ", nfe);
                view.setViewWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            }

        }
        else if(name.equals("visible"))
        {
            // Any string other than exactly "true" hides the view.
            view.setVisibility(value.equals("true"));
        }
        else if(!view.handleAttribute(name, value))
        {
            Log.e("ViewParseAdapter", "Unknown attribute : " + name + "=" + value);
        }

    }

    @Override
    public void addView(ViewElement element) {
        View view = element.getView();
        attachView(view);
    }

    @Override
    public void addFieldView(FieldView field) {
        if (field != null) {
            // The input listener is attached before the default is applied, so a view that reports
            // from setValue also reports the default. Defaults are looked up by the element's
            // name, not its field name.
            field.setFormListener(form.getInputChangeListener());
            if (defaults != null) {
                field.setValue(defaults.getFieldValue(field.getName()));
            }
            View view = new LabeledFieldView(context, field).getView();
            attachView(view);
            // Registered as editable; list and user choice fields go to the selectable and label
            // lists instead.
            form.getViewsList().addEditableView(field);
        }
    }

    @Override
    public void addListFieldView(ListFieldView list) {
        if (list != null) {
            list.setFormListener(form.getInputChangeListener());
            if (defaults != null) {
                list.setValue(defaults.getFieldValue(list.getName()));
            }
            View view = new LabeledFieldView(context, list).getView();
            attachView(view);
            form.getViewsList().addSelectableView(list);
        }
    }

    @Override
    public void addUserChoiceFieldView(UserChoiceFieldView userChoice) {
        if (userChoice != null) {
            userChoice.setFormListener(form.getInputChangeListener());
            if (defaults != null) {
                userChoice.setValue(defaults.getFieldValue(userChoice.getName()));
            }
            View view = new LabeledFieldView(context, userChoice).getView();
            attachView(view);
            form.getViewsList().addLabelView(userChoice);
        }
    }

    private void attachView(View tableRow) {
        // Children attach only when the root is a ViewGroup; otherwise they are dropped with an
        // error log.
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(tableRow);
        } else {
            Log.e("ViewParseAdapter", "Views can't be added to this view!");
        }
    }

    @Override
    public void addEventListener(EventListener target) {
        view.bindTarget(target);
    }

}
