/*
 * Text entry screen that pairs a GcExtractEditText with an embedded KeyboardView and routes keys
 * through an InputHandler that checks them. attach builds the field and keyboard; readIntent reads
 * range, length, type and mask extras, builds a NormalTextInputHandler or, when a mask is given, a
 * MaskHandler, then loads the start text and keeps a copy of it for change detection.
 * Soft-keyboard presses come into onKey(int, int[]); hardware keys come into onKey(View, ...),
 * which maps them onto the same path. After each handled key, refreshButtons lets the handler
 * update the keyboard state. If the handler can't be built, an error dialog is shown and the
 * activity finishes, leaving inputHandler unset, which getDisplayValue, hasValue and
 * refreshButtons check for.
 */
package com.obrilio.android.lib.keyboard.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.ExtractEditText;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obrilio.android.lib.dialog.AlertDialogBuilder;
import com.obrilio.android.lib.keyboard.InputStateSink;
import com.obrilio.android.lib.keyboard.KeyEventMapper;
import com.obrilio.android.lib.keyboard.KeyboardId;
import com.obrilio.android.lib.keyboard.KeyboardLayout;
import com.obrilio.android.lib.keyboard.StringResources;
import com.obrilio.android.lib.keyboard.input.InputHandler;
import com.obrilio.android.lib.keyboard.input.NormalTextInputHandler;
import com.obrilio.android.lib.keyboard.input.exception.InvalidFormatException;
import com.obrilio.android.lib.keyboard.input.exception.RangeException;
import com.obrilio.android.lib.keyboard.mask.MaskHandler;
import com.obrilio.android.lib.keyboard.mask.OptionalCharMask;
import com.obrilio.android.lib.keyboard.views.GcExtractEditText;
import com.obrilio.android.lib.keyboard.views.SelectionListener;

import java.util.Locale;

/**
 * This is the text input screen with an embedded keyboard.
 * <p>
 * Optional intent extras set a maximum, a minimum, a maximum length, an input
 * type and an input mask for the entered text.
 */
