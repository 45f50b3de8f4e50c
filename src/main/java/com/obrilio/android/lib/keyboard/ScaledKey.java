/*
 * Extends Keyboard.Key with a width weight and three flags that add custom drawable states. The
 * constructor sets the space and function flags from the key codes and reads the weight from the
 * first obrilio_keyboard_key attribute, defaulting to 1. disabled is set from outside, and
 * getCurrentDrawableState appends the states of whichever flags are on.
 */
package com.obrilio.android.lib.keyboard;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.util.Xml;

import java.util.Arrays;

/**
 * Key with a width weight read from the obrilio_keyboard_key attributes, plus flags that add
 * drawable states.
 */
public class ScaledKey extends Keyboard.Key {
    private static final int[] spaceState = { KeyboardAttr.space };
    private static final int[] functionState = {KeyboardAttr.function };
    private static final int[] disabledState = { KeyboardAttr.disabled };
    private float scale;
    public boolean disabled = false;
    public boolean spaceKey = false;
    public boolean functionKey = false;
	public ScaledKey(Resources res, Keyboard.Row parent, int x, int y,
			XmlResourceParser parser) {
		super(res, parent, x, y, parser);
		markSpecialCodes();
		TypedArray ta = res.obtainAttributes(Xml.asAttributeSet(parser),
				StyleableResources.obrilio_keyboard_key);
		setScale(ta.getFloat(0, 1));
		ta.recycle();
	}

	/**
	 * Marks if this key is a space key or a
	 * function key ( shift / delete / mode change / enter )
	 */
	private void markSpecialCodes() {
		for (int c : codes) {
			if (c == 32) {
				spaceKey = true;
			} else if (c == Keyboard.KEYCODE_SHIFT || c == Keyboard.KEYCODE_DELETE || c == Keyboard.KEYCODE_MODE_CHANGE || c == 10) {
				functionKey = true;
			}
		}
	}

	@Override
    public int[] getCurrentDrawableState() {
		// Three slots fit the three possible one-element states; unset slots stay 0 and are
		// appended too, e.g. space and disabled give [space, disabled, 0].
		int[] appendStates = new int[3];
        int[] states = super.getCurrentDrawableState();
        if (spaceKey) {
        	appendStates = appendStates(appendStates, spaceState);
        } 
        if(functionKey) {
        	appendStates = appendStates(appendStates, functionState);
        }
        if(disabled) {
        	appendStates = appendStates(appendStates, disabledState);
        }
        int[] total = new int[states.length+appendStates.length];
        // copyOf pads states with zeros to the full length, leaving the tail for the appended
        // states.
        total = Arrays.copyOf(states, total.length);
        System.arraycopy(appendStates, 0, total, states.length, 
        		appendStates.length);
        return total;
    }
	
	/**
	 * Writes two into one just after its last non-zero element, relying on the slots after it
	 * being zero and having room; e.g. [5,0,0] plus [7] gives [5,7,0].
	 */
	protected static int[] appendStates(int[] one, int[] two) {
        int i;
        for(i = one.length - 1; i >= 0; i--) {
            if(one[i] != 0) break;
        }
        i++;
        System.arraycopy(two, 0, one, i, two.length);
        return one;
    }
	
	public float getScale() {
		return scale;
	}
	public void setScale(float scale) {
		this.scale = scale;
	}
}
