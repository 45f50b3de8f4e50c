/*
 * A keyboard view that turns a long press on a key whose first code is -3 into a key event with
 * code -100, and leaves every other long press to KeyboardView.
 */
package com.obrilio.android.usermanagement.ui;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

public class LatinKeyboardView extends KeyboardView {

    public LatinKeyboardView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
    
    public LatinKeyboardView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected boolean onLongPress(final Keyboard.Key key) {
        boolean result = false;
        
        if (key.codes[0] == -3) {
            getOnKeyboardActionListener().onKey(-100, null);
            // Returning true marks the long press as handled, so the default long-press behaviour
            // does not run for this key.
            result = true;
        } else {
            result = super.onLongPress(key);
        }
        
        return result;
    }
    
}
