/*
 * Vertical layout that holds a form's visible elements and records each one in a ViewRegistry, so
 * values can later be read, written or validated by name. Most add methods wrap the element in a
 * LabeledFieldView before attaching it. The registry keeps the wrapper for most fields, list
 * fields and user choice views, but keeps the bare element for labeled and plain views. Name
 * lookups search input views by field name first, then fall back to all views by element name.
 * Text resolution is delegated to the owning form view.
 */
package com.obrilio.android.forms.parser;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.obrilio.android.forms.views.FieldView;
import com.obrilio.android.forms.views.GpsNavigationLayout;
import com.obrilio.android.forms.views.LabeledFieldView;
import com.obrilio.android.forms.views.ListFieldView;
import com.obrilio.android.forms.views.QuestionChoiceBox;
import com.obrilio.android.forms.views.UserChoiceFieldView;
import com.obrilio.android.forms.views.ViewElement;
import com.obrilio.android.lib.messaging.providers.NavigationMessage;
import com.obrilio.android.lib.questionpath.PathCallback;

import java.util.List;

/**
 * View for displaying elements inside the form itself (questions, titles, etc)
 * @see FormView
 */
public class FormBody<T extends FormView> extends LinearLayout {

    protected final T formView;
    /**
     * Cached dossier reference, null until known. setFieldValue fills it when it sets
     * field_ref_dossier, and handleNavigationWithIds reads the field once if it is still null.
     */
    private String dossierRef=null;

    /**
     * Last GpsNavigationLayout passed to addView; a later one replaces an earlier one. While it is
     * null, both navigation handlers return false.
     */
    private GpsNavigationLayout navigationLayout;
    protected final ViewRegistry viewRegistry = new ViewRegistry();
    protected boolean readOnly = false;


    public FormBody(Context context, T formView) {
        super(context);
        this.formView = formView;
        setOrientation(LinearLayout.VERTICAL);

    }


    /**
     * Remembers a navigation layout so that navigation messages can reach it, then attaches the
     * element's own view without a label wrapper.
     */
    public void addView(ViewElement view) {
        if(view instanceof GpsNavigationLayout) {
            navigationLayout = (GpsNavigationLayout) view;
        }
        super.addView(view.getView());
        viewRegistry.addView(view);
    }


    public String resolveTextToValue(String val, String auth) {
        return formView.resolveTextToValue(val, auth);
    }


    /**
     * The label wrapper is attached to the layout, but the registry gets the unwrapped element, so
     * name lookups find the inner view.
     */
    public void addLabeledView(ViewElement view, String label) {
        super.addView(new LabeledFieldView(getContext(), view, label));
        viewRegistry.addView(view);

    }

    public void addUserChoiceView(UserChoiceFieldView view) {
        UserChoiceFieldView lv = new LabeledFieldView(getContext(), view);
        super.addView(lv.getView());
        viewRegistry.addLabelView(lv);
    }

