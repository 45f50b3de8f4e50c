/*
 * Alphabetic mask node that upper-cases each character before the parent class checks it, and
 * always reports itself as fixed.
 */
package com.obrilio.android.lib.keyboard.mask;

/** Alphabetic mask that takes its input as upper case. */
public class CaseInsensitiveNode extends AlphabeticMask {
    protected CaseInsensitiveNode(final int priority, final int depth) {
        super(priority, depth);
    }

    @Override
    public MaskNode acceptInput(final char c, final int index, final boolean fromNext) {
        return super.acceptInput(Character.toUpperCase(c), index, fromNext);
    }

    @Override
    public boolean isFixed() {
        return true;
    }
}
