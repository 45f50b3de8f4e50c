/*
 * Digit-only segment of fixed length. acceptInput stores digits at the edit point and hands over
 * to the previous-linked segment once full, and getRegex limits the next key to a range from
 * getMinDigit and getMaxDigit, which subclasses override. Typing the placeholder of findHead()
 * zero-pads the content on the left and jumps to that node; padIfRequired pads on the right
 * instead.
 */
package com.obrilio.android.lib.keyboard.mask;

import android.text.InputType;
public class NumericMask extends MaskNode {

    private String minDigit = "0";
    private String maxDigit = "9";
    /**
     * Default constructor
     * @param maxLenght maximum length of the segment
     * @param cursorPosition start index of the segment in the pattern
     */
    public NumericMask(int maxLenght, int cursorPosition) {
        super('\u02cd', maxLenght, cursorPosition);
    }

    /**
     * Alternate constructor that also sets the input type code
     * @param maxLenght maximum length of the segment
     * @param cursorPosition start index of the segment in the pattern
     * @param typeCode input type code
     */
    public NumericMask(int maxLenght, int cursorPosition, int typeCode) {
        super('\u02cd', maxLenght, cursorPosition);

        this.typeCode = typeCode;
    }

    public NumericMask(int maxLenght, int cursorPosition, int typeCode, String maskText) {
        super('\u02cd', maxLenght, cursorPosition);

        this.typeCode = typeCode;
        decimal = containsDecimal(maskText);
    }

    /**
     * typeCode is set by the three- and four-argument constructors, and decimal only by the
     * four-argument one.
     */
    private int typeCode = 0;
    private boolean decimal;


    @Override
    public MaskNode acceptInput(char inputCharacter, int depth, boolean source) {
        MaskNode resultNode = this;

        MaskNode tail = findHead();

        // Example: maxLength 3, content "7" and the separator key give "007". A call with source
        // set skips the padding.
        if(tail != null && inputCharacter == tail.placeholder) {
            if(!source) {
                padLeft();
            }

            resultNode = tail;

        } else {
            if(Character.isDigit(inputCharacter)) {
                // Setting source, or being full with an input segment after (hasFullNext), lets
                // the content grow past maxLength.
                if(content.length() < maxLength || source || hasFullNext()) {
                    if(depth < content.length()) {
                        content.insert(Math.max(0, depth), inputCharacter);

                    } else {
                        content.append(inputCharacter);
                    }
                }

            } else if(!source) {
                // Other keys are ignored unless source is set.
                return resultNode;
            }

            if(content.length() >= maxLength) {
                resultNode = previous;
            }
        }

        return resultNode;
    }

    private boolean hasFullNext() {
        return this.previous != null && this.content.length() >= maxLength && this.previous.isInputSegment();
    }

    /**
     * Right padding applies to a segment with no previous but a next, or one whose next fills
     * itself. Example: "5" in a two-digit segment becomes "50".
     */
    protected void padIfRequired() {
        if((!hasPrevious() && hasNext()) || (hasNext() && next.isAutoFill())){
            padRight();
        }
    }

    protected void padLeft() {
        int maskVacancies = maxLength - content.length();

        for(int index = 0; index < maskVacancies; index++) {
            content.insert(0, '0');
        }
    }

    protected void padRight() {
        int length = content.length();

        for(int index = length; index < maxLength; index++) {
            content.insert(index, '0');
        }
    }

    @Override
    public boolean isFilled() {
        return this.toString().replaceAll(String.valueOf(placeholder), "").length() >= getMaxLength();
    }

    @Override
    public int getMaxCount() {
        return 8;
    }

    @Override
    public String getRegex() {
        MaskNode tail = findHead();

        String pattern;

        // While a head follows, its placeholder may be typed in place of a digit. A full segment
        // with no input segment after it accepts nothing.
        if(tail != null) {
            pattern = ("([0-9]|\\" + tail.placeholder + ")");

        } else if((previous != null && previous.isInputSegment()) || content.length() != maxLength) {
            if(typeCode == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL) && !isDecimal()) { //Input type 8194 also accepts a decimal point
                pattern = "[" + getMinDigit() + "-" + getMaxDigit() + "]|" + "\\.";

            } else {
                pattern = "[" + getMinDigit() + "-" + getMaxDigit() + "]";
            }

        } else {
            pattern = "";
        }

        return pattern;
    }

    protected String getMaxDigit() {
        return maxDigit;
    }

    public void setMaxDigit(String maxDigit) {
        this.maxDigit = maxDigit;
    }

    protected String getMinDigit() {
        return minDigit;
    }

    public void setMinDigit(String minDigit) {
        this.minDigit = minDigit;
    }

    public boolean isContentFull() {
        return content.length() == maxLength;
    }

    @Override
    protected int getLeadingCount() {
        return 0;
    }

    @Override
    protected int getTrailingCount() {
        return 0;
    }

    public static boolean containsDecimal(String in) {
        return in.contains(String.valueOf('.'));
    }

    public boolean isDecimal() {
        return decimal;
    }
}