public class TextInputScreen extends InputScreen implements KeyboardView.OnKeyboardActionListener,
        View.OnKeyListener,
        SelectionListener {
    // ===========================================================
    // Variables
    // ===========================================================

    /**
     * The embedded text field
     */
    private GcExtractEditText textField;

    /**
     * KeyboardHelper used to change the state of the keyboard
     */
    private InputStateSink keyboardHelper;

    /**
     * The embedded keyboard view
     */
    private KeyboardView keyboardView;

    /**
     * Context used for resources, dialogs and toasts
     */
    private Context context;

    /**
     * Handler handling the key input validating etc
     */
    private InputHandler inputHandler;

    /**
     * ExtractText from start data
     */
    private ExtractEditText extractText;
    /*
     * Input type passed to the input handler
     */
    private int inputType = 0;
    /*
     * Set from the intent; forces the screen to count as changed
     */
    private boolean hasHolder = false;

    // ===========================================================
    // Public methods
    // ===========================================================

    @Override
    public void attach(Activity activity, LinearLayout layout) {
        super.attach(activity, layout);
        this.context = activity;

        // Inflated with the content layout as parent for its layout params but not attached; it is
        // added explicitly at the end.
        final LinearLayout dialogView = (LinearLayout) inflater.inflate(
                KeyboardLayout.gc_edittext,
                getContentLayout(),
                false);

        // Get the field
        textField = (GcExtractEditText) dialogView
                .findViewById(KeyboardId.embedded_text_field);

        // Cursor and selection changes are reported to onSelectionChanged.
        textField.setGcExtractedListener(this);
        // Dummy to hide the keyboard in the editor,
        textField.setOnKeyListener(this);

        // Extract the keyboard
        final LinearLayout inputLayout = (LinearLayout) dialogView
                .findViewById(KeyboardId.embedded_input);
        // Uses the platform id android.R.id.keyboardView inside the embedded input container.
        keyboardView = (KeyboardView) inputLayout
                .findViewById(android.R.id.keyboardView);

        keyboardView.setOnKeyboardActionListener(this);

        // The helper is bound to this keyboard view and its cache cleared before a mode is set.
        keyboardHelper = new InputStateSink(activity);
        keyboardHelper.setKeyboardView(keyboardView);
        keyboardHelper.clearCache(true);
        keyboardHelper.setKeyboardMode(1, 0, false, false);

        getContentLayout().addView(dialogView);
    }

    @Override
    public void onKey(int primaryCode, final int[] keyCodes) {
        // A disabled key skips the whole switch, including refreshButtons.
        if (keyboardHelper.isKeyEnabled(primaryCode)) {
            switch (primaryCode) {
                case Keyboard.KEYCODE_MODE_CHANGE:
                    keyboardHelper.reloadKeyboard();
                    break;
                case '.':
                    handleDecimalKey(primaryCode);
                    break;
                case Keyboard.KEYCODE_SHIFT:
                    keyboardHelper.toggleShift();
                    // For a mask whose current part is an OptionalCharMask, shift also flips that
                    // optional character.
                    toggleNegative();
                    break;
                // This code is ignored, but the buttons are still refreshed below.
                case -99:
                    break;
                default:
                    if (keyboardView.isShifted()) {
                        // The bound is the highest Unicode code point; e.g. keyCodes[0] = 97 ('a')
                        // becomes "A", so primaryCode turns into 65.
                        if (keyCodes != null && keyCodes[0] > 0 && keyCodes[0] < 1114111) {
                            primaryCode = new String(keyCodes, 0, 1)
                                    .toUpperCase(Locale.FRANCE).charAt(0);
                            // Shift applies to one character unless it is locked.
                            if (!keyboardHelper.isShiftLocked()) {
                                keyboardView.setShifted(false);
                            }
                        } else if (keyCodes != null && keyCodes[0] == Keyboard.KEYCODE_SHIFT) {
                            if (!keyboardHelper.isShiftLocked()) {
                                keyboardView.setShifted(false);
                            }
                        }
                    }
                    // Checked again because upper-casing can turn an enabled code into one that is
                    // not enabled.
                    if (inputHandler != null && keyboardHelper.isKeyEnabled(primaryCode)) {
                        inputHandler.handleKey(primaryCode, keyCodes);
                        // With plain text at cursor 0, shift is turned on so the next letter
                        // starts in upper case.
                        if (inputHandler instanceof NormalTextInputHandler
                                && inputHandler.getCursorPosition() == 0) {
                            keyboardView.setShifted(true);
                        }
                    }
                    break;
            }
            refreshButtons();
        }

    }

    @Override
    public void readIntent(Intent intent) {
        super.readIntent(intent);
        if (intent != null) {
            double max = Double.MAX_VALUE;
            // Double.MIN_VALUE is the smallest positive double, so this default is a tiny negative
            // number, not the lowest double; the flags record whether a limit was actually given.
            double min = -Double.MIN_VALUE;
            double maxlength = -1;
            boolean hasMinLimit = false, hasMaxLimit = false;
            if (intent.hasExtra("extraMax")) {
                max = intent.getDoubleExtra("extraMax", max);
                hasMaxLimit = true;
            }
            if (intent.hasExtra("extraMin")) {
                min = intent.getDoubleExtra("extraMin", min);
                hasMinLimit = true;
            }
            if (intent.hasExtra("extraMaxLength")) {
                // Read as a double extra, so maxlength stays -1 when the extra is absent.
                maxlength = intent.getDoubleExtra("extraMaxLength", maxlength);
            }
            if (intent.hasExtra("extra_text_input_type")) {
                inputType = intent.getIntExtra("extra_text_input_type", inputType);
            }
            // A mask takes precedence; the masked handler is not given the input type.
            if (intent.hasExtra("extraMask")) {
                createMaskedValidator(intent, hasMaxLimit, hasMinLimit, max, min, maxlength);
            } else {
                createValidator(hasMaxLimit, hasMinLimit, max, min, maxlength, inputType);

            }

            // A null handler means construction failed and the activity is already finishing, so
            // the start data is ignored.
            if (inputHandler != null) {
                if (intent.hasExtra("startData")) {
                    inputHandler.setText(intent
                            .getStringExtra("startData"));
                }
                if (intent.hasExtra("extraRefresh")) {
                    setModified(intent
                            .getBooleanExtra("extraRefresh", false));
                }
                if (intent.hasExtra("extraHasHolder")) {
                    setHasHolder(intent
                            .getBooleanExtra("extraHasHolder", false));
                }
                refreshButtons();
                // Stored after the start text is loaded, so isChanged compares later edits with
                // the initial text.
                setExtractText(inputHandler.getRawText());
            }
        }
    }

    private void createValidator(boolean hasMaxLimit, boolean hasMinLimit,
                                 double max, double min, double maxlength, int restrictType) {
        try {
            inputHandler = new NormalTextInputHandler(
                    textField,
                    hasMaxLimit,
                    max,
                    hasMinLimit,
                    min,
                    maxlength, restrictType);
        } catch (RangeException e) {
            // A RangeException leaves inputHandler unset; showErrorDialog also finishes the
            // activity.
            showErrorDialog(
                    context.getString(StringResources.invalid_range_title),
                    context.getString(StringResources.invalid_range_description));
            Log.e("TextInputScreen", context.getString(StringResources.invalid_range_title));
        }
    }

    private void createMaskedValidator(Intent intent, boolean hasMaxLimit,
                                       boolean hasMinLimit, double max, double min, double maxlength) {

        // A rejected mask shows the same dialog as a malformed one but is not logged.
        if (isAllowedMask(intent.getStringExtra("extraMask"))) {
            try {
                inputHandler = new MaskHandler(
                        textField,
                        intent.getStringExtra("extraMask"),
                        hasMaxLimit, max, hasMinLimit, min, maxlength);
            } catch (InvalidFormatException e) {
                showErrorDialog(
                        context.getString(StringResources.invalid_mask_title),
                        context.getString(StringResources.invalid_mask_description));
                Log.e("TextInputScreen", context.getString(StringResources.invalid_mask_title));
            } catch (RangeException e) {
                showErrorDialog(
                        context.getString(StringResources.invalid_range_title),
                        context.getString(StringResources.invalid_range_description));
                Log.e("TextInputScreen", context.getString(StringResources.invalid_range_title));
            }
        } else {
            showErrorDialog(
                    context.getString(StringResources.invalid_mask_title),
                    context.getString(StringResources.invalid_mask_description));
        }
    }

    @Override
    public void refreshButtons() {
        super.refreshButtons();

        // Both are needed; before attach and readIntent have run, only the base refresh happens.
        if (keyboardHelper != null && inputHandler != null) {
            inputHandler.handleInput(keyboardHelper, context);
        }
    }

    /**
     * Handles the keyInput
     *
     * @param primaryCode the current key's primary code
     */
    private void handleDecimalKey(int primaryCode) {
        // Passed without key codes; for plain text a space follows and shift is set, so "." gives
        // ". " and the next letter starts in upper case.
        inputHandler.handleKey(primaryCode, null);

        if (inputHandler instanceof NormalTextInputHandler) {
            onKey(' ', null);
            keyboardHelper.setShifted(true);
        }

    }

    private void toggleNegative() {
        // Only applies while the current mask part is an OptionalCharMask; its optional state is
        // set to the inverse of isFixed.
        if (inputHandler instanceof MaskHandler && ((MaskHandler) inputHandler).getCurrentMask() instanceof OptionalCharMask) {
            OptionalCharMask mask = (OptionalCharMask) ((MaskHandler) inputHandler).getCurrentMask();
            mask.setOptional(!mask.isFixed());
        }
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeUp() {
    }

    @Override
    public boolean onBackPressed() {
        // True when the screen is optional or the handler reports valid input; only then is the
        // result sent and the activity finished.
        boolean ok = !isRequired() || (isRequired() && hasValue());
        if (ok) {
            sendFinishResult();
            getActivity().finish();
        }
        return ok;
    }

    @Override
    public String getResultString() {
        // Needs a handler; unlike getDisplayValue there is no null check here.
        return inputHandler.getText();
    }

    @Override
    public String getDisplayValue() {
        return inputHandler != null ? inputHandler.getRawText() : null;
    }

    @Override
    protected boolean hasValue() {
        return inputHandler != null ? inputHandler.isValid() : false;
    }

    private static boolean isAllowedMask(String input) {
        // Rejects masks that begin with '*', '-', '.', ':' or ',' or that contain "**"; e.g.
        // "99.99" passes while "*9" and "9**" fail.
        return (!input.startsWith(String.valueOf('*'))
                && (!input.startsWith(String.valueOf('-')))
                && (!input.startsWith(String.valueOf('.')))
                && (!input.startsWith(String.valueOf(':')))
                && (!input.startsWith(String.valueOf(',')))
                && (!input.contains(String.valueOf('*')
                + String.valueOf('*'))));

    }

    /*
     * Forwards hardware key presses to the embedded keyboard handling
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning true consumes the event; false lets the text field handle it.
        boolean ret = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEventMapper.isCharacterKey(keyCode)) {
                int n = KeyEventMapper.translateKey(keyCode, event);
                // An unchanged code means the key has no mapping, so the event is passed on to the
                // field.
                if (n != keyCode) {
                    onKey(n, null);
                } else {
                    ret = false;
                }
            } else if (KeyEventMapper.isShiftKey(keyCode)) {
                // Each shift key-down toggles the shift lock.
                keyboardHelper.setShiftLocked(!keyboardHelper.isShiftLocked() ? true : false);
            } else {
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Stores the text used to detect changes
     *
     * @param text String from start data
     */
    public void setExtractText(String text) {
        if (text != null) {
            // The holder is created lazily on first use; a null text leaves the existing baseline
            // as it was.
            if (extractText == null) {
                extractText = new ExtractEditText(context);
            }
            extractText.setText(text);
        }
    }

    @Override
    protected boolean isChanged() {
        // Counts as changed if the field or baseline is missing, the texts differ, or the holder
        // flag is set; e.g. start "12" edited to "123" gives true.
        return ((textField == null) || (extractText == null) ||
                !textField.getText().toString().equals(extractText.getText().toString()))
                || hasHolder();
    }

    /**
     * Show the dialog with an error message on it and finish the activity
     *
     * @param title   Title of the dialog
     * @param message Text to show on the dialog
     */
    public void showErrorDialog(String title, String message) {
        new AlertDialogBuilder(title, message)
                .addButton(0,
                        context.getString(android.R.string.ok), null, null)
                .getData()
                .show(context);
        // The activity is finished right after the dialog is shown, without waiting for the
        // button.
        getActivity().finish();
    }

    @Override
    public Bundle createPersistedData() {
        return null;
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        // Only a collapsed cursor triggers a refresh; a range selection does not.
        if (selStart == selEnd) {
            refreshButtons();
        }
    }

    protected boolean hasHolder() {
        return hasHolder;
    }

    protected void setHasHolder(boolean hasHolder) {
        this.hasHolder = hasHolder;
    }

    @Override
    protected boolean isPrevAllowed() {
        // Don't allow going back while the input is out of range
        if (inputHandler != null) {
            // Only plain-text handlers are range-checked here; masked input never blocks going
            // back.
            if (inputHandler instanceof NormalTextInputHandler && !((NormalTextInputHandler) inputHandler).isInRange()) {
                Toast.makeText(
                        context,
                        context.getString(StringResources.input_out_of_limits),
                        Toast.LENGTH_SHORT).show();
                return false;

            }
        }
        return true;
    }

}
