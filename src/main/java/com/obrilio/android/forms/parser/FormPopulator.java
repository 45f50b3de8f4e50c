/*
 * Receives views from FormNodeParser as its ViewTarget and registers each one in viewRegistry.
 * When a dataSource is given, it also copies the value stored under the view's name and carries
 * keyboard focus state over from the matching field in the dataSource. Event listeners are routed
 * to the FormView according to their type. parse is the entry point: it builds a parser over the
 * form's context and feeds the node tree back into this object. With a null dataSource, views are
 * only registered.
 */
package com.obrilio.android.forms.parser;

import android.util.Log;
import android.view.View;

import com.obrilio.android.forms.views.CheckBoxFieldView;
import com.obrilio.android.forms.views.FieldView;
import com.obrilio.android.forms.views.LabeledFieldView;
import com.obrilio.android.forms.views.LinearFieldView;
import com.obrilio.android.forms.views.ListFieldView;
import com.obrilio.android.forms.views.UserChoiceFieldView;
import com.obrilio.android.forms.views.ViewElement;
import com.obrilio.android.lib.keyboard.providers.FormElement;
import com.obrilio.android.lib.questionpath.QuestionPathException;
import com.obrilio.android.t3.forms.actions.EventListener;
import com.obrilio.android.t3.forms.questionpath.QuestionPathOperations;

import org.w3c.dom.Node;

/**
 * Populates a new form instance with views and values from an old form instance.
 */
public final class FormPopulator implements ViewTarget {

    private final FormView form;
    private final FormBody<?> viewRegistry;
    private final FormBody<?> dataSource;

    public FormPopulator(FormView form, FormBody<?> viewRegistry, FormBody<?> dataSource) {
        this.form = form;
        this.viewRegistry = viewRegistry;
        this.dataSource = dataSource;
    }

    /**
     * Attributes addressed to the target are ignored.
     */
    @Override
    public void setAttribute(String key, String value) {

    }

    /**
     * Binds a simple view (non-input).
     *
     * @param aView View
     */
    @Override
    public void addView(ViewElement aView) {
        if (aView != null) {
            viewRegistry.addView(aView);

            // Without a dataSource, nothing is copied and a layout's children are not linked
            // either.
            if (dataSource != null) {
                String key = aView.getName();

                if (key != null) {
                    aView.setValue(dataSource.getFieldValue(key));

                    // A linear layout has its labeled children linked whether or not the layout
                    // itself has a name; the named branch only adds the value copy.
                    if (aView instanceof LinearFieldView) {
                        bindChildViews(aView);
                    }
                } else { // L'element pot no tenir name
                    if (aView instanceof LinearFieldView) {
                        bindChildViews(aView);
                    }
                }
            }
        } else {
            Log.e("QPForm", "aView is null!");
        }
    }

    @Override
    public void addFieldView(FieldView aView) {
        if (aView != null) {
            viewRegistry.addFieldView(aView);

            if (dataSource != null) {
                aView.setValue(dataSource.getFieldValue(aView.getName()));
                // Value and source file are both looked up under the view's name, and then
                // keyboard state is migrated.
                aView.setSourceFile(dataSource.getSourceFile(aView.getName()));
                linkKeyboardView(aView);
            }
        } else {
            Log.e("QPForm", "aView is null!");
        }
    }

    @Override
    public void addListFieldView(ListFieldView aView) {
        if (aView != null) {
            viewRegistry.addListFieldView(aView);

            if (dataSource != null) {
                // List views get a value and a keyboard link, but no source file.
                aView.setValue(dataSource.getFieldValue(aView.getName()));
                linkKeyboardView(aView);
            }
        } else {
            Log.e("QPForm", "aView is null!");
        }
    }