    public void addFieldView(FieldView view) {
        // Choice boxes are stretched to fill the parent and registered unwrapped. Every other
        // field gets a label wrapper, and the wrapper is what the registry and later lookups see.
        if (view instanceof QuestionChoiceBox) {
            ((QuestionChoiceBox) view).getView().setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT)
            );
            super.addView(view.getView());
            viewRegistry.addEditableView(view);
        } else {
            FieldView lv = new LabeledFieldView(getContext(), view);
            super.addView(lv.getView());
            viewRegistry.addEditableView(lv);
        }
    }



    public void addListFieldView(ListFieldView view) {
        ListFieldView lv = new LabeledFieldView(getContext(), view);
        super.addView(lv.getView());
        viewRegistry.addSelectableView(lv);
    }


    /**
     * Returns the value of the first input view whose field name matches, else of the first
     * registered view whose element name matches. A null name or no match logs a warning and
     * returns null. Example: if 'weight' is not an input field name but some view is named
     * 'weight', the second loop supplies the value.
     */
    public String getFieldValue(String fieldName) {
        String value = null;
        boolean found = false;
        if(fieldName != null) {
            for (FieldView view : viewRegistry.getInputViews()) {
                if (fieldName.equals(view.getFieldName())) {
                    value = view.getValue();
                    found = true;
                    break;
                }
            }
            if(!found) {
                for (ViewElement v : viewRegistry.getAllViews()) {
                    if (fieldName.equals(v.getName())) {
                        value = v.getValue();
                        found = true;
                        break;
                    }
                }
            }
        } else {
            found = false;
        }
        if(!found) {
            Log.w("FormBody", "[getFieldValue()] Field not found:" + fieldName);
        }
        return value;
    }

    public ViewElement findViewByName(String name) {
        if(name != null) {
            for (ViewElement v : viewRegistry.getAllViews()) {
                if (name.equals(v.getName())) {
                    return v;
                }
            }
        }
        return null;
    }

    public void setFieldValue(String fieldName, String value) {
        boolean found = false;
        if(fieldName != null) {
            for (FieldView view : viewRegistry.getInputViews()) {
                if (fieldName.equals(view.getFieldName())) {
                    Log.d("FormBody", "Setting field value: " + fieldName + " = " + value);
                    view.setValue(value);
                    // Only a match among input views updates the cached dossier reference; a match
                    // found in the fallback loop does not.
                    if (fieldName.equals("field_ref_dossier")) dossierRef = value;
                    found = true;
                    break;
                }
            }
            if(!found) {
                for (ViewElement view : viewRegistry.getAllViews()) {
                    if (fieldName.equals(view.getName())) {
                        Log.d("FormBody", "Setting field value: " + fieldName + " = " + value);
                        view.setValue(value);
                        found = true;
                        break;
                    }
                }
            }
        } else {
            Log.w("FormBody", "Given fieldname was null!");
        }
        if(!found) {
            Log.w("FormBody", "setFieldValue(): Field not found: " + fieldName);
        }
    }



    /**
     * Set the navigation message of the GpsNavigationLayout
     * @param navMessage The NavigationMessage
     */
    public boolean handleNavigation(NavigationMessage navMessage) {
        boolean success = false;
        // Returns false when no navigation layout was added, so the caller knows the message was
        // not shown.
        if(navigationLayout!=null) {
            navigationLayout.setNavigationMessage(navMessage);
            success=true;
        }
        return success;
    }

    /**
     * Set the navigation message and route of the GpsNavigationLayout, once a dossier reference is known
     * @param navMessage The NavigationMessage
     * @return true if the route was passed to the navigation layout
     */
    public boolean handleNavigationWithIds(NavigationMessage navMessage, int[]locationMask, List<int[]>backupLocationMasks, int hasNoLocationId, int isEmittersLocationId) {
        boolean success = false;
        if (navigationLayout!=null) {
                // If setFieldValue never set the reference, it is read from the form once here. A
                // null result leaves the route unset, and the method returns false.
                if(dossierRef==null) dossierRef=getFieldValue("field_ref_dossier"); // Try getting a dossier-ref
            if(dossierRef!=null) {
                navigationLayout.setNavigationRoute(navMessage, locationMask, backupLocationMasks, hasNoLocationId, isEmittersLocationId, dossierRef);
                success=true;
            }
        }
        return success;
    }

    public boolean isValid() {
        return viewRegistry.isValid();
    }

    public int countViews() {
        return viewRegistry.countViews();
    }

    public List<FieldView> getAllFields() {
        return viewRegistry.getInputViews();
    }

    public ViewRegistry getViewsList() {
        return viewRegistry;
    }

    public PathCallback getInputChangeListener() {
        return null;
    }

    
    /**
     * Unlike getFieldValue, this matches input views by element name only and does not fall back
     * to other views.
     */
    public FieldView findField(String name) {
        if(name != null) {
            for(FieldView view : viewRegistry.getInputViews()) {
                if(name.equals(view.getName())) {
                    return view;
                }
            }
        }
        return null;
    }

    public void setUserCode(String passkey){
        // Passes the code to every registered user choice view.
        for(UserChoiceFieldView view: viewRegistry.getLabelViews()) view.setUserCode(passkey);
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        // Only true is pushed down to the input views; setting false afterwards changes just the
        // flag.
        if(this.readOnly) {
            for (FieldView view : viewRegistry.getInputViews()) {
                view.setReadOnly(this.readOnly);
            }
        }
    }

    public boolean getReadOnly() {
        return readOnly;
    }


    public ViewRegistry getQPViews() {
        return viewRegistry;
    }

    /**
     * Uses the same two-step lookup as getFieldValue and returns the matching view's source file
     * id. It returns -1 when the name is null or not found.
     */
    public int getSourceFile(String fieldName) {
        boolean found = false;
        int sourceFile = -1;
        if(fieldName != null) {
            for (FieldView view : viewRegistry.getInputViews()) {
                if (fieldName.equals(view.getFieldName())) {
                    sourceFile = view.getSourceFile();
                    found = true;
                    break;
                }
            }
            if(!found) {
                for (ViewElement v : viewRegistry.getAllViews()) {
                    if (fieldName.equals(v.getName())) {
                        sourceFile = v.getSourceFile();
                        found = true;
                        break;
                    }
                }
            }
        }
        if(!found) {
            Log.w("FormBody", "[getSourceValue()] Field not found:" + fieldName);
        }
        return sourceFile;
    }
}
