/*
 * Turns a pattern string into a linked chain of mask segments and routes keyboard edits through
 * it. parsePattern groups runs of equal pattern characters, and createMask builds one node per
 * run. Each new node is linked as the previous of the node before it, so headMask is the first
 * segment and previous leads forward through the pattern. insertChar and deleteBackward find the
 * segment under the cursor, let it change its content, then rewrite the whole field from
 * headMask.getPaddedValue() and move the cursor. isValid checks range or length first, then
 * completeness, plus a strict date parse for date-like patterns.
 */
package com.obrilio.android.lib.keyboard.mask;

import android.content.Context;
import android.inputmethodservice.ExtractEditText;
import android.util.Log;

import com.obrilio.android.lib.keyboard.InputStateSink;
import com.obrilio.android.lib.keyboard.input.InputHandler;
import com.obrilio.android.lib.keyboard.input.exception.InvalidFormatException;
import com.obrilio.android.lib.keyboard.input.exception.RangeException;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

public class MaskHandler extends InputHandler {

    /**
     * First segment of the pattern; every refresh, padding pass and validity check starts here.
     */
    private MaskNode headMask;
    /**
     * Segment the last edit ended on; insertChar and deleteBackward search from it.
     */
    private MaskNode currentMask;

    private String pattern;

    //Count and validate
    private final double maxLength;
    private boolean hasMax = false;
    private boolean hasMin = false;
    private final double maxValue;
    private final double minValue;
    /**
     * Bounds handed to the next '9' run: first the truncated integer parts of the range, then,
     * after each bounded run, the digits after the point or -1.
     */
    private int minInt;
    private int maxInt;

    public MaskHandler(ExtractEditText extractEditText, String pattern, boolean hasMax, double maxValue, boolean hasMin, double minValue, double maxLength)
            throws InvalidFormatException, RangeException {

        super(extractEditText);

        this.pattern = pattern;
        this.hasMax = hasMax;
        this.hasMin = hasMin;

        this.maxValue = maxValue;
        this.minValue = minValue;
        this.maxLength = maxLength;

        // A range needs max strictly above min, and both flags are cleared before throwing. The
        // casts truncate toward zero, so 99.25 gives 99 and -1.5 gives -1.
        if(this.hasMax || this.hasMin) {
            if(maxValue <= minValue) {
                this.hasMax = false;
                this.hasMin = false;

                throw new RangeException("The max range can NOT" +
                    " be smaller than the min range!");
            }

            minInt = (int)this.minValue;
            maxInt = (int)this.maxValue;

        }

        parsePattern(pattern);
    }

    /**
     * The pattern must be non-empty, since charAt(0) is read before the loop. Example: "99.99"
     * yields runs ('9', 2, 0), ('.', 1, 2) and ('9', 2, 3), and the last run is appended after the
     * loop.
     */
    public void parsePattern(String pattern) throws InvalidFormatException {
        MaskNode currentMask = null;

        // Cleared so that appendMask makes the first new node the head again.
        headMask = null;

        char lastCharacter = pattern.charAt(0);
        int characterCount = 0;
        int characterIndex = 0;

        for(int index = 0; index < pattern.length(); index++) {

            if(lastCharacter == pattern.charAt(index)) {
                characterCount++;

            } else {
                currentMask = appendMask(lastCharacter, characterCount, characterIndex, currentMask);
                lastCharacter = pattern.charAt(index);
                characterIndex = index;
                characterCount = 1;
            }
        }

        appendMask(lastCharacter, characterCount, characterIndex, currentMask);

        this.currentMask = headMask;
    }

    @Override
    public void setText(String text) {

        // Null or empty text only redraws the field. Otherwise the chain is fed from its first
        // segment one character at a time, and '-', ':' and ',' are not passed to insertChar.
        if(text == null || text.length() == 0) {
            refreshText();

        } else {

            currentMask = headMask;

            for(int index = 0; index < text.length(); index++) {
                if (text.charAt(index) != '-' && text.charAt(index) != ':' && text.charAt(index) != ',') {
                    insertChar(text.charAt(index));
                }
            }
        }
    }

