/*
 * Supplies an InputScreen on demand for ScreenManager's lookup table.
 */
package com.obrilio.android.lib.keyboard;

import com.obrilio.android.lib.keyboard.screens.InputScreen;

interface ScreenFactory {
    InputScreen create();
}
