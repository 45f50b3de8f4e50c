/*
 * Turns key presses from a KeyboardView into edits on whichever EditText was bound last, switching
 * among three layouts: letters, symbols and shifted symbols. The constructor registers itself as
 * the view's listener and shows the letter layout. bindEditText must run before a delete key is
 * pressed, because deletion uses the connection with no null check. Code 10 goes to the
 * OnEnterListener instead of being typed. On the letter layout, shift cycles through off, one-shot
 * and locked, held in shiftLocked together with the view's shifted flag.
 */
package com.obrilio.android.usermanagement.ui;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.obrilio.android.usermanagement.Xmls;

/**
 * An implementation of {@link KeyboardView.OnKeyboardActionListener} that controls a custom keyboard and types
 * text into an {@link InputConnection}
 */
public class KeyboardActionHandler implements KeyboardView.OnKeyboardActionListener {

    private final CustomKeyboard qwertyKeyboard;
    private final CustomKeyboard symbolsKeyboard;
    private final CustomKeyboard symbolsShiftKeyboard;
    private final KeyboardView keyboardView;
    /**
     * Replaced on every bind. Until the first bind, typed characters are dropped.
     */
    private InputConnection inputConnection;
    
    /**
     * True only while caps lock is on in the letter layout. One-shot shift leaves it false.
     */
    private boolean shiftLocked;

    private final OnEnterListener listener;

    public KeyboardActionHandler(Context context, KeyboardView keyboardView, final OnEnterListener listener) {
        qwertyKeyboard = new CustomKeyboard(context, Xmls.qwerty);
        symbolsKeyboard = new CustomKeyboard(context, Xmls.symbols);
        symbolsShiftKeyboard = new CustomKeyboard(context, Xmls.symbols_shift);
        this.listener = listener;
        this.keyboardView = keyboardView;
        this.keyboardView.setOnKeyboardActionListener(this);
        this.keyboardView.setKeyboard(qwertyKeyboard);
    }

    /**
     * Bind an {@link EditText} which the {@link InputConnection} will work against
     * 
     * @param editText
     *            {@link EditText} to bind
     */
    public void bindEditText(EditText editText) {
        // Each bind creates a new connection, so keys go to the most recently bound field.
        inputConnection = new EditTextInputConnection(editText);
        final StringBuilder builder = new StringBuilder();
        builder.append(editText.getText());

    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Special codes are checked first. Any other code falls through to commitCharacter as a
        // character.
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            deleteCharacter();
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            toggleShift();
        } else if (primaryCode == Keyboard.KEYCODE_CANCEL || primaryCode == -100) {
            return; // Do nothing
        } else if (primaryCode  == Keyboard.KEYCODE_MODE_CHANGE && keyboardView != null) {
            final Keyboard currentKeyboard = keyboardView.getKeyboard();
            if (currentKeyboard != null) {
                Keyboard nextKeyboard;
                // From either symbols layout the mode key returns to letters. From letters it goes
                // to the unshifted symbols layout.
                if (currentKeyboard == symbolsKeyboard || currentKeyboard == symbolsShiftKeyboard) {
                    nextKeyboard = qwertyKeyboard;
                } else {
                    nextKeyboard = symbolsKeyboard;
                }
                keyboardView.setKeyboard(nextKeyboard);
                // Clears any shift left from an earlier visit, so the symbols layout opens
                // unshifted.
                if (nextKeyboard == symbolsKeyboard) {
                	nextKeyboard.setShifted(false);
                }
            }
        } else if (primaryCode == 10) {
			listener.onEnter();
		} else {
            commitCharacter(primaryCode);
        }
    }

    /**
     * Processes the delete key
     */
    private void deleteCharacter() {
        inputConnection.deleteSurroundingText(1, 0);
    }

    /**
     * Inserts the specified character
     * 
     * @param code
     *            The code to insert
     */
    private void commitCharacter(int code) {
        // Unless locked, shift on the letter layout lasts for one character. Example: shift, then
        // 'a', types 'A'; a following 'b' types 'b'.
        if (keyboardView.isShifted()) {
            code = Character.toUpperCase(code);
             if (!shiftLocked && qwertyKeyboard == keyboardView.getKeyboard()) {
                 keyboardView.setShifted(false);
             }
        }
        if (inputConnection != null) {
            // A cursor position of 1 leaves the cursor just after the committed character.
            inputConnection.commitText(String.valueOf((char) code), 1);
        }
    }

    /**
     * Toggle shift status
     */
    private void toggleShift() {
        if (keyboardView != null) {
            final Keyboard currentKeyboard = keyboardView.getKeyboard();
            if (qwertyKeyboard == currentKeyboard) {
                // The cycle is off, then one-shot, then locked, then off. Example: the first press
                // from off sets shifted; the second sets shiftLocked too; the third clears both.
                boolean enable = false;
                if (!shiftLocked && keyboardView.isShifted()) {
                     shiftLocked = true;
                     enable = true;
                 } else if (shiftLocked && keyboardView.isShifted()) {
                     shiftLocked = false;
                     enable = false;
                 } else if (!keyboardView.isShifted()) {
                     shiftLocked = false;
                     enable = true;
                 }
                 keyboardView.setShifted(shiftLocked || enable);
            } else if (currentKeyboard == symbolsKeyboard) {
                // On the symbols layouts, shift swaps to the other symbols layout. The shifted
                // flags are set so that isShifted is true only on the shifted one.
                symbolsKeyboard.setShifted(true);
                keyboardView.setKeyboard(symbolsShiftKeyboard);
                symbolsShiftKeyboard.setShifted(true);
            } else if (currentKeyboard == symbolsShiftKeyboard) {
                symbolsShiftKeyboard.setShifted(false);
                keyboardView.setKeyboard(symbolsKeyboard);
                symbolsKeyboard.setShifted(false);
            }
        }
    }

    /**
     * The remaining callbacks are left empty, and only onKey drives input.
     */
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
    public void swipeUp() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeLeft() {
    }
}
