/*
 * A mask segment that accepts letters and digits up to maxLength, then returns its previous node
 * as the next one to receive input.
 */
package com.obrilio.android.lib.keyboard.mask;

public class AlphanumericMask extends MaskNode
{

    @Override
    protected int getTrailingCount()
    {
        return 0;
    }

    @Override
    protected int getLeadingCount()
    {
        return 0;
    }

    protected AlphanumericMask(final int maxLength, final int start)
    {
        super('\u02cd', maxLength, start);
    }

    @Override
    public boolean isDeletable()
    {
        return true;
    }

    @Override
    public MaskNode acceptInput(final char toAppend, final int cursorPosition, final boolean force)
    {
        MaskNode result = this;

        /* Forcing allows this segment to overextend itself. */
        if (Character.isDigit(toAppend) || Character.isLetter(toAppend))
        {
            // force lets the segment grow past maxLength, as the comment above says.
            if (content.length() < maxLength || force)
            {
                // A negative cursor is clamped to 0, so the character is inserted at the front.
                if (cursorPosition < content.length())
                    content.insert(Math.max(0, cursorPosition), toAppend);
                else
                    content.append(toAppend);
            }
        }
        else if (!force)
            return result;

        // Once full, for example three characters with maxLength 3, control passes to previous.
        if (content.length() >= this.maxLength)
            result = previous;

        return result;
    }

    @Override
    public int getMaxCount()
    {
        return 1;
    }
}
