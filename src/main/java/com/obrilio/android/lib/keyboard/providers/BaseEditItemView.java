/*
 * Text form field that cannot be typed into directly; a click either forwards to a neighbouring
 * field or opens the custom keyboard through KeyboardLauncher. Keyboard results arrive as bundles
 * in handleNext, handlePrev and handleUpdate, which copy result_str into the text and then either
 * click the next or previous field at once or store a pending focus flag with a direction. That
 * flag and direction are shared state: the next click on this view consumes them, clicks the
 * neighbour they name and resets them. Subclasses supply limits, mask and the value callbacks.
 */
package com.obrilio.android.lib.keyboard.providers;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.obrilio.android.views.EllipsizedEditText;

public abstract class BaseEditItemView extends EllipsizedEditText implements View.OnClickListener, FormElement {
    private FormElement previousView;
    private FormElement nextView;
    private FormElement holder;
    private boolean requestFocusInNewBody = false;
    private String newBodyFocusDirection = "no_direction";
    private boolean isDialog = false;

    public BaseEditItemView(Context context) {
        super(context);
        makeClickOnly();
    }

    /**
     * TYPE_NULL plus non-focusable leaves clicks as the only way into editing, and onClick drives
     * the custom keyboard.
     */
    private void makeClickOnly() {
        this.setInputType(InputType.TYPE_NULL);
        this.setOnClickListener(this);
        this.setFocusable(false);
        this.setClickable(true);
    }

    @Override
    public void onClick(View v) {
        handleClick();
    }

    private void handleClick() {
        // A pending focus request wins over opening the keyboard: the neighbour for the stored
        // direction is clicked if present, and the request is cleared either way.
        if (getRequestFocusInNewBody()) {
            FormElement formElement = getNewBodyFocusedView();
            if (formElement != null) {
                ((View) formElement).performClick();
            }
            //clear
            setNewBodyFocus(false, "no_direction");
        } else {
            openKeyboard();
            KeyboardLauncher.launchTextField(getContext(), this);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The input type is TYPE_NULL only while this touch is processed and is then restored;
        // returning true consumes the event.
        EditText text = (EditText) v;
        int type = text.getInputType();
        text.setInputType(InputType.TYPE_NULL);
        text.onTouchEvent(event);
        text.setInputType(type);
        return true;
    }

    private void setTextFromBundle(Bundle data) {
        // Without result_str the text is left as is, but onValueChanged still runs.
        if (data.containsKey("result_str")) {
            super.setText(data.getString("result_str"));
        }
        onValueChanged();

    }

    @Override
    public void handleNext(Bundle bundle) {
        setTextFromBundle(bundle);
        // With a holder, the holder gets a pending next focus only when this field's raw value is
        // non-empty; without one, a multi-value field clicks the next view at once, while a
        // single-value field stores a pending next focus for its own next click.
        if (getHolder() != null) {
            if (getRawValue() != null && !getRawValue().equals("")) {
                //input value in holder is not empty
                getHolder().setNewBodyFocus(true, "next");
            }
        } else {
            if (!isSingleValue()) {
                setNewBodyFocus(false, "no_direction");
                KeyboardLauncher.clickView(getNextView());
            } else {
                setNewBodyFocus(true, "next");
            }
        }
    }

    @Override
    public void handlePrev(Bundle bundle) {
        setTextFromBundle(bundle);
        // Unlike handleNext, a holder here leads to an immediate click on the previous view
        // instead of a flag on the holder.
        if (!isSingleValue() || getHolder() != null) {
            setNewBodyFocus(false, "no_direction");
            KeyboardLauncher.clickView(getPreView());

        } else {
            setNewBodyFocus(true, "prev");
        }
    }

    @Override
    public void handleUpdate(Bundle bundle) {
        setTextFromBundle(bundle);
    }


    public InputTypeScreen getInputTypeScreen() {
        if (isDialog()) {
            return InputTypeScreen.AddItem;
        }
        return InputTypeScreen.Text;
    }

    @Override
    public void setPreView(FormElement view) {
        previousView = view;
    }

    @Override
    public FormElement getPreView() {
        return previousView;
    }

    @Override
    public void setNextView(FormElement view) {
        nextView = view;
    }

    @Override
    public FormElement getNextView() {
        return nextView;
    }

    public void setIsDialog(boolean isDialog) {
        this.isDialog = isDialog;
    }

    public boolean isDialog() {
        return isDialog;
    }

    @Override
    public void setNewBodyFocus(boolean shouldFocus, String direction) {
        // A null direction updates the flag but keeps the earlier direction.
        requestFocusInNewBody = shouldFocus;
        if (direction != null) {
            newBodyFocusDirection = direction;
        }
    }

    @Override
    public boolean getRequestFocusInNewBody() {
        return requestFocusInNewBody;
    }

    @Override
    public String getNewBodyFocusDirection() {
        return newBodyFocusDirection;
    }

    public FormElement getHolder() {
        return holder;
    }

    public void setHolder(FormElement formElement) {
        holder = formElement;
    }

    public FormElement getNewBodyFocusedView() {
        // Returns null when the direction is neither "next" nor "prev" or when the neighbour it
        // names is not set.
        if (newBodyFocusDirection == "next" && nextView != null) {
            return nextView;
        } else if (newBodyFocusDirection == "prev" && previousView != null) {
            return previousView;
        } else {
            return null;
        }
    }

    public String getCurrentValue() {
        // In a dialog only a ListFilterField reports its raw value; any other field reports "".
        return (isDialog && !isHolderType()) ? "" : getRawValue();
    }

    public boolean isHolderType() {
        return this instanceof ListFilterField;
    }

    protected abstract double getMin();

    protected abstract double getMax();

    protected abstract double getMaxLength();

    protected abstract boolean getMaxSet();

    protected abstract boolean getMinSet();

    protected abstract String getMask();

    protected abstract void onValueChanged();

    public abstract boolean needsRefresh();

    public abstract boolean isSingleValue();

    public abstract void openKeyboard();

}
