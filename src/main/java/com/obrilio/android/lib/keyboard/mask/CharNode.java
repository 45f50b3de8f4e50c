/*
 * Mask node for a literal character the user never types: it matches only its own placeholder,
 * counts as auto-filled and filled, and hands typed input and completeness checks to the node
 * before it. Its update step moves the cursor off the literal, back toward an input node when
 * skipping backwards and otherwise forward, walking past whole runs of adjacent literals.
 */
package com.obrilio.android.lib.keyboard.mask;

/**
 * {@link MaskNode} for a literal character of the mask.
 */
@SuppressWarnings("UnqualifiedFieldAccess")
public class CharNode extends MaskNode {
    /**
     * Constructs this new {@link CharNode}.
     *
     * @param content The {@code char} this node represents.
     * @param priority The priority of this node.
     */
    protected CharNode(final char content, final int priority) {
        super(content, 1, priority);
    }

    @Override
    public MaskNode acceptInput(final char input, final int index, final boolean typed) {
        // Input is never stored here; it goes to the previous node, or this node is returned when
        // the literal has no previous node.
        return previous != null ? previous.acceptInput(input, index, typed) : this;
    }

    @Override
    public boolean acceptsChar(final char input) {
        return placeholder == input;
    }

    @Override
    public boolean isAutoFill() {
        return true;
    }

    @Override
    public MaskNode update(final boolean skipPreceeding) {
        MaskNode node = this;
        // Order matters: with skipPreceeding the cursor first tries to go back, one step or past a
        // run of literals, and only otherwise goes forward the same way; with no input node on
        // either side the node stays on itself.
        if (skipPreceeding && previous != null && !previous.isAutoFill()) {
            node = previous;
        }
        else if (skipPreceeding && isLeftChainLiteral(this)) {
            node = firstLeftNode(this);
        }
        else if (next != null && !next.isAutoFill()) {
            node = next;
        }
        else if (isRightChainLiteral(this)) {
            node = lastRightNode(this);
        }
        return node;
    }

    @Override
    public boolean isComplete() {
        return previous != null ? previous.isComplete() : true;
    }

    @Override
    public boolean isFilled() {
        return true;
    }

    /**
     * True when walking right past auto-fill nodes reaches a node that is not auto-fill before the
     * chain ends; lastRightNode then returns that node.
     */
    private boolean isRightChainLiteral(final MaskNode node) {
        return node.hasNext() && (node.next.isAutoFill() ? isRightChainLiteral(node.next) : true);
    }

    private boolean isLeftChainLiteral(final MaskNode node) {
        return node.hasPrevious() && (node.previous.isAutoFill() ? isLeftChainLiteral(node.previous) : true);
    }

    private MaskNode lastRightNode(final MaskNode node) {
        return node.hasNext() && node.next.isAutoFill() ? lastRightNode(node.next) : node.next;
    }

    private MaskNode firstLeftNode(final MaskNode node) {
        return node.hasPrevious() && node.previous.isAutoFill() ? firstLeftNode(node.previous) : node.previous;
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
    public String getRegex() {
        // The backslash makes the placeholder match itself, so a '.' yields "\." rather than any
        // character.
        return "\\" + placeholder;
    }
}
