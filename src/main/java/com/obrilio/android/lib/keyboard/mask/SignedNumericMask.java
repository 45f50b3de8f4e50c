/*
 * Numeric segment that also offers the minus key while depth is 0; at any other depth it uses
 * NumericMask's pattern. It passes type code 0, so NumericMask never adds the decimal-point
 * alternative.
 */
package com.obrilio.android.lib.keyboard.mask;

public class SignedNumericMask extends NumericMask {

    public SignedNumericMask(int maxLenght, int cursorPosition) {
        super(maxLenght, cursorPosition, 0);
    }

    @Override
    public String getRegex() {
        if(depth == 0) {
            MaskNode t = findHead();

            if(t != null) {
                return "([0-9]|\\" + t.placeholder + "|\\-)";
            } else {
                if(previous == null || !previous.isInputSegment()) {
                    // A full segment with no input segment after it offers nothing, not even '-'.
                    if(content.length() == maxLength) {
                        return "";

                    } else {
                        return "([" + getMinDigit() + "-" + getMaxDigit() + "]|" + "\\-)";
                    }

                } else {
                    return "([" + getMinDigit() + "-" + getMaxDigit() + "]|\\-)";
                }
            }

        } else {
            return super.getRegex();
        }
    }
}