    /**
     * Links the new node after currentMask in pattern order and returns it, so the next run chains
     * onto it; the first node created becomes headMask.
     */
    private MaskNode appendMask(char maskCharacter, int characterCount, int characterIndex, MaskNode currentMask) throws InvalidFormatException {
        MaskNode mask = createMask(maskCharacter, characterCount, characterIndex);

        if (mask != null) {

            if (currentMask != null) {
                currentMask.setPrevious(mask);
            }

            if (headMask == null) {
                headMask = mask;
            }

            mask.setNext(currentMask);
        }

        return mask;
    }

    /**
     * Each run character selects a segment type, and the letters get fixed ranges, for example 'd'
     * gives 1 to 31 and 'H' gives 0 to 23. Any other character throws InvalidFormatException,
     * which rejects the whole pattern.
     */
    public MaskNode createMask(char maskCharacter, int maskLength, int cursorPosition) throws InvalidFormatException {

        switch (maskCharacter) {
            case '*':
                return new EndNode();
            case '@':
                return new AlphanumericMask(maskLength, cursorPosition);
            case 'a':
                return new AlphabeticMask(maskLength, cursorPosition);
            case 'A':
                return new CaseInsensitiveNode(maskLength, cursorPosition);
            case 'h':
                return new RangedNumericMask(maskLength, 0, 999, cursorPosition);
            case 'd':
                return new RangedNumericMask(maskLength, 1, 31, cursorPosition);
            case 'm':
                return new RangedNumericMask(maskLength, 1, 12, cursorPosition);
            case 'H':
                return new RangedNumericMask(maskLength, 0, 23, cursorPosition);
            case 'M':
                return new RangedNumericMask(maskLength, 0, 59, cursorPosition);
            case 'y':
                return new RangedNumericMask(maskLength, 0, 9999, cursorPosition);
            case '9':

                // With a range set, the first '9' run receives the integer parts of the bounds.
                // After that, minInt and maxInt switch to the digits after the point, or to -1
                // when a side is unset or has none. Example: min 1.5 and max 99.25 give bounds (1,
                // 99) for the first run and (5, 25) for later runs.
                if(hasMax || hasMin) {
                    BoundedNumericMask out = new BoundedNumericMask
                            (maskLength, minInt, maxInt, cursorPosition);

                    minInt = (hasMin && countDecimals(minValue) != 0) ? countDecimals(minValue) : -1;
                    maxInt = (hasMax && countDecimals(maxValue) != 0) ? countDecimals(maxValue) : -1;

                    return out;
                }

                return new NumericMask(maskLength, cursorPosition);
            case 'T':
                return new PhoneMask(maskLength, cursorPosition);
            case ' ':
                return new CharNode(' ', cursorPosition);
            case '.':
                return new CharNode('.', cursorPosition);
            case '-':
                return new CharNode('-', cursorPosition);
            case '?':
                return new OptionalCharMask(cursorPosition);
            case ':':
                return new CharNode(':', cursorPosition);
            case ',':
                return new CharNode(',', cursorPosition);
            default:
                break;
        }

        throw new InvalidFormatException("Invalid Mask");
    }

