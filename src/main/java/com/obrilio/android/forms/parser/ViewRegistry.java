/*
 * Keeps parsed views in four lists by kind and offers combined lists of them. It also checks that
 * every required input shown on screen has a value.
 */
package com.obrilio.android.forms.parser;

import android.view.View;

import java.util.List;
import java.util.Vector;

import com.obrilio.android.forms.views.FieldView;
import com.obrilio.android.forms.views.ListFieldView;
import com.obrilio.android.forms.views.UserChoiceFieldView;
import com.obrilio.android.forms.views.ViewElement;

/**
 * Registry of parsed view elements, specifically View and InputView elements 
 * created when parsing a Form.
 */
public class ViewRegistry {

    private final List<ViewElement> allViews = new Vector<ViewElement>();
    private final List<FieldView> editableViews = new Vector<FieldView>();
    private final List<ListFieldView> selectableViews = new Vector<ListFieldView>();
    private final List<UserChoiceFieldView> labelViews = new Vector<UserChoiceFieldView>();

    public void addView(ViewElement aView) {
        allViews.add(aView);
    }

    public void addEditableView(FieldView aView) {
        editableViews.add(aView);
    }

    public void addSelectableView(ListFieldView aView) {
        selectableViews.add(aView);
    }

    public void addLabelView(UserChoiceFieldView aView) {
        labelViews.add(aView);
    }

    /**
     * Returns all views (incl. input views) as a single list.
     */
    public List<ViewElement> getAllViews() {
        // Returns a fresh list ordered as plain views, then editable, selectable and user choice
        // views; changing it does not affect the registry.
        List<ViewElement> allViewCopy = new Vector<ViewElement>(allViews);

        allViewCopy.addAll(editableViews);
        allViewCopy.addAll(selectableViews);
        allViewCopy.addAll(labelViews);

        return allViewCopy;
    }

    /**
     * Returns input views only, as a single list.
     */
    public List<FieldView> getInputViews() {
        // Plain views are left out, and the result is a new list.
        List<FieldView> retVal = new Vector<FieldView>(editableViews);

        retVal.addAll(selectableViews);
        retVal.addAll(labelViews);

        return retVal;
    }

    public int countViews() {
        // Counts every registered view, which is the same size getAllViews would return.
        return allViews.size() + editableViews.size() + selectableViews.size() + labelViews.size();
    }

    public boolean isValid() {
        List<FieldView> inputViews = getInputViews();

        for (FieldView aView : inputViews) {
            if (!isViewValid(aView)) {
                return false;
            }
        }

        return true;
    }

    private static boolean isViewValid(FieldView inputView) {
        // A view passes if it is optional, is not VISIBLE (INVISIBLE or GONE), or has a value. For
        // example, a required visible view without a value fails, but the same view passes when
        // GONE.
        return !inputView.isRequired() || (inputView.getView().getVisibility() != View.VISIBLE)
                || inputView.hasValue();
    }

    public List<UserChoiceFieldView> getLabelViews() {
        // Returns the live list, so changes made by callers alter the registry.
        return labelViews;
    }

    public List<FieldView> getEditableViews() {
        return editableViews;
    }
}
