/*
 * Base for the input screens: it wires the top bar's previous, next and back buttons and reports
 * results to a ResultReceiver taken from the launch intent. attach must run before readIntent,
 * since it finds the views that readIntent and refreshButtons use; readIntent then sets the hint,
 * receiver, navigation flags and required flag. Each button tap first updates modified, then
 * routes to onPrevClicked, onNextClicked or onBackClicked, which send a bundle built by
 * createResultBundle from getResultString and close through finish or onBackPressed.
 */
package com.obrilio.android.lib.keyboard.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilio.android.lib.keyboard.KeyboardId;
import com.obrilio.android.lib.keyboard.StringResources;

public abstract class InputScreen implements View.OnClickListener {
    /**
     * Set only from the "extraReceiver" extra; each send method calls it directly, so it must be
     * supplied before any result is sent.
     */
    private ResultReceiver resultReceiver;

    /** Shows the hint passed with the intent */
    private TextView hintView;

    private LinearLayout topBar;
    private LinearLayout rootLayout;
    private InputContentLayout contentLayout;

    protected Button nextButton, prevButton, backButton;
    protected LayoutInflater inflater;
    private boolean modified = false;
    private boolean required = false;
    private Activity activity;
    private boolean hasNext;
    private boolean hasPrev;

    protected InputScreen() {
    }

    public void attach(final Activity activity, LinearLayout rootLayout) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        this.activity = activity;
        this.rootLayout = rootLayout;
        contentLayout = (InputContentLayout)rootLayout.findViewById(KeyboardId.content_layout);
        // Clears any views already in the content layout, which is why subclasses call
        // super.attach before adding their own content.
        contentLayout.removeAllViews();

        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        topBar = (LinearLayout) this.rootLayout.findViewById(KeyboardId.embedded_top_bar);
        nextButton = (Button) topBar.findViewById(KeyboardId.extractActionNext);
        nextButton.setOnClickListener(this);
        prevButton = (Button) topBar.findViewById(KeyboardId.extractActionPrev);
        prevButton.setOnClickListener(this);
        backButton = (Button) topBar.findViewById(KeyboardId.extractActionBack);
        backButton.setOnClickListener(this);

        hintView = (TextView) topBar.findViewById(KeyboardId.hintTitle);
    }

    public void readIntent(final Intent in) {
        // Hint, receiver and navigation flags are read only when "extraInputTypeScreen" is
        // present; the required flag is read either way.
        if (in != null && in.hasExtra("extraInputTypeScreen")) {
            if (hintView != null && in.hasExtra("extraHint")) {
                hintView.setText(in.getStringExtra("extraHint"));
            }

            if (in.hasExtra("extraReceiver")) {
                resultReceiver = (ResultReceiver) in.getParcelableExtra("extraReceiver");
            }

            if (in.hasExtra("extraHasNext")) {
                hasNext = in.getBooleanExtra("extraHasNext", false);
            }

            if (in.hasExtra("extraHasPrev")) {
                hasPrev = in.getBooleanExtra("extraHasPrev", false);
            }
        }
        if (in != null && in.hasExtra("extra_is_required")) {
            boolean requiredField = in.getBooleanExtra("extra_is_required", false);
            setRequired(requiredField);
        }
    }

    /**
     * Result codes: 1 next, 2 previous, 3 finish; sendUpdateResult also uses 3 and adds
     * "update_com".
     */
    protected void sendNextResult() {
        Bundle bundle = createResultBundle();
        resultReceiver.send(1, bundle);
    }

    protected void sendPrevResult() {
        Bundle bundle = createResultBundle();
        resultReceiver.send(2, bundle);
    }

    protected void sendFinishResult() {
        Bundle bundle = createResultBundle();
        resultReceiver.send(3, bundle);
    }

    protected void sendUpdateResult(String com, String afa) {
        Bundle bundle = createResultBundle();
        bundle.putString("update_com", com);
        resultReceiver.send(3, bundle);
    }

    @Override
    public final void onClick(View v) {
        // modified stays true only if it already was and the screen reports a change; a screen
        // whose isChanged returns false resets it on every tap.
        setModified(isChanged() && isModified());
        if (v.getId() == KeyboardId.extractActionPrev) {
            onPrevClicked();
        } else if (v.getId() == KeyboardId.extractActionNext) {
            onNextClicked();
        } else if (v.getId() == KeyboardId.extractActionBack) {
            onBackClicked();
        }
    }

    protected void onPrevClicked() {
        if (!hasPrev) {
            return;
        }

        // When modified, closing goes through onBackPressed, which in this class sends a finish
        // result after the previous result and does not finish the activity itself.
        sendPrevResult();
        if (modified) {
            onBackPressed();
        } else {
            getActivity().finish();
        }
    }

    protected void onNextClicked() {
        if (hasNext) {
            sendNextResult();
            if (modified) {
                onBackPressed();
            } else {
                getActivity().finish();
            }
        } else {
            // On the last screen a next result is sent only when modified, and onBackPressed runs
            // in both cases.
            if (modified) {
                sendNextResult();
            }
            onBackPressed();
        }
    }

    protected void onBackClicked() {
        // a required screen without a value just closes without sending a result
        if (!hasValue() && isRequired()) {
            getActivity().finish();
        } else {
            onBackPressed();
        }
    }

    protected void refreshButtons() {
        // The ternary binds last: (required && hasValue || !required) ? hasNext : false. Example:
        // required, empty, hasNext true gives disabled; not required with hasNext false gives
        // false here, then done re-enables it below.
        nextButton.setEnabled(
                isRequired() && hasValue() || !isRequired() ? hasNext : false
        );
        prevButton.setEnabled(hasPrev && isPrevAllowed());
        if (hasNext) {
            nextButton.setText(StringResources.next);
        } else {
            nextButton.setText(StringResources.done);
            if (hasValue() || !isRequired()) {
                nextButton.setEnabled(true);
            }
        }
    }

    /**
     * Base close handling only reports a finish result and returns true; subclasses that must
     * close also finish the activity.
     */
    public boolean onBackPressed() {
        sendFinishResult();
        return true;
    }


    /** return true when there is a value within screen */
    protected abstract boolean hasValue();

    public abstract String getDisplayValue();

    protected abstract boolean isChanged();

    protected boolean isModified() {
        return modified;
    }

    protected void setModified(boolean modified) {
        this.modified = modified;
    }

    protected Activity getActivity() {
        return activity;
    }

    protected InputContentLayout getContentLayout() {
        return contentLayout;
    }

    protected LinearLayout getTopBar() {
        return topBar;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * Subclasses override this to add fields, as the image screen adds its source code.
     */
    public Bundle createResultBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("result_str", getResultString());
        return bundle;
    }

    protected boolean isPrevAllowed() {
        return true;
    }

    public abstract Bundle createPersistedData();

    public abstract String getResultString();
}