    @Override
    public void insertChar(char maskCharacter) {
        currentMask = currentMask.findNodeBackward(getEditText().getSelectionStart());
        currentMask.onFocusGained();
        int cursorPosition = getEditText().getSelectionStart();

        MaskNode resultNode = null;

        // Typing a self-filling node's own character, away from position 0, only steps the cursor
        // over that node.
        if(currentMask.isAutoFill() && maskCharacter == currentMask.placeholder && cursorPosition != 0) {
            currentMask = currentMask.findNodeBackward(cursorPosition + 1);
            cursorPosition++;

        } else {

            // The cursor offset inside the segment decides where the character goes. Priority 1
            // marks an insertion for BoundedNumericMask's digit search.
            int depth = cursorPosition - currentMask.getStart();

            currentMask.setPriority(1);

            currentMask.setDepth(getEditText().getSelectionStart());

            resultNode = currentMask.acceptInput(maskCharacter, depth, false);
        }

        // A non-null result means the key was handled; the node returned by update(true) becomes
        // the segment to edit next.
        if(resultNode != null) {
            currentMask.onInsert(resultNode, maskCharacter);
            currentMask = resultNode.update(true);
        }

        // The whole field is rewritten from the head, then the cursor moves one place right, kept
        // in range by clampIndex.
        refreshText();
        getEditText().setSelection(currentMask.clampIndex(cursorPosition + 1));
    }

    private void refreshText() {
        getEditText().setText(headMask.getPaddedValue());
    }

    @Override
    public void deleteBackward() {
        currentMask = currentMask.findNodeForward(getEditText().getSelectionStart());

        if(currentMask.hasNext()) {
            currentMask.onFocusLost();

        } else {
            currentMask.getLastNode().onFocusGained();
        }

        currentMask.setDepth(getEditText().getSelectionStart());
        // Priority -1 marks a deletion, which shifts where BoundedNumericMask places candidate
        // digits.
        currentMask.setPriority(-1);

        int cursorPosition = getEditText().getSelectionStart();

        int depth = cursorPosition - currentMask.getStart();

        MaskNode result = null;

        // Nothing is removed when the cursor is at position 0.
        if(currentMask != null && (cursorPosition - 1) >= 0) {
            result = currentMask;
            currentMask = currentMask.deleteCharAt(depth);
            currentMask.onFocusChange(false);
            currentMask.onFocusChange(true);

            if(currentMask != null) {

            }

            refreshText();

            getEditText().setSelection(currentMask.clampIndex(cursorPosition - 1));
        }

        // If the deletion moved to another segment, editing returns to the segment that was
        // touched, or to the one after it when that one fills itself.
        if(currentMask.hasPrevious()) {
            if(result != null && !result.equals(currentMask)) {
                if(result.isAutoFill()) {
                    currentMask = result.hasPrevious() ? result.previous : result;

                } else {
                    currentMask = result;
                }
            }
        }
    }

    @Override
    public String getText() {
        // Short numeric segments are zero-padded before the value is read, so getText can change
        // the stored content.
        resolveMask(headMask);

        return headMask != null ? headMask.getFullValue() : "";
    }

    @Override
    public void handleInput(InputStateSink inputSink, Context context) {
        MaskNode mask = currentMask;

        // A null lookup result also keeps currentMask.
        MaskNode proposedMask = currentMask.findNodeBackward(getEditText().getSelectionStart());

        // Autofill nodes fall back to the current mask
        if(proposedMask != null && !proposedMask.isAutoFill()) {
            mask = proposedMask;
        }

        inputSink.setKeyboardFromState(mask);
    }

    @Override
    public boolean isValid() {
        boolean valid = false;

        // Range or length is checked first; a date-like pattern must also parse as a real date, so
        // a day past the end of its month fails.
        if(isInRange()) {
            if(isDateFormat(pattern)) {
                if (matchesDatePattern(headMask.getFullValue()) && headMask.isComplete()) {
                    valid = true;
                }

            } else {
                valid = headMask.isComplete();
            }
        }

        return valid;
    }

    /**
     * Use SimpleDateFormat to check if input matches the pattern
     * @param value Current value to verify
     * @return returns true if is a valid date
     */
    private boolean matchesDatePattern(String value) {
        try {
            // Replacing "mm" with "MM" makes SimpleDateFormat read month rather than minutes. The
            // result is stored back into the pattern field, so later calls see it too.
            pattern = pattern.replace("mm", "MM");

            SimpleDateFormat sd = new SimpleDateFormat(pattern, Locale.US);
            // Non-lenient parsing rejects out-of-range fields instead of rolling them over.
            sd.setLenient(false);

            sd.parse(value);

        } catch (ParseException ex) {
            return false;

        } catch (IllegalArgumentException ex) {
            return false;
        }

        return true;
    }

