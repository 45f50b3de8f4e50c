/*
 * Chooses the keyboard layout shown on a KeyboardView and tracks its shift and symbol state. Each
 * switch builds a KeyboardSpec, either from a type plus a keyboard id looked up through two
 * content-provider queries or from a MaskNode. It then takes the matching ObriLioKeyboard from a
 * cache and sets it on the view. setKeyboardView must come first: switching does nothing while the
 * view is null, and the shift methods use it directly. The stored options, symbols and shifted
 * values let toggleShift and reloadKeyboard rebuild the last layout with one flag flipped.
 */
package com.obrilio.android.lib.keyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.inputmethodservice.KeyboardView;
import android.util.Log;

import com.obrilio.android.lib.keyboard.mask.MaskNode;
import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Switches the keyboard layouts shown on a KeyboardView and caches the
 * keyboards built for each KeyboardSpec.
 */
public class InputStateSink {

	private final Context context;
	private KeyboardView keyboardView;
	private final Locale keyboardLocale;
	/**
	 * equals and hashCode on KeyboardSpec ignore filterPattern and shifted, so specs that differ
	 * only in those share one keyboard.
	 */
	private final Map<KeyboardSpec,ObriLioKeyboard> keyboardCache;
	private int options;
	
	private boolean symbols;
	private boolean shifted;
	private boolean shiftLocked;
	
	/**
	 * Starts at 1 and only setKeyboardFromState changes it; toggleShift and reloadKeyboard pass it
	 * back as the type.
	 */
	private int currentMode = 1;
	
	private final int initialMode;

	private KeyboardSpec currentSpec;
	
	public InputStateSink(Context context) {
		initialMode = 0;
		this.context = context;
		this.keyboardCache = new HashMap<KeyboardSpec,ObriLioKeyboard>();
		this.keyboardLocale = context.getResources().getConfiguration().locale;
	}

	public void setKeyboardView(KeyboardView keyboardView) {
		this.keyboardView = keyboardView;
	}
	
    public void clearCache(boolean reset) {
        if (reset) {
            keyboardCache.clear();
        }
		if (! reset) {
			keyboardCache.clear();
		}
	}

	public boolean isKeyEnabled(int code) {
    	ObriLioKeyboard keyboard = getKeyboard(currentSpec);
    	return keyboard.resolveState(code, true);
	}

	/**
	 * Switch active keyboard layout.
	 * @param type keyboard type
	 * @param options input method options
	 * @param symbols symbols layer
	 * @param shifted shifted layer
	 */
	public void setKeyboardMode(int type, int options, boolean symbols,boolean shifted) {
		switchKeyboard(type, options, symbols, true,shifted);
	}

	public void setKeyboardFromState(MaskNode state) {
		if (keyboardView != null) {
			currentSpec = KeyboardSpec.fromInputState(state, symbols,false);
			currentMode = state.getMaxCount();
			keyboardView.setPreviewEnabled(true);
			ObriLioKeyboard keyboard = getKeyboard(currentSpec);
			keyboardView.setKeyboard(keyboard);
			keyboard.setShifted(currentSpec.shifted);
		}
	}
	
	/**
	 * shifted picks the layout, which matters only for symbol layouts, while keyboardShifted sets
	 * the keyboard's own shift flag.
	 */
	public void switchKeyboard(int type, int options, boolean symbols, boolean keyboardShifted,boolean shifted) {
		if (keyboardView != null) {
			this.options = options;
			this.symbols = symbols;
			this.shifted = shifted;
			keyboardView.setPreviewEnabled(true);
			int keyboardId = queryKeyboardId();
			// With sub-type 0, type 1 yields qwerty, or azerty when the stored keyboard id is 1.
			currentSpec = KeyboardSpec.create(type, 0, symbols, shifted, keyboardId);
			ObriLioKeyboard keyboard = getKeyboard(currentSpec);
			keyboardView.setKeyboard(keyboard);
			keyboard.setShifted(keyboardShifted);
		}
	}

	public void applyOptions(OverflowListener options) {
		if (keyboardView != null) {
			if (keyboardView != null) {
				this.options = options.getImeOptions();
				this.symbols = options.isSymbols();
				this.shifted = options.isShifted();
				keyboardView.setPreviewEnabled(true);
				int keyboardId = queryKeyboardId();
				// Always type 1, and the keyboard's shift flag is left as built.
				currentSpec = KeyboardSpec.create(1, 0,
						symbols, shifted,keyboardId);
				ObriLioKeyboard keyboard = getKeyboard(currentSpec);
				keyboardView.setKeyboard(keyboard);
			}
		}
	}
	
