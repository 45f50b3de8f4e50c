/*
 * Terminal node of a mask chain with no character of its own: queries such as maximum count,
 * start, clamping, deletion, maximum length, depth and regex are delegated to its next node, while
 * previous is the mask's last node.
 */
package com.obrilio.android.lib.keyboard.mask;

/**
 * End {@link MaskNode} of all mask strings.
 */
public class EndNode extends MaskNode {
    /** Create a new {@link EndNode}. */
    protected EndNode() {
        super((char) 0, 0, 0);
    }

    /**
     * The incoming typed flag is not consulted: input the previous node accepts returns that node,
     * and any other input goes to next with typed set to true.
     */
    @Override
    public MaskNode acceptInput(final char input, final int index, final boolean typed) {

        // Try to complete the mask properly.
        if (previous != null && previous.acceptsChar(input)) {
            return previous;
        }

        // otherwise pass the input on to the next node
        return next.acceptInput(input, index, true);
    }

    @Override
    public boolean isInputSegment() {
        return true;
    }

    @Override
    public boolean isComplete() {
        return previous != null ? previous.isComplete() : true;
    }

    @Override
    public boolean isFilled() {
        return true;
    }

    @Override
    public int getMaxCount() {
        return next.getMaxCount();
    }

    @Override
    public String getRegex() {
        String regex = next.getRegex();
        // Unless next is a RangedNumericMask, the previous placeholder may stand in for next's
        // pattern; without a pattern, e.g. placeholder '-' alone becomes "\x2d".
        if (previous != null && !(next instanceof RangedNumericMask)) {
            if (regex != null) {
                regex = "(" + regex +
                        "|\\" + previous.placeholder + ")";
            }
            else {
                regex = "\\x" + String.format("%02x", (byte) previous.placeholder);
            }
        }
        return regex;
    }

    @Override
    public int clampIndex(final int pos) {
        return next.clampIndex(pos);
    }

    @Override
    public MaskNode deleteCharAt(final int position) {
        return next.deleteCharAt(position);
    }

    @Override
    public int getStart() {
        return next.getStart();
    }

    @Override
    protected void shift(final int index, final boolean reverse) {
        // Shifting goes backward through previous when reverse, forward through next otherwise,
        // and stops if that neighbour is absent.
        if (reverse && hasPrevious()) {
            previous.shift(index, reverse);
        }
        else if (!reverse && hasNext()) {
            next.shift(index, reverse);
        }
    }

    @Override
    public int getMaxLength() {
        return next.getMaxLength();
    }

    @Override
    protected int getLeadingCount() {
        return 0;
    }

    @Override
    protected int getTrailingCount() {
        return 0;
    }

    @Override
    public void setDepth(final int depth) {
        next.setDepth(depth);
    }
}
