/*
 * Keyboard loaded from an XML layout, with every key built as a CustomKey through the factory hook
 * the base class calls once per key while parsing.
 */
package com.obrilio.android.usermanagement.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

public class CustomKeyboard extends Keyboard {

    public CustomKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
        return new CustomKey(res, parent, x, y, parser);
    }
}
