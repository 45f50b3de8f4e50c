/*
 * A segment whose acceptInput returns null for every character and whose regex is empty.
 */
package com.obrilio.android.lib.keyboard.mask;

public class FixedMask extends MaskNode
{
    public FixedMask(final int maxLength, final int start)
    {
        super('\u02cd', maxLength, start);
    }

    @Override
    public MaskNode acceptInput(final char toAppend, final int cursorPosition, final boolean increment)
    {
        // Null is returned for every character, with no change to content.
        return null;
    }

    @Override
    protected int getLeadingCount()
    {
        return 0;
    }

    @Override
    protected int getTrailingCount()
    {
        return 0;
    }

    @Override
    public String getRegex()
    {
        return "";
    }
}
