package com.obrilio.android.lib.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Keyboard whose keys are all ScaledKey, with regex filtering and height rescaling.
 */
public class ObriLioKeyboard extends Keyboard {
	private ScaledKey shiftKey;
	private static final int[] specialCodes = {
		KEYCODE_DELETE, KEYCODE_SHIFT, 10, KEYCODE_MODE_CHANGE
	};
	
	public ObriLioKeyboard(Context context, int xmlLayoutResId, int modeId) {
		super(context, xmlLayoutResId,modeId);
	}
	
	/**
	 * Applies filter to entire keyboard by setting all keys/values that dont
	 * pass the filter as disabled. Note there is a filter for special keys
	 * that should always be enabled ( shift , delete, etc)
	 * @param pattern null to disable
	 */
	public void applyFilter(String pattern) {
		for(int i = 0; i < getKeys().size(); i++) {		
			//If for some reason some keys are not ScaledKey's
			if(! (getKeys().get(i) instanceof ScaledKey)) {
				continue;
			}
			ScaledKey key = (ScaledKey) getKeys().get(i);
			boolean special = false;
			//Special keys should ALWAYS be enabled
			for(int sc : specialCodes) {
				if(key.codes[0] == sc) {
					special = true;
					break;
				}
			}
			
			if(pattern != null && special == false) {
				if(key.label != null) {
					// Pattern.matches needs the whole label to match; a key without a label is
					// tested as the single character of its first code.
					key.disabled = (! Pattern.matches(pattern, key.label)) ;
				} else {
					key.disabled = (! Pattern.matches(pattern,String.valueOf((char)key.codes[0])));
				}
			} else {
				// A null pattern enables every key again, clearing an earlier filter on a cached
				// keyboard.
				key.disabled = false;
			}
		}
	}
	
	/**
	 * Index of the first key whose primary code equals code, or -1.
	 */
	private int indexOfCode(int code) {
		List<Key> keys = getKeys();
        int count = keys.size();
        for (int i = 0; i < count; i++) {
            Key key = keys.get(i);
            if (key.codes[0] == code) {
                return i;
            }
        }
        return -1;
	}
	
	void setShiftOn(boolean shifted) {
		if(shiftKey != null) {
			if(shifted == true) {
				shiftKey.on = true;
			} else {
				shiftKey.on = false;
			}
		}
	}
	
	public void reset() {
	}
	
	/**
	 * Returns true if the key can be used
	 * @param code the key code
	 * @param defaultValue the value to return if the code was not found
	 */
	public boolean resolveState(int code, boolean defaultValue) {
		if(indexOfCode(code) != -1) {
			// The cast holds for keys built by createKeyFromXml.
			ScaledKey key = (ScaledKey)getKeys().get(indexOfCode(code));
			if(key != null) {
				return ! key.disabled;
			}
		}
		return defaultValue;
	}
	
	@Override
	protected Key createKeyFromXml(Resources res, Row parent, int x, int y,XmlResourceParser parser) {
		Key key = new ScaledKey(res, parent, x, y, parser);
		// The last key with primary code -1 becomes the key setShiftOn changes.
		if(-1 == key.codes[0]) {
			shiftKey = (ScaledKey) key;
		}
		return key;
	}
	
	/**
	 * Counts changes of y in key order, so keys must be grouped by row; y values 0,0,50,50,100
	 * give 3.
	 */
	public int getRowCount() {
		List<Key> keys = getKeys();
		int rowCount = 0;
		float y = -1.0f;
		for(int i = 0; i < keys.size(); i++) {
			if(keys.get(i).y != y) {
				rowCount++;
				y = keys.get(i).y;
			}
		}
		return rowCount;
	}
	
	/**
	 * Gets the max width of the keyboard rows, measured in key scales.
	 * The last row is not taken into account.
	 */
	public float getMaxRowWidth() {
		// A row closes when y changes or x repeats; e.g. weights 1, 1 and 1.5 give 3.5. An empty
		// key list throws at get(0).
		List<Key> keys = getKeys();
		float maxWidth = 0;
		float rowWidth = 0;
		float x = -1;
		float y = keys.get(0).y;
		for(int i = 0; i < keys.size(); i++) {
			ScaledKey k = (ScaledKey) keys.get(i);
			if(keys.get(i).x != x && keys.get(i).y == y) { 
				rowWidth+=k.getScale();
				x = keys.get(i).x;
				y = keys.get(i).y;
			} else {
				maxWidth = rowWidth > maxWidth ? rowWidth : maxWidth;
				rowWidth = 0;
				rowWidth+=k.getScale();
				y = keys.get(i).y;
			}
		}
		return maxWidth;
	}
	
	@Override
	public int getHeight() {
		// Assumes every row has the height from getKeyHeight.
		return getKeyHeight() * getRowCount();
	}

	/**
	 * Scales all the keys
	 * @param scale the height scale
	 */
	public void scaleKeys(float scale) {
		int newk = 0;
		for(Key key : getKeys()) {
			// Fields are ints, so each product truncates: height 45 times 1.1 gives 49.
			key.height *= scale;
			key.y *= scale;
			newk = key.height;
		}
		// Key height is set to the height of the last key
		setKeyHeight(newk);
		getNearestKeys(0, 0);
	}

}