    @Override
    public void addUserChoiceFieldView(UserChoiceFieldView aView) {
        if (aView != null) {
            viewRegistry.addUserChoiceView(aView);

            if (dataSource != null) {
                // User choice views only receive their value; no keyboard state is migrated.
                aView.setValue(dataSource.getFieldValue(aView.getName()));
            }
        } else {
            Log.e("QPForm", "aView is null!");
        }
    }

    /**
     * Enllaça les vistes antigues amb les noves: s'han de migrar atributs dels teclats.
     *
     * @param view View
     */
    private void linkKeyboardView(FieldView view) {
        // Only views that also implement FormElement carry keyboard state; other views are left
        // untouched.
        if (view instanceof FormElement) {
            FieldView viewOry = dataSource.findField(view.getName());
            FormElement oldView = null;

            // A labeled field wraps its input, which sits at child index 1, so the state is taken
            // from that child rather than from the wrapper.
            if (viewOry instanceof LabeledFieldView) {
                View labeledChidView = ((LabeledFieldView) viewOry).getChildAt(1);
                if (labeledChidView instanceof FormElement) {
                    oldView = (FormElement) labeledChidView;
                }
            } else if (viewOry instanceof FormElement) {
                oldView = (FormElement) viewOry;
            }

            FormElement newView = (FormElement) view;
            if (oldView != null) {
                // Copies whether the old view asked for focus in the new body and in which
                // direction, so focus continues where it was after the form is rebuilt.
                newView.setNewBodyFocus(oldView.getRequestFocusInNewBody(), oldView.getNewBodyFocusDirection());

                // Especial: el CheckBox pot tenir informacio del subform
                if ((oldView instanceof CheckBoxFieldView) && (newView instanceof CheckBoxFieldView)) {
                    boolean subformStatus = ((CheckBoxFieldView) oldView).isSubFormOpen();
                    newView.setIsShowingSubForm(subformStatus);
                }
            } else {
                Log.w("QPForm", "Old view is not a new keyboard listener. Normal in the first parsing !!");
            }
        }
    }

    /**
     * Called only while a dataSource is present, which linkKeyboardView needs for findField. The
     * element at index 1 of each LabeledFieldView child is treated as the input and linked; other
     * children are skipped.
     */
    private void bindChildViews(ViewElement aView) {
        LinearFieldView listBox = (LinearFieldView) aView;

        for (int i = 0; i < listBox.getChildCount(); i++) {
            View auxView = listBox.getChildAt(i);
            if (auxView instanceof LabeledFieldView) {
                linkKeyboardView((FieldView) ((LabeledFieldView) auxView).getChildAt(1));
            }
        }
    }

    @Override
    public void addEventListener(EventListener aListener) {
        if (aListener == null) {
            Log.e("QPForm", "Listener null cannot be added");
        } else {
            // Each type requires the listener to implement the matching interface, because it is
            // cast before being added. Types not listed are logged and dropped.
            switch (aListener.getType()) {
                case CLOSED:
                    form.addShowListener((ShowListener) aListener);
                    break;
                case OPENED:
                    form.addOpenListener((OpenListener) aListener);
                    break;
                case STORED:
                    form.addViewSourceListener((ViewSource) aListener);
                    break;
                case VARIABLECHANGED:
                    // Variable-change listeners go straight into the form's messageListeners
                    // collection rather than through an add method.
                    form.messageListeners.add((MessageListener) aListener);
                    break;
                default:
                    Log.e("QPForm", "Unused listener type: " + aListener.getType());
                    break;
            }
        }
    }

    public void parse(Node aNode, QuestionPathOperations aSpreadSheet) {
        FormNodeParser parser;

        // On a QuestionPathException, parsing stops and the failure is only logged; views already
        // passed to this object stay registered.
        try {
            parser =
                    new FormNodeParser(form.getContext(), aSpreadSheet, form, viewRegistry,
                            dataSource);
            parser.parseNode(aNode, this);
        } catch (QuestionPathException e) {
            Log.w("QPForm", "Form parse failed", e);
        }
    }
}