    /**
     * Using regex to check if string is a type of date or time format
     * @param test pattern to check
     * @return returns true if matches regex and is date format
     */
    private static boolean isDateFormat(String test) {
        boolean valid = false;

        try {
            // Accepts a day pair and a month pair in either order, a four-digit year and an
            // optional time part, separated by '/', ':' or '-'.
            valid = Pattern.matches("(([d|D]{2}|[m|M]{2})[/:-]([d|D]{2}|[m|M]{2})[/:-][y|Y]{4})(([/:-][h|H]{2}[/:-][m|M]{2}[/:-][s|S]{2})?)", test);
        } catch (IllegalArgumentException ex) {
            //Do nothing
        }

        return valid;
    }

    @Override
    public String getRawText() {
        return headMask.getPaddedValue();
    }

    /**
     * Resolves the mask to find and fix all incomplete / dangling masks.
     * @param indexMask Mask used as start point for checking
     */
    private void resolveMask(MaskNode indexMask) {
        // Walks the chain through previous from the given node, letting each numeric segment
        // shorter than maxLength decide through padIfRequired whether to pad.
        if (indexMask instanceof NumericMask) {
            NumericMask mask = (NumericMask) indexMask;

            if (!mask.isContentFull()) { //Mask is incomplete and needs to be padded with zeros
                mask.padIfRequired();
            }

            if (mask.hasPrevious()) {
                resolveMask(mask.previous);
            }

        } else if (indexMask.hasPrevious()) {
            resolveMask(indexMask.previous);
        }
    }

    private boolean isInRange() {
        boolean isInRange = false;

        // Both ends are compared whenever either flag is set, and both are inclusive. A value that
        // Double accepts but BigDecimal rejects, such as "NaN", is logged and counts as out of
        // range. Non-numeric text, even with a range set, goes to the length check or passes.
        if((hasMax || hasMin) && isNumeric(headMask.getFullValue())) {
            try {
                BigDecimal d = new BigDecimal(headMask.getFullValue());

                if((d.compareTo(new BigDecimal(minValue)) == 1 || d.compareTo(new BigDecimal(minValue)) == 0) &&
                        (d.compareTo(new BigDecimal(maxValue)) == -1 || d.compareTo(new BigDecimal(maxValue)) == 0)) {
                    isInRange = true;

                } else {
                    Log.w("MaskHandler", maxValue + " > " + d.toString() + " or < " + minValue);
                }

            } catch (NumberFormatException ex) {
                Log.e("MaskHandler", "NAN!", ex);
            }

        } else if (maxLength != -1.0) {
            isInRange = headMask.getFullValue().length() <= maxLength;

        } else {
            isInRange = true;
        }

        return isInRange;
    }

    /**
     * Returns the digits after the point in the double's plain decimal form as an int: 99.25 gives 25,
     * 3.0 gives 0, and 12.05 gives 5.
     */
    private static int countDecimals(double value) {
        String[] parts = BigDecimal.valueOf(value).stripTrailingZeros().toPlainString().split("\\.");
        return parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
    }

    /**
     * Same test as BoundedNumericMask.isNumeric: anything Double.parseDouble accepts counts.
     */
    public static boolean isNumeric(String string) {

        boolean numeric = false;

        try {
            Double.parseDouble(string);
            numeric = true;

        } catch (NumberFormatException e) {
            //Do nothing
        }

        return numeric;
    }

    @Override
    public int getCursorPosition() {
        return getEditText().getSelectionStart();
    }

    public MaskNode getCurrentMask() {
        return currentMask;
    }
}
