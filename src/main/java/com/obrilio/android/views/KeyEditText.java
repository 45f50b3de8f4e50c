/*
 * EditText that catches the back key before the input method sees it, reports its release to an
 * UpdateListener, and consumes it.
 */
package com.obrilio.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class KeyEditText extends EditText {


	public KeyEditText(Context context) {
		super(context);
	}

	public KeyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    private UpdateListener backListener;

@Override
public boolean onKeyPreIme(int keyCode, KeyEvent event) {
    // Capture Back key release and notify the listener.
    if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
    {
     if(backListener!= null)
            backListener.onUpdate();
        // The release is consumed even with no listener set, while the matching key-down still
        // goes to super.
        return true; 
    }

        // Otherwise hand the event down the chain.
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Overloads EditText's setKeyListener by parameter type and only stores the back listener.
     */
    public void setKeyListener(UpdateListener backListener) {
        this.backListener = backListener;
    }

}
