/*
 * Turns each child element of a form definition node into a view by dispatching on the element
 * name, fills the view from that node through a parse adapter, and hands it to the ViewTarget
 * listener. Some views are also linked into a previous/next chain in parse order, so each can
 * reach its neighbours. A condition element is evaluated first. When it is true, its children are
 * parsed into the same listener as if they sat at the current level. Names not handled here are
 * passed on to EventParser.
 */
package com.obrilio.android.forms.parser;

import android.content.Context;

import com.obrilio.android.forms.views.ButtonFieldView;
import com.obrilio.android.forms.views.ChoiceView;
import com.obrilio.android.forms.views.CheckBoxFieldView;
import com.obrilio.android.forms.views.FieldView;
import com.obrilio.android.forms.views.FieldViewParseAdapter;
import com.obrilio.android.forms.views.GpsNavigationLayout;
import com.obrilio.android.forms.views.ImageFieldView;
import com.obrilio.android.forms.views.LabelFieldView;
import com.obrilio.android.forms.views.LinearFieldView;
import com.obrilio.android.forms.views.ListBoxView;
import com.obrilio.android.forms.views.ListFieldView;
import com.obrilio.android.forms.views.ListViewParseAdapter;
import com.obrilio.android.forms.views.PhoneNumberView;
import com.obrilio.android.forms.views.QuestionChoiceBox;
import com.obrilio.android.forms.views.QuestionEditText;
import com.obrilio.android.forms.views.ReadOnlyTextBox;
import com.obrilio.android.forms.views.SignatureView;
import com.obrilio.android.forms.views.UrlView;
import com.obrilio.android.forms.views.UserChoiceView;
import com.obrilio.android.forms.views.ViewElement;
import com.obrilio.android.forms.views.ViewParseAdapter;
import com.obrilio.android.lib.keyboard.providers.FormElement;
import com.obrilio.android.lib.questionpath.QuestionPathException;
import com.obrilio.android.t3.forms.questionpath.QuestionPathOperations;

import org.w3c.dom.Node;

class FormNodeParser extends EventParser<ViewTarget> {

    /**
     * Both FormBody instances are handed unchanged to every parse adapter; this class never reads
     * them itself.
     */
    private final FormBody<?> viewRegistry;
    private final FormBody<?> dataSource;
    private final Context context;

    /**
     * Tail of the previous/next chain built by attachView. It is null until the first view is
     * attached, so the first view gets a null previous link. It is kept for the life of this
     * parser, so the chain runs across the whole form, including views inside true conditions.
     */
    private FormElement lastView = null;

    public FormNodeParser(Context aContext,
                          QuestionPathOperations spreadSheet,
                          FormView aParent,
                          FormBody<?> viewRegistry,
                          FormBody<?> dataSource) {
        super(spreadSheet, aParent);
        context = aContext;
        this.dataSource = dataSource;
        this.viewRegistry = viewRegistry;
    }

