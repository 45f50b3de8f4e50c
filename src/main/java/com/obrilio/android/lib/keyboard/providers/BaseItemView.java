/*
 * Check-style form row on a LinearLayout that opens the check keyboard on click and receives a
 * yes/no result as a bundle. setResult maps result_str into a Boolean that subclasses store, and
 * getCurrentValueAsString maps it back. After a next or previous result, a complete row stores a
 * pending focus with that direction, which the following click consumes by clicking the named
 * neighbour; an incomplete row clears the flag and clicks the neighbour at once unless a sub-form
 * is open. The focus flag, direction and neighbour links are the state shared between these paths.
 */
package com.obrilio.android.lib.keyboard.providers;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class BaseItemView extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, FormElement {
    private boolean requestFocusInNewBody = false;
    private String newBodyFocusDirection = "no_direction";

    private FormElement previousView = null;
    private FormElement nextView = null;

    public BaseItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The row is click-driven: clicks go to onClick, while touches pass through onTouch
        // unconsumed.
        setFocusableInTouchMode(true);
        setOnClickListener(this);
        setOnTouchListener(this);
        setFocusable(false);
        setClickable(true);
    }

    public void handleNext(Bundle bundle) {
        setResult(bundle);
        // Completion decides whether moving on waits for the next click on this row or happens
        // right away.
        if (isComplete()) {
            setNewBodyFocus(true, "next");
        } else {

            setNewBodyFocus(false, "no_direction");
            if (!isSubFormOpen()) {
                KeyboardLauncher.clickView(getNextView());

            }
        }
    }

    public void handlePrev(Bundle bundle) {
        setResult(bundle);
        if (isComplete()) {
            setNewBodyFocus(true, "prev");
        } else {

            setNewBodyFocus(false, "no_direction");
            if (!isSubFormOpen()) {
                KeyboardLauncher.clickView(getPreView());

            }
        }
    }

    public void handleUpdate(Bundle bundle) {
        setResult(bundle);
    }

    public InputTypeScreen getInputTypeScreen() {
        return InputTypeScreen.Check;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false lets normal touch handling continue, so taps still become clicks that
        // reach onClick.
        return false;
    }

    @Override
    public void onClick(View view) {
        if (getRequestFocusInNewBody()) {
            FormElement formElement = getNewBodyFocusedView();
            if (formElement != null) {
                ((View) formElement).performClick();
            }
            setNewBodyFocus(false, "no_direction");
        } else {
            // The stored value is cleared before the check keyboard opens, so the value then comes
            // only from the next result bundle.
            clearValue();
            KeyboardLauncher.launchCheckField(getContext(), this);
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
    }

    private void setResult(Bundle bundle) {
        // Only "1" and "0" give a value: "1" becomes true, "0" false, and any other string, a null
        // string or a missing key becomes null, which getCurrentValueAsString reports as "-1".
        Boolean value = null;

        if (bundle.containsKey("result_str")) {
            String result = bundle.getString("result_str");
            if (result != null && result.equals("1")) {
                value = true;
            } else if (result != null && result.equals("0")) {
                value = false;
            }
        }

        setCurrentValue(value);
    }

    public String getCurrentValueAsString() {
        final Boolean value = getCurrentValue();
        return value == null ? "-1" : value ? "1" : "0";
    }

    @Override
    public void setPreView(FormElement previousView) {
        this.previousView = previousView;
    }

    @Override
    public FormElement getPreView() {
        return previousView;
    }

    @Override
    public void setNextView(FormElement nextView) {
        this.nextView = nextView;
    }

    @Override
    public FormElement getNextView() {
        return nextView;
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

    public FormElement getNewBodyFocusedView() {
        // Returns the neighbour for a stored "next" or "prev" direction, or null when the
        // direction is "no_direction" or that neighbour is not set.
        if (newBodyFocusDirection == "next" && nextView != null) {
            return nextView;
        } else if (newBodyFocusDirection == "prev" && previousView != null) {
            return previousView;
        } else {
            return null;
        }
    }

    protected abstract void setCurrentValue(Boolean value);

    protected abstract String getLabel();

    public abstract boolean isFilled();

    public abstract boolean isComplete();

    public abstract void clearValue();

    protected abstract Boolean getCurrentValue();
}
