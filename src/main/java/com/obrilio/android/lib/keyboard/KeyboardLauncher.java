/*
 * Declares an empty final class with no fields or methods.
 */
package com.obrilio.android.lib.keyboard;

public final class KeyboardLauncher {
	
}
