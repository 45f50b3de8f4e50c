package com.obrilio.android.lib.keyboard.input;

import android.content.Context;
import android.inputmethodservice.ExtractEditText;
import android.inputmethodservice.Keyboard;

import com.obrilio.android.lib.keyboard.InputStateSink;

/**
 * Base for handlers that edit the keyboard's ExtractEditText; subclasses define insertion,
 * deletion, validity and mask selection.
 */
public abstract class InputHandler {

    private ExtractEditText editText;

    /**
     * Creates a handler working on the given field.
     *
     * @param editText The internal {@link ExtractEditText} field.
     */
    public InputHandler(final ExtractEditText editText) {
        this.editText = editText;
    }

    public abstract void insertChar(char primaryCode);

    public abstract void deleteBackward();

    public abstract String getText();

    public abstract boolean isValid();

    /**
     * Delete goes to deleteBackward; every other key code is inserted as its char value. keyCodes
     * is not read.
     */
    public void handleKey(final int key, int[] keyCodes) {
        switch (key) {
            case Keyboard.KEYCODE_DELETE:
                deleteBackward();
                break;
            default:
                insertChar((char) key);
                break;
        }
    }

    /**
     * Gets the internal {@link ExtractEditText} field.
     * <p/>
     * NOTE: This is not recommended for use, prefer to write a new getter in the
     * refining class instead of using exposing this instance.
     *
     * @return The internal field.
     */
    protected ExtractEditText getEditText() {
        return editText;
    }

    /**
     * Quick commit to handling now that the mask has been determined.
     *
     * @param sink The keyboards input state sink.
     * @param context The context from the main keyboard.
     */
    public abstract void handleInput(final InputStateSink sink, final Context context);

    /**
     * Sets the entire text buffer.
     *
     * @param text The new text.
     */
    public abstract void setText(String text);

    /**
     * Gets the raw text from the buffer.
     *
     * @return The text.
     */
    public abstract String getRawText();

    /**
     * Gets the position of the cursor.
     *
     * @return The 0-indexed position.
     */
    public abstract int getCursorPosition();
}
