/*
 * Text input for one form field, built on a keyboard-aware base view. The view registers itself as
 * its own text watcher. It fans text and key events out to the listener created by setFormListener
 * and to CHANGED targets from bindTarget. Dispatch is suspended while setValue writes text
 * programmatically. When the base view reports a committed value through onValueChanged, the form
 * listener, update listeners and refreshable targets are notified in that order. Layout,
 * background layers and drawable states follow the readOnly, editable, required and label
 * settings, and several setters rerun applyStyle to apply them.
 */
package com.obrilio.android.forms.views;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TableLayout;
import android.widget.TextView;

import com.obrilio.android.lib.keyboard.providers.BaseEditItemView;
import com.obrilio.android.lib.questionpath.PathCallback;
import com.obrilio.android.t3.forms.actions.ChangeEvent;
import com.obrilio.android.t3.forms.actions.Commitable;
import com.obrilio.android.t3.forms.actions.EventListener;
import com.obrilio.android.t3.forms.actions.EventType;
import com.obrilio.android.t3.forms.formmodel.QuestionField;

import java.util.ArrayList;
import java.util.List;

public class QuestionEditText extends BaseEditItemView implements TextWatcher,
        Commitable, FieldView {

    private String fieldName;
    private String name;
    private boolean readOnly = false;
    private boolean required = false;
    private String label;
    private boolean editable = true;
    private boolean maxSet = false;
    private boolean minSet = false;
    /**
     * Limits are handed to the base view through the protected getters. A maxLength of -1 marks no
     * length limit.
     */
    private double maxValue;
    private double minValue;
    private double maxLength = -1;
    private int viewWidth = TableLayout.LayoutParams.FILL_PARENT;
    private String mask;
    
    private int labelWidth = 205;
    private PathCallback formListener;
    /**
     * Receivers of fanned-out text events: form listeners and CHANGED targets.
     */
    private final List<TextWatcher> textWatchers;
    /**
     * Receivers of key-down and back-key events, filled in parallel with textWatchers.
     */
    private final List<KeyEvent.Callback> keyCallbacks;
    private final List<Updatable> updateListeners;
    private final List<Refreshable> changeListeners;

    /**
     * False while setValue writes text, so programmatic changes are not reported as user edits.
     */
    private boolean dispatchEnabled;

    /**
     * Snapshot taken by openKeyboard, compared in isSingleValue.
     */
    private Editable lastText;
    
    private int backgroundRes;
    /**
     * Requested input type, kept while the view is disabled so setEnabled(true) can restore it.
     */
    private int inputType;


    public QuestionEditText(Context context, int backgroundRes) {
        super(context);
        textWatchers = new ArrayList<TextWatcher>();
        keyCallbacks = new ArrayList<KeyEvent.Callback>();
        updateListeners = new ArrayList<Updatable>();
        changeListeners = new ArrayList<Refreshable>();
        this.backgroundRes = backgroundRes;
        // Default is plain text with each word capitalised.
        inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS; 
        // setInputType is final, so this call from the constructor cannot reach a subclass
        // override.
        setInputType(inputType);
        this.applyStyle();
        // Registering itself lets this view filter every text change before fanning it out.
        this.addTextChangedListener(this);
        // Until this point the field holds its default false, so text changes made during
        // construction are not dispatched.
        dispatchEnabled = true;

    }
    
    public QuestionEditText(Context context) {
        this(context, 
             com.obrilio.android.resources2.DrawableIds.qp_edit_text);
    }
    
    /**
     * Set textbox background resource
     * 
     * @param backgroundRes resource id
     */
    public void setBackGround(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }
    
    /**
     * Remembers the input type; a disabled view gets no input type.
     */
    @Override
    public final void setInputType(int type) {
        inputType = type;
        // A disabled view gets TYPE_NULL so no keyboard input reaches it, while the stored type is
        // kept.
        if (!isEnabled()) {
            type = InputType.TYPE_NULL;
            super.setInputType(type);
        }
        else {
            super.setInputType(type);
        }
    }
    
    public void applyStyle() {
        Resources res = getResources();
        Drawable highlightShape = res.getDrawable(backgroundRes);

        if (readOnly) {
            DisplayMetrics metrics = this.getResources().getDisplayMetrics();
            // Converts 25 dp to pixels; at density 2.0 the height is 50 px.
            int height = Float.valueOf(25 * metrics.density).intValue();
            TableLayout.LayoutParams p = new TableLayout.LayoutParams(
                    this.viewWidth, height);
            p.weight = 1;
            this.setLayoutParams(p);

            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            this.setTextColor(Color.WHITE);
            
            this.setTypeface(null, Typeface.BOLD);

            this.setSingleLine(true);
            this.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            DisplayMetrics metrics = this.getResources().getDisplayMetrics();
            // Editable fields are 45 dp tall; at density 2.0 that gives 90 px.
            int height = Float.valueOf(45 * metrics.density).intValue();
            TableLayout.LayoutParams p = new TableLayout.LayoutParams(
                    this.viewWidth, height);
            p.weight = 1;
            this.setLayoutParams(p);

            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            this.setTextColor(-9474193);
        }

        // labelWidth acts here only as an on or off switch. With a non-empty label and a positive
        // width, the label shape is layered under the highlight shape.
        if (labelWidth <= 0 || TextUtils.isEmpty(label)) {
            setBackgroundDrawable(highlightShape);
        } else {
            Drawable codeShape = res.getDrawable(
                    com.obrilio.android.resources2.DrawableIds.qp_generic_right);

            Drawable[] layers = new Drawable[2];
            layers[0] = codeShape;
            layers[1] = highlightShape;

            LayerDrawable layerDrawable = new LayerDrawable(layers);

            setBackgroundDrawable(layerDrawable);
        }

        // Left padding in raw pixels keeps text clear of the drawn label area.
        this.setPadding(30, 0, 0, 0);

        // Alpha zero makes the label hint invisible, so the label only shapes the background.
        this.setHintTextColor(0x00000000);

    }

    public void setEditable(boolean b) {
        editable = b;
        // Passing true only sets the flag. A view disabled earlier stays disabled.
        if (!b) {
            setEnabled(b);
        }
        this.refreshDrawableState();
    }
    
    /**
     * Set enable also sets the correct input type
     */
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        // Reapplies the stored type so enabling restores it and disabling switches to TYPE_NULL.
        setInputType(inputType);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Two extra slots are reserved, but at most one state is merged: read-only, then
        // non-editable, then required-but-empty. A required empty field shows FAULT_STATE until
        // text is entered; afterTextChanged refreshes the state, and the state then clears.
        int[] states = super.onCreateDrawableState(extraSpace + 2);
        if (readOnly) {
            mergeDrawableStates(states, DrawableStates.READONLY_STATE);
        } else if (!editable) {
            mergeDrawableStates(states, DrawableStates.NON_EDITABLE_STATE);
        } else if (this.isRequired() && !this.hasValue()) {
            mergeDrawableStates(states, DrawableStates.FAULT_STATE);
        }
        return states;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
        // Also used as the view tag, so the view can be found by the question name.
        this.setTag(name);
    }

    public String getValue() {
        // Prefers the base view's raw value over the displayed text. Returns null when getText is
        // null.
        return this.getText() == null ? null : 
        		this.getRawValue() == null ? this.getText().toString() : this.getRawValue();
    }

    public void setValue(String value) {
        dispatchEnabled = false; // disable dispatching of intermediate events
        setText(value);
        // Only the three text callbacks and onKeyDown check this flag. afterTextChanged still
        // refreshes the drawable state during setValue.
        dispatchEnabled = true; // enabling dispatching again, now events should
                                // be dispatched
    }

    public void setReadOnly(boolean b) {
        if (readOnly != b) {
            readOnly = b;
            // Restyles the view for the new height, font and colour. The view is then focusable
            // only when not read-only.
            applyStyle();
            // false here means that view does not get focus directly but only
            // if clicked
            this.setFocusable(!readOnly);

            // A read-only view handles its own clicks by showing the full text. Switching back to
            // false leaves this listener set, but onClick then falls through to the base view.
            if (b) {
                // readonly
                this.setOnClickListener(this);
            }
        }
    }

    public void setRecordField(QuestionField f) {
        if (f != null) {
            // max set to view.
            if (f.maxLength > -1) {
                // Limits are only ever set from a field that defines them. A later field without a
                // max or min leaves earlier limits in place.
                maxLength = f.maxLength;
            }
            if (f.hasMax) {
                maxValue = f.max;
                maxSet = f.hasMax;
            }
            // min set to view.
            if (f.hasMin) {
                minValue = f.min;
                minSet = f.hasMin;
            }

            String s = this.getValue();
            // The field's value is only a default and never overwrites existing text. Because it
            // goes through setValue, no events are dispatched.
            if (s == null || "".equals(s)) {
                this.setValue(f.getValue());
            }
        } else {
            Log.e("QPEditText", "Null field added! Should be " + fieldName);
        }
    }

    /**
     * Returns readonly state.
     */
    public boolean isEditable() {
        return readOnly;
    }

    public void setRequired(boolean b) {
        // Restyles only on an actual change, but the drawable state is always refreshed so the
        // fault state appears or clears.
        if (this.required != b) {
            required = b;
            this.applyStyle();
        }
        this.refreshDrawableState();
    }

    public void setFormListener(PathCallback listener) {
        // onValueChanged calls formListener directly, so a listener must be set before a value is
        // committed.
        formListener = listener;
        // The field name is captured now, so setFieldName must come first. Each call adds one more
        // listener.
        EditTextChangeListener gml = new EditTextChangeListener(
                formListener,
                this.fieldName);
        textWatchers.add(gml);
        keyCallbacks.add(gml);
    }

    /**
     * Not handled by this field.
     */
    public boolean handleAttribute(String tag, String value) {
        return false;
    }

    public void setFieldName(String aString) {
        fieldName = aString;
    }

    public String getFieldName() {
        return fieldName;
    }

    public boolean isRequired() {
        return required;
    }

    public void setLabel(String s) {
        label = s;
        // The hint text is invisible, but a non-empty label switches applyStyle to the layered
        // background.
        this.setHint(label);
        this.applyStyle();
    }

    public String getLabel() {
        return label;
    }

    public View getView() {
        return this;
    }

    public void bindTarget(EventListener target) {
        // Bind targets to views

        EventType type = target.getType();
        // A CLICKED target must be an OnClickListener. A CHANGED target must be a ChangeEvent that
        // is also a TextWatcher, a KeyEvent.Callback and a Refreshable, or a cast fails. Other
        // types are silently ignored.
        if (type == EventType.CLICKED) {
            this.setOnClickListener((OnClickListener) target);
        } else if (type == EventType.CHANGED) {
            ChangeEvent evt = (ChangeEvent)target;
            // Lets the event call commit, which refreshes the base view's raw value.
            evt.setCommitListener(this);
            textWatchers.add((TextWatcher) target);
            keyCallbacks.add((KeyEvent.Callback) target);
            changeListeners.add((Refreshable) target);
        }
    }

    /**
     * Register object to be called when the value of the view changes.
     */
    public void addUpdateListener(Updatable u) {
        updateListeners.add(u);
    }

    /**
     * Set the width of the optional editview label. Default: 205
     *
     * @param width
     *            label width
     */
    public void setLabelWidth(int width) {
        labelWidth = width;
        this.applyStyle();
    }

    /**
     * Get the width of the optional editview label.
     *
     * @return label width
     */
    public int getLabelWidth() {
        return labelWidth;
    }

    public void setViewWidth(int width) {
        viewWidth = width;
        // This height is 45 raw pixels, while applyStyle uses 45 dp. The next applyStyle call
        // replaces these params.
        TableLayout.LayoutParams p = new TableLayout.LayoutParams(this.viewWidth,
                45);
        this.setLayoutParams(p);
    }

    public void setMaskingField(String maskField) {
        mask = maskField;
        setInputType(inputType);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Pass the mask to the input method through the editor extras
        if (mask != null) {
            // The mask is sent to the input method under the extras key mask, and only when one is
            // set.
            if (outAttrs.extras == null) {
                outAttrs.extras = new Bundle();
            }
            outAttrs.extras.putSerializable("mask", mask);
        }

        // just return superclass result
        return super.onCreateInputConnection(outAttrs);
    }

    /**
     * Textwatcher implementation
     */
    @Override
    public void afterTextChanged(Editable s) {

        // Text inside a UserChoiceView parent, or ending in an ellipsis character such as
        // truncated display text like "Long tex…", is not dispatched. The drawable state is
        // refreshed in every case.
        if (dispatchEnabled && !(getParent() instanceof UserChoiceView)) {
            for (TextWatcher tw : textWatchers) {
                if (!s.toString().endsWith("\u2026")) {
                    tw.afterTextChanged(s);
                }
            }
        }
        this.refreshDrawableState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        // Unlike afterTextChanged, this callback and onTextChanged do not check the parent view.
        if (dispatchEnabled) {
            for (TextWatcher tw : textWatchers) {
                if (!s.toString().endsWith("\u2026")) {
                    tw.beforeTextChanged(s, start, count, after);
                }
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (dispatchEnabled) {
            for (TextWatcher tw : textWatchers) {
                if (!s.toString().endsWith("\u2026")) {
                    tw.onTextChanged(s, start, before, count);
                }
            }
        }
    }

    public boolean hasValue() {
        String value = this.getValue();
        return (value != null && value.trim().length() != 0);
    }

    public int getViewWidth() {
        return viewWidth;
    }

    @Override
    public void setVisibility(boolean visible) {
        int eye = visible ? View.VISIBLE : View.GONE;
        setVisibility(eye);
    }
    
    
    /**
     * Create a dialog with the contents if the read only view is clicked.
     */
    @Override
    public void onClick(View v) {
        // Shows the raw value in a translucent dialog without a title.
        if (readOnly) {
            Dialog dialog = new Dialog(this.getContext(),
                                       android.R.style.Theme_Translucent_NoTitleBar);
            LayoutInflater inflater = LayoutInflater.from(this.getContext());
            View ll = inflater.inflate(
                    com.obrilio.android.resources2.LayoutIds.read_only_dialog,
                    null, false);
            TextView tv = (TextView)ll.findViewById(
                    com.obrilio.android.resources2.Id.txt_read_only_text);
            tv.setText(this.getRawValue());
            dialog.setContentView(ll);
            dialog.show();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Hook for physical keys
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Callbacks see the key before the base view handles it. Their return values are ignored.
        if (dispatchEnabled) {
            for (KeyEvent.Callback cb : keyCallbacks) {
                cb.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // A back-key release is passed to callbacks as a key-down even while dispatch is off.
        // EditTextChangeListener then reports its cached text when the keyboard is closed with
        // back.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            for (KeyEvent.Callback cb : keyCallbacks) {
                cb.onKeyDown(KeyEvent.KEYCODE_BACK, event);
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public String getMask() {
        return mask;
    }

    @Override
    public void setActiveState(Bundle state) {
    }
    
    @Override
    public void saveState(Bundle state) {
        
    }

    @Override
    protected void onValueChanged() {
        // Reports the committed value with the third argument true and the fourth set to whether
        // the value is non-blank.
        this.formListener.onResult(
                this.getFieldName(), 
                this.getValue(), 
                true, 
                this.hasValue()
            );
        // Update listeners are told through onDetach, then each refreshable change target is
        // refreshed.
        for (Updatable u : this.updateListeners) {
            u.onDetach();
        }
        for (Refreshable l : changeListeners) {
            l.refresh();
        }
    }

    @Override
    protected double getMax() {
        return maxValue;
    }

    @Override
    protected double getMin() {
        return minValue;
    }

    @Override
    protected double getMaxLength() {
        return maxLength;
    }

    @Override
    protected boolean getMaxSet() {
        return maxSet;
    }
    
    @Override
    protected boolean getMinSet() {
        return minSet;
    }
    
    @Override
    public boolean needsRefresh() {
        // True only when watchers exist, dispatching is on, and isDialog returns false.
        return !textWatchers.isEmpty() && dispatchEnabled && !this.isDialog();
    }
    
    @Override
    public boolean isExpandable() {
        return this.getRequestFocusInNewBody();
    }
    
    @Override
    public boolean isSingleValue() {
        // lastText is the snapshot taken by openKeyboard; without a snapshot only needsRefresh
        // decides.
        if (this.getText() != null && lastText != null) {
            // With a snapshot of "abc" and current text "abd", this returns needsRefresh().
            // Unchanged text always returns false.
            return this.needsRefresh() && !lastText.toString().equals(this.getText().toString());
        }
        else {
            return this.needsRefresh();
        }
    }
    
    @Override
    public void openKeyboard() {
        // Copies the text so later edits to the live Editable do not change the snapshot.
        lastText = this.getText() == null ? null
                : Editable.Factory.getInstance().newEditable(this.getText());
    }
    
    @Override
    public String getFocusDirection() {
        return this.getNewBodyFocusDirection();
    }
    
    @Override
    public boolean isSubFormOpen() {
        return false;
    }
    
    @Override
    public void setIsShowingSubForm(boolean value) {
        // Nothing to do
    }
    
    @Override
    public void commit() {
        // Called through ChangeEvent, which gets this view as its commit listener in bindTarget.
        super.refreshRawValue();
    }

	@Override
	public void setSourceFile(int sourceFile) {
		// Nothing to do
	}

	@Override
	public int getSourceFile() {
		return -1;
	}
}
