/*
 * A single letter-only mask segment that holds up to maxLength characters, shows a placeholder
 * while empty and hands control to its previous node once full. Input goes through acceptInput,
 * which inserts or appends at the cursor and returns the node that should receive the next key.
 */
package com.obrilio.android.lib.keyboard.mask;

public class AlphabeticMask extends MaskNode
{
    protected AlphabeticMask(final int maxLength, final int start)
    {
        super('\u02cd', maxLength, start);
    }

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

    @Override
    public String getRegex()
    {
        return "[a-zA-Z]";
    }

    @Override
    public MaskNode acceptInput(final char toAppend, final int cursorPosition,
                                                                final boolean force)
    {
        MaskNode result = this;
        // Character.isLetter decides acceptance here, while getRegex describes only ASCII letters.
        if(Character.isLetter(toAppend))
        {
            // A negative cursor drops the letter, and force lets content grow past maxLength.
            if(!(cursorPosition < 0) && (content.length() < maxLength || force))
            {
                if(cursorPosition < content.length())
                {
                    content.insert(cursorPosition, toAppend);
                    
                } else
                {
                    content.append(toAppend);
                }
            }
        } else
        if(!force)
        {
            return result;
        }
        // With maxLength 2 and content "a", typing 'b' at cursor 1 gives "ab", so previous is
        // returned.
        if(content.length() >= maxLength)
        {
            result = previous;
        }
        return result;
    }

    @Override
    public boolean isFilled()
    {
        // Placeholder characters are removed before the length is compared with maxLength.
        return toString().replaceAll(String.valueOf(placeholder), "").length() >= getMaxLength();
    }

    @Override
    public int getMaxCount()
    {
        return 9;
    }

}
