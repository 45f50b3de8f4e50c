/*
 * Describes a keyboard by layout resource, input mode and locked flag, and maps a keyboard type,
 * symbols flag, shift flag and keyboard id to one of these descriptions. Equality and hashing use
 * only those three fields. The mutable filterPattern and shifted fields therefore ride along
 * without changing which cached keyboard a spec finds. isTextMode separates the unstructured-text
 * modes from the mask mode.
 */
package com.obrilio.android.lib.keyboard;

import com.obrilio.android.lib.keyboard.mask.MaskNode;

public class KeyboardSpec {
	// Input modes.
    public static final int modeNormal   = KeyboardId.mode_normal;
    public static final int modeUrl      = KeyboardId.mode_url;
    public static final int modeEmail    = KeyboardId.mode_email;
    public static final int modeIm       = KeyboardId.mode_im;
    public static final int modeWebEntry = KeyboardId.mode_webentry;
    public static final int modeMask     = KeyboardId.mode_mask;
    
    // List of modes that convey unstructured text
    private static final int[] textModes = new int[]{
    	modeNormal, 
    	modeUrl,
    	modeEmail,
    	modeIm,
    	modeWebEntry,
    };

	public final int layoutId;
	public String filterPattern; 
	
	/** set to KeyboardId.mode_normal if only 'normal' */
	public final int inputType;
	public boolean shifted;
	public boolean locked;
	
	public KeyboardSpec(int layoutId, int inputType, boolean locked) {
		this.layoutId = layoutId;
		this.inputType = inputType;
		this.locked = locked;
		filterPattern = null;
	}
	
	/** 
	 * Regex filter pattern or null to disable
	 */
	public void setFilterPattern(String pattern) {
		filterPattern = pattern;
	}
	
	@Override
	public boolean equals(Object o) {
		return (o instanceof KeyboardSpec && matchesSpec((KeyboardSpec) o));
	}
	
	private boolean matchesSpec(KeyboardSpec o) {
		return o != null &&
		       o.layoutId == layoutId &&
		  	   o.inputType == inputType &&
		  	   o.locked == locked;
	}
	
	@Override
	public int hashCode() {
		// Product of the same three fields matchesSpec compares, so equal specs hash equally; e.g.
		// layoutId 4, inputType 0, locked gives 5*1*2 = 10. Overflow wraps but stays
		// deterministic.
		return (layoutId+1) * (inputType + 1) * (locked ? 2 : 1);
	}
	
	/**
	 * Returns null unless the state is deletable; keyboard id 0 and sub-type 0 mean type 1 always
	 * gives qwerty here.
	 */
	public static KeyboardSpec fromInputState(MaskNode state, boolean symbols, boolean shifted) {
		KeyboardSpec spec = null;
		if (state.isDeletable()) {
			spec = KeyboardSpec.create(state.getMaxCount(), 0, symbols, shifted,0);
			spec.setFilterPattern(state.getRegex());
			spec.setShifted(state.isFixed());
		}
		return spec;
	}
	
	/**
	 * When symbols is false, returns null for a type outside 1 to 9, or for type 1 with a sub-type
	 * other than 0 or 1. The shifted argument only picks between the two symbol layouts, and the
	 * result's shifted field stays false.
	 */
	public static KeyboardSpec create(int type, int subType, 
			boolean symbols, boolean shifted, int keyboardId) {
		KeyboardSpec keyboard = null;
		if (symbols) {
			// With symbols on, type 3 gets its own phone symbol layout and every other type shares
			// the general symbol layouts.
			if (type == 3) {
				keyboard = new KeyboardSpec(XmlResources.kbd_phone_symbols, 
						modeNormal, true);
			} else {
				keyboard = shifted ? 
						new KeyboardSpec(XmlResources.kbd_symbols_shift, 
								modeNormal, true) : 
								new KeyboardSpec(XmlResources.kbd_symbols, 
										modeNormal, true);
			}
		} else {
			switch (type) {
			case 1:
				if (subType == 0) {
					keyboard = keyboardId == 1 ? 
							new KeyboardSpec(XmlResources.azerty, modeNormal, 
									true) : 
									new KeyboardSpec(
											XmlResources.kbd_qwerty, 
											modeNormal, true);
				} else if (subType == 1) {
					keyboard = new KeyboardSpec(XmlResources.kbd_alpha, 
							modeNormal, true);
				}
				break;
			case 2:
				keyboard = new KeyboardSpec(XmlResources.kbd_symbols, 
						modeNormal, false);
				break;
			case 3:
				keyboard = new KeyboardSpec(XmlResources.kbd_phone, 
						modeNormal, false);
				break;
			case 4:
				keyboard = new KeyboardSpec(XmlResources.kbd_qwerty, 
						modeUrl, true);
				break;
			case 5:
				keyboard = new KeyboardSpec(XmlResources.kbd_qwerty, 
						modeEmail, true);
				break;
			case 6:
				keyboard = new KeyboardSpec(XmlResources.kbd_qwerty,
						modeIm, true);
				break;
			case 7:
				keyboard = new KeyboardSpec(XmlResources.kbd_qwerty, 
						modeWebEntry, true);
				break;
			case 8:
				keyboard = new KeyboardSpec(XmlResources.kbd_symbols, 
						modeMask, true);
				break;
			case 9:
				keyboard = new KeyboardSpec(XmlResources.kbd_qwerty, 
						modeMask, true);
				break;
			}
		}
		return keyboard;
	}

	/** Whether the input mode is one of the text modes */
	public boolean isTextMode() {
		boolean found = false;
		for (int mode : textModes) {
			if (inputType == mode) {
				found = true;
				break;
			}
		}
		return found;
	}

	public void setShifted(boolean shifted) {
		this.shifted = shifted;
	}
}
