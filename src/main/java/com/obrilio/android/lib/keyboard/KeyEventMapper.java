package com.obrilio.android.lib.keyboard;

import android.inputmethodservice.Keyboard;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

/**
 * Converts publicly documented key codes to the key codes used by
 * the keyboard.
 */
public final class KeyEventMapper {
	
	/**
	 * Maps a hardware key to a character through the device's character map and current meta
	 * state; delete becomes -5, and a key with no character gives 0.
	 */
	public static int translateKey(int keyCode, KeyEvent event) {
		KeyCharacterMap chars = KeyCharacterMap.load(event.getDeviceId());
		int code = chars.get(keyCode, event.getMetaState());
		if(isDelete(keyCode)) {
			code = Keyboard.KEYCODE_DELETE;
		} else if(isSpace(code)) {
			code = 32;
		}
		return code;
	}

	private static boolean isSpace(int code) {
		return code == 32;
	}

	/**
	 * Is this keycode the delete key
	 * @param keyCode Android KeyEvent
	 */
	private static boolean isDelete(int keyCode) {
		return keyCode == KeyEvent.KEYCODE_DEL;
	}
	
	/**
	 * Should the keystroke be applied to the keyboard
	 */
	public static boolean isCharacterKey(int keyCode) {
		// Back, stop, shift, alt, soft-right and D-pad keys are excluded; every other key counts.
		return keyCode != KeyEvent.KEYCODE_BACK &&
		         keyCode != KeyEvent.KEYCODE_MEDIA_STOP  &&
		         keyCode != KeyEvent.KEYCODE_SHIFT_LEFT &&
		         keyCode != KeyEvent.KEYCODE_SHIFT_RIGHT &&
		         keyCode != KeyEvent.KEYCODE_ALT_LEFT &&
		         keyCode != KeyEvent.KEYCODE_ALT_RIGHT &&
		         keyCode != KeyEvent.KEYCODE_DPAD_CENTER   &&
		         keyCode != KeyEvent.KEYCODE_SOFT_RIGHT &&
		         keyCode != KeyEvent.KEYCODE_DPAD_UP &&
		         keyCode != KeyEvent.KEYCODE_DPAD_DOWN &&
		         keyCode != KeyEvent.KEYCODE_DPAD_LEFT &&
		         keyCode != KeyEvent.KEYCODE_DPAD_RIGHT;
	}
	
	/**
	 * Is the key one of the shift keys
	 */
	public static boolean isShiftKey(int keyCode) {
		return keyCode == KeyEvent.KEYCODE_SHIFT_LEFT ||
		         keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT;
	}
	
	/**
	 * Is the key a special function key
	 */
	public static boolean isSpecialKey(int keyCode) {
		// Only soft-right counts.
		return keyCode == KeyEvent.KEYCODE_SOFT_RIGHT;
	}
}
