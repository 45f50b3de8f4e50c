/*
 * Numeric segment that also takes a single leading '+'. Digits go through NumericMask, and '+' is
 * stored only while the content is empty. Any other key changes nothing but still hands over to
 * the previous-linked segment when the content is full.
 */
package com.obrilio.android.lib.keyboard.mask;

public class PhoneMask extends NumericMask {
    protected PhoneMask(int maxLenght, int cursorPosition) {
        super(maxLenght, cursorPosition);
    }

    @Override
    public MaskNode acceptInput(char inputCharacter, int depth, boolean source) {

        if(Character.isDigit(inputCharacter)) {
            return super.acceptInput(inputCharacter, depth, source);

        } else if(inputCharacter == '+' && content.length() == 0) {
            content.insert(0, '+');
        }

        MaskNode resultNode = this;

        if(content.length() >= maxLength) {
            resultNode = previous;
        }

        return resultNode;
    }

    @Override
    public int getMaxCount() {
        return 3;
    }

    @Override
    public String getRegex() {
        // The class matches digits and a literal plus.
        return "[0-9+]";
    }
}