    @Override
    protected void parseChild(Node aNode, ViewTarget aListener) throws QuestionPathException {
        // Element names are compared case-sensitively with equals, so a name that differs only in
        // case falls through to the superclass.
        String name = aNode.getNodeName();

        if (name.equals("button")) {
            ButtonFieldView button = new ButtonFieldView(context);
            buildEditableView(aNode, button);
            aListener.addFieldView(button);
        } else if (name.equals("editbox")) {
            QuestionEditText editBox = new QuestionEditText(context);
            buildEditableView(aNode, editBox);
            aListener.addFieldView(editBox);

            // Checked after the node has been parsed into the view, so the check sees whatever the
            // adapter set from the node. Only non-editable edit boxes join the chain.
            if (!editBox.isEditable()) {
                attachView(editBox);
            }
        } else if (name.equals("label")) {
            LabelFieldView field = new LabelFieldView(context);
            buildView(aNode, field);
            aListener.addView(field);
        } else if (name.equals("listbox")) {
            ListBoxView listBox = new ListBoxView(context, questionPath);
            buildSelectableView(aNode, listBox);
            aListener.addListFieldView(listBox);
            // As with edit boxes, the list box joins the chain only when it is not editable, and
            // only after parsing.
            if (!listBox.isEditable()) {
                attachView(listBox);
            }
        } else if (name.equals("combobox")) {
            ReadOnlyTextBox dropDownBox = new ReadOnlyTextBox(context, questionPath);
            // A combobox, unlike a listbox, joins the chain every time and before its node is
            // parsed.
            attachView(dropDownBox);
            buildSelectableView(aNode, dropDownBox);
            aListener.addListFieldView(dropDownBox);
        } else if (name.equals("choicebox")) {
            // Si es auto-open, no es crea la vista.
            if (!form.isAutoOpen()) {
                QuestionChoiceBox cellView = new QuestionChoiceBox(context, form);
                buildEditableView(aNode, cellView);
                aListener.addFieldView(cellView);
            }
        } else if (name.equals("choice")) {
            // Choice, linear layout and GPS layout views are built as plain views and never join
            // the chain.
            ChoiceView choiceView = new ChoiceView(context, questionPath);
            buildView(aNode, choiceView);
            aListener.addView(choiceView);
        } else if (name.equals("linearlayout")) {
            LinearFieldView layout = new LinearFieldView(context);
            buildView(aNode, layout);
            aListener.addView(layout);
        } else if (name.equals("gpslayout")) {
            GpsNavigationLayout gpslayout = new GpsNavigationLayout(context);
            buildView(aNode, gpslayout);
            aListener.addView(gpslayout);
        } else if (name.equals("checkbox")) {
            CheckBoxFieldView checkView = new CheckBoxFieldView(context);
            // Checkbox, user choice, image and signature views are chained before their nodes are
            // parsed, so chain order follows element order in the definition.
            attachView(checkView);
            buildEditableView(aNode, checkView);
            aListener.addFieldView(checkView);
        } else if (name.equals("userchoice")) {
            UserChoiceView userChoicePrompt = new UserChoiceView(context, form);
            attachView(userChoicePrompt);
            buildEditableView(aNode, userChoicePrompt);
            // User choices go to a dedicated listener method, so the target can register them
            // apart from ordinary field views.
            aListener.addUserChoiceFieldView(userChoicePrompt);
        } else if (name.equals("url")) {
            UrlView urlView = new UrlView(context);
            buildEditableView(aNode, urlView);
            aListener.addFieldView(urlView);
        } else if (name.equals("phonenumber")) {
            PhoneNumberView phoneView = new PhoneNumberView(context);
            buildView(aNode, phoneView);
            aListener.addView(phoneView);
        } else if (name.equals("image")) {
            ImageFieldView imageView = new ImageFieldView(context, form);
            attachView(imageView);
            buildEditableView(aNode, imageView);
            aListener.addFieldView(imageView);
        } else if (name.equals("signature")) {
            SignatureView signatureView = new SignatureView(context, form);
            attachView(signatureView);
            buildView(aNode, signatureView);
            aListener.addView(signatureView);
        } else if (name.equals("condition")) {
            // The condition reads its attributes from the node itself. When evaluate returns false
            // the whole subtree is skipped, so none of its views are created, registered or
            // chained.
            ConditionParser parser = new ConditionParser(form);
            setAttributes(aNode, parser);
            if (parser.evaluate()) {
                parseChildren(aNode, aListener);
            }
        } else {
            // Any other element name is left to EventParser.
            super.parseChild(aNode, aListener);
        }
    }

    /**
     * Appends aView to the doubly linked chain: its previous link is the current tail, the old
     * tail's next link becomes aView, and aView becomes the new tail. For example, attaching A
     * then B gives A.prev = null, A.next = B and B.prev = A.
     */
    private void attachView(FormElement aView) {
        aView.setPreView(lastView);
        if (lastView != null) {
            lastView.setNextView(aView);
        }
        lastView = aView;
    }

    private void buildView(Node aNode, ViewElement view) throws QuestionPathException {
        // The three build methods differ only in the adapter type, which matches the view's role
        // (plain, field or list). parseNode then drives that adapter with the node.
        ViewParseAdapter adapter = new ViewParseAdapter<>(questionPath, view, context, viewRegistry, dataSource);

        parseNode(aNode, adapter);
    }

    private void buildEditableView(Node aNode, FieldView view) throws QuestionPathException {
        FieldViewParseAdapter adapter =
                new FieldViewParseAdapter<>(questionPath, view, context, viewRegistry, dataSource);

        parseNode(aNode, adapter);
    }

    private void buildSelectableView(Node aNode, ListFieldView view) throws QuestionPathException {
        ListViewParseAdapter adapter =
                new ListViewParseAdapter(questionPath, view, context, viewRegistry, dataSource);

        parseNode(aNode, adapter);
    }
}
