/*
 * One-character segment that accepts any character, as its "." pattern shows, and hands over to
 * the previous-linked segment once it holds a character. ignoreWhitespace lets input be stored
 * even when the segment is full. setOptional controls what isFixed reports.
 */
package com.obrilio.android.lib.keyboard.mask;

public class OptionalCharMask extends MaskNode {

    private boolean optional = false;

    protected OptionalCharMask(int cursorPosition) {
        super('\u02cd', 1, cursorPosition);
    }

    @Override
    public MaskNode acceptInput(char inputCharacter, int depth, boolean ignoreWhitespace) {
        MaskNode resultNode = this;

        if(content.length() < maxLength || ignoreWhitespace) {
            if(depth < content.length()) {
                content.insert(Math.max(0, depth), inputCharacter);
                
            } else {
                content.append(inputCharacter);
            }
        }

        if(content.length() >= maxLength) {
            resultNode = previous;
        }

        return resultNode;
    }

    @Override
    public String getRegex() {
        return ".";
    }

    @Override
    public int getMaxCount() {
        return 1;
    }

    @Override
    protected int getLeadingCount() {
        return 0;
    }

    @Override
    protected int getTrailingCount() {
        return 0;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    @Override
    public boolean isFixed() {
        return optional;
    }
}
