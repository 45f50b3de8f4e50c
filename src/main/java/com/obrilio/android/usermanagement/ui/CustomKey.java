/*
 * Key whose hit test is shifted for the cancel key only: its touch area is moved 10 units down,
 * while all other keys test normally.
 */
package com.obrilio.android.usermanagement.ui;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

class CustomKey extends Keyboard.Key {
    public CustomKey(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser) {
        super(res, parent, x, y, parser);
    }

    @Override
    public boolean isInside(final int x, final int y) {
        // Example: a touch at y=40 on the cancel key is checked as y=30, so a touch 10 below the
        // drawn bottom still counts.
        return super.isInside(x, codes[0] == Keyboard.KEYCODE_CANCEL ? y - 10 : y);
    }
}
