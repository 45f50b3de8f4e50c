/*
 * Lets the user pick yes, no or nothing with two tappable icons, and returns the choice as "1",
 * "0" or null. attach inflates the checkbox layout, finds both icons and wires one shared click
 * listener; readIntent then loads the start value and the refresh flag. Each change of value goes
 * through updateIcons, which swaps the icon images and re-evaluates the top bar buttons through
 * refreshButtons, so attach must run before readIntent or anything else that reaches updateIcons.
 */
package com.obrilio.android.lib.keyboard.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obrilio.android.lib.keyboard.KeyboardDrawable;
import com.obrilio.android.lib.keyboard.KeyboardId;
import com.obrilio.android.lib.keyboard.KeyboardLayout;

public class CheckBoxScreen extends InputScreen {

    private ImageView positiveIcon;
    private ImageView negativeIcon;
    /**
     * Value parsed from the start data and compared with value in isChanged; unlike value, a "-1"
     * start string leaves it untouched.
     */
    private Boolean originalValue;
    /**
     * Current choice: true for the positive icon, false for the negative one, null when neither is
     * selected.
     */
    Boolean value = null;

    @Override
    public void attach(Activity activity, LinearLayout rootLayout) {
        super.attach(activity, rootLayout);

        LinearLayout checkLayout = (LinearLayout) ((LayoutInflater)activity.
                getSystemService(android.app.Activity.LAYOUT_INFLATER_SERVICE)).
                inflate(KeyboardLayout.gc_checkbox, null);
        RelativeLayout.LayoutParams checkParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        checkParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        checkParams.addRule(RelativeLayout.BELOW, getTopBar().getId());
        checkLayout.setLayoutParams(checkParams);

        getContentLayout().addView(checkLayout);
        getContentLayout().setGravity(33);

        positiveIcon = (ImageView) activity.findViewById(KeyboardId.btn_positive_check);
        // The tags carry the Boolean each icon stands for, so one listener can serve both icons.
        positiveIcon.setTag(true);
        negativeIcon = (ImageView) activity.findViewById(KeyboardId.btn_negative_check);
        negativeIcon.setTag(false);

        // Tapping the selected icon clears value to null; tapping the other icon, or either icon
        // while nothing is selected, takes that icon's tag. Example: value true, tap negative
        // gives false; tap negative again gives null.
        View.OnClickListener iconListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clicked on same icon again to deselect
                if (value != null && value.equals(v.getTag())) {
                    if (value.equals(v.getTag())) {
                        value = null;
                        updateIcons();
                    }
                } else {
                    value = (Boolean) v.getTag();
                    updateIcons();
                }
            }
        };
        positiveIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        positiveIcon.setOnClickListener(iconListener);
        negativeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        negativeIcon.setOnClickListener(iconListener);
        updateIcons();
    }

    @Override
    public void readIntent(Intent in) {
        super.readIntent(in);

        // The same start string seeds both the current and the original value; strings other than
        // "1", "0" and "-1" leave both as they were.
        if (in.hasExtra("startData")) {
            String startData = in.getStringExtra("startData");
            loadValue(startData);
            loadOriginalValue(startData);
        }

        if (in.hasExtra("extraRefresh")) {
            setModified(in.getBooleanExtra("extraRefresh", false));
        }

        updateIcons();
    }

    /**
     * With value null both icons show their unselected images; otherwise exactly one shows its
     * selected image.
     */
    final void updateIcons() {
        if (value == null) {
            positiveIcon.setImageResource(KeyboardDrawable.ic_check_ok_false);
            negativeIcon.setImageResource(KeyboardDrawable.ic_check_cross_false);
        } else {
            positiveIcon.setImageResource(value ? KeyboardDrawable.ic_check_ok_true
                    : KeyboardDrawable.ic_check_ok_false);
            negativeIcon.setImageResource(!value ? KeyboardDrawable.ic_check_cross_true
                    : KeyboardDrawable.ic_check_cross_false);
        }

        refreshButtons();
    }

    @Override
    public String getResultString() {
        String retVal = null;
        if (value != null) {
            retVal = value.booleanValue() ? "1" : "0";
        }
        return retVal;
    }

    @Override
    protected boolean hasValue() {
        return value != null;
    }

    protected void loadValue(String str) {
        if (str != null) {
            if (str.equals("1")) {
                value = true;
            } else if (str.equals("0")) {
                value = false;
            } else if (str.equals("-1")) {
                value = null;
            }
        }
    }

    public void loadOriginalValue(String str) {
        if (str != null) {
            if (str.equals("1")) {
                originalValue = true;
            } else if (str.equals("0")) {
                originalValue = false;
            }
        }
    }

    @Override
    public String getDisplayValue() {
        return getResultString();
    }

    @Override
    public boolean onBackPressed() {
        // Closes with a finish result unless the field is required and empty; in that case nothing
        // is sent, the activity stays open and false is returned.
        if (!isRequired() || isRequired() && hasValue()) {
            sendFinishResult();
            getActivity().finish();
            return true;
        }
        return false;
    }


    @Override
    protected boolean isChanged() {
        return originalValue != value;
    }

    @Override
    public Bundle createPersistedData() {
        return null;
    }
}