	/**
	 * Returns the keyboard column for the uid in the single driver row, or -1 when there is no
	 * cursor, not exactly one driver row, or no matching user row.
	 */
	private int queryKeyboardId() {
		// Find out which keyboard the logged in driver has selected
		int driverId = -1;
		Cursor driverCursor = context.getContentResolver().query(
			UserManagementContract.DRIVER_URI, 
			new String[] {
				"uid"
			}, 
			null, 
			null, 
			null);
		
		if(driverCursor == null || driverCursor.getCount() != 1) {
			Log.w("KeyboardSwitcher", 
					"Couldn't get driver or more than 1 drive was returned. Strange");
			if(driverCursor != null) {
				driverCursor.close();
			}
		} else {
			try {
				if(driverCursor.moveToFirst()) {
					driverId = driverCursor.getInt(
							driverCursor.getColumnIndex(
									"uid"));
				}
			} finally {
				driverCursor.close();
			}
		}
	
		
		int keyboardId = -1;
		if(driverId != -1) {
			//Now get the driver's keyboard from the user table
			Cursor userCursor = context.getContentResolver().query(
					UserManagementContract.USER_URI, 
					new String[] { 
							"keyboard" 
					}, 
					"uid=?", 
					new String[] { 
							String.valueOf(driverId) 
					}, 
					null);
			try {
				if(userCursor.moveToFirst()) {
					keyboardId = userCursor.getInt(
							userCursor.getColumnIndex(
									"keyboard"));
				}
			} finally {
				userCursor.close();
			}
		}
		return keyboardId;
	}
	
	private ObriLioKeyboard getKeyboard(KeyboardSpec spec) {
    	// On a miss the resource locale is switched to keyboardLocale while the layout is
    	// inflated, then restored. On a hit the spec's filter is reapplied, since the cached
    	// keyboard may carry another spec's filter. A null spec returns null.
    	if(spec != null && keyboardCache.containsKey(spec) == false) {
            Resources res = context.getResources();
            Configuration conf = res.getConfiguration();
            Locale save = conf.locale;
            conf.locale = keyboardLocale;
            res.updateConfiguration(conf, null);
    		ObriLioKeyboard keyboard = new ObriLioKeyboard(context, spec.layoutId, spec.inputType);
    		keyboard.applyFilter(spec.filterPattern);
    		if(spec.locked) {
    			keyboard.reset();
    		}
    		keyboardCache.put(spec, keyboard);
            conf.locale = save;
            res.updateConfiguration(conf, null);
    	} else if (spec != null) {
    		keyboardCache.get(spec).applyFilter(spec.filterPattern);
    	}
        return keyboardCache.get(spec);
    }

	private void updateShiftState() {
		// Sets shiftLocked opposite to the keyboard's shift state: unshifted and unlocked locks,
		// shifted and locked unlocks.
		if (!keyboardView.getKeyboard().isShifted() && shiftLocked != true) {
			toggleShiftLock();
		} else if (keyboardView.getKeyboard().isShifted() && shiftLocked == true) {
			toggleShiftLock();
		}
	}

	private void toggleShiftLock() {
		shiftLocked = !shiftLocked;
		if (isTextMode()) {
			((ObriLioKeyboard)keyboardView.getKeyboard()).setShiftOn(shiftLocked);
		}
	}

	public void toggleShift() {
		if (isTextMode()) {
			updateShiftState();
			// From unshifted and unlocked, this locks and shows shifted; the next call unlocks and
			// sets false || !true, so the view is unshifted.
			keyboardView.setShifted(shiftLocked || !keyboardView.isShifted());
		} else {
			// Outside text modes, shift rebuilds the layout with shifted flipped.
			setKeyboardMode(currentMode, options, symbols, !shifted);
		}
	}

    public void reloadKeyboard() {
    	// Inverts symbols to swap between the letter and symbol layers.
    	setKeyboardMode(currentMode, options, !symbols, shifted);
    }

    public boolean isTextMode() {
    	return currentSpec.isTextMode();
    }

    public boolean isShiftLocked() {
    	return shiftLocked;
    }

	public void setShiftLocked(boolean shiftLocked) {
		this.shiftLocked = shiftLocked;
	}

	public void setShifted(boolean shifted) {
		keyboardView.setShifted(shifted);
	}

	public OverflowListener getOptions() {
		return new OverflowListener(options, symbols, shifted);
	}
}
