package com.obrilio.android.lib.keyboard.input;

import android.content.Context;
import android.inputmethodservice.ExtractEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obrilio.android.lib.keyboard.InputStateSink;
import com.obrilio.android.lib.keyboard.OverflowListener;
import com.obrilio.android.lib.keyboard.StringResources;
import com.obrilio.android.lib.keyboard.input.exception.RangeException;
import com.obrilio.android.lib.keyboard.mask.FixedMask;
import com.obrilio.android.lib.keyboard.mask.MaskNode;
import com.obrilio.android.lib.keyboard.mask.NumericMask;
import com.obrilio.android.lib.keyboard.mask.SignedNumericMask;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Handles free text and numbers with optional min/max value limits and a length limit. A maxLength
 * of -1.0 means no length limit.
 */
public class NormalTextInputHandler extends InputHandler {

    private OverflowListener overflowListener;
    private boolean hasMaxLimit = false;
    private boolean hasMinLimit = false;
    private final double minValue;
    private final double maxValue;
    private final double maxLength;
    private int inputType = 0;

    public NormalTextInputHandler(final ExtractEditText editText, final boolean hasMaxLimit, final double maxValue,
                                  final boolean hasMinLimit, final double minValue, final double maxLength)
            throws RangeException {
        super(editText);
        this.hasMaxLimit = hasMaxLimit;
        this.hasMinLimit = hasMinLimit;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.maxLength = maxLength;

        // if the values are out of range, complain
        if ((this.hasMaxLimit || this.hasMinLimit) && this.maxValue <= this.minValue) {
            this.hasMaxLimit = false;
            this.hasMinLimit = false;
            throw new RangeException("The max range can NOT be smaller than the min range!");
        }
    }

    public NormalTextInputHandler(final ExtractEditText editText, final boolean hasMaxLimit, final double maxValue,
                                  final boolean hasMinLimit, final double minValue, final double maxLength, final int inputType)
            throws RangeException {
        // inputType is set only after the range check in the other constructor has passed.
        this(editText, hasMaxLimit, maxValue, hasMinLimit, minValue, maxLength);
        this.inputType = inputType;
    }

    @Override
    public void insertChar(final char primaryCode) {
        // Inserts at the selection start; selected text is kept, not replaced.
        getEditText().getText().insert(getEditText().getSelectionStart(), Character.toString(primaryCode));
    }

    @Override
    public void deleteBackward() {
        Editable editable = getEditText().getText();
        int start = getEditText().getSelectionStart();
        // Nothing is deleted when the cursor is at position 0.
        if (editable != null && start > 0) {
            editable.delete(start - 1, start);
        }
    }

    @Override
    public String getText() {
        return getEditText().getText().toString();
    }

    @Override
    public void setText(final String text) {
        getEditText().setText(text);
        // Puts the cursor at the end of the new text.
        getEditText().setSelection(text.length());
    }

    @Override
    public boolean isValid() {
        // Empty text is never valid, even with no limits set.
        return !TextUtils.isEmpty(getText()) && isInRange();
    }

    @Override
    public void handleInput(final InputStateSink sink, final Context context) {
        NumericMask numericMask = null;

        // handle the numeric masking
        if (hasMaxLimit || hasMinLimit) {
            // The signed mask is used only when negatives are allowed and the cursor is at 0, so a
            // minus can be typed first.
            if (shouldShowMinus()) {
                numericMask = new SignedNumericMask(1, 0);
            }
            else {
                numericMask = new NumericMask(1, 0, inputType, getRawText());
            }

            // get the correct max/min
            if (startsWithMinus()) {
                applyMinValue(numericMask);
            }
            else {
                applyMaxValue(numericMask);
            }
            sink.setKeyboardFromState(numericMask);
        }
        // handle the fixed masks
        checkMaxLength(sink, context);
    }

    /**
     * Checks if the maximum length allowed has been reached,
     * and if so a message will be displayed to the user.
     */
    private void checkMaxLength(final InputStateSink sink, final Context context) {

        // if the length is set we care, else ignore
        if (maxLength != -1.0) {
            // At or over the limit, the current mask is stashed and replaced by FixedMask(0, 0)
            // with a toast; once the text is shorter, the stashed mask is restored and cleared.
            if (getRawText().length() >= maxLength) {
                setOverflowListener(sink.getOptions());
                sink.setKeyboardFromState(new FixedMask(0, 0));
                Toast.makeText(context, context.getString(StringResources.max_length_reached), Toast.LENGTH_SHORT)
                        .show();
            }
            else if (getOverflowListener() != null) {
                sink.applyOptions(getOverflowListener());
                setOverflowListener(null);
            }
        }
    }

    /**
     * Checks if the minus button should be shown. This is only the case when negative values
     * are allowed and the cursor is at the start.
     *
     * @return {@code true} if the minus button should be visible, {@code false} otherwise.
     */
    private boolean shouldShowMinus() {
        // Cursor at 0 is required because a minus can only lead the number.
        return minValue < 0.0 && getEditText().getSelectionStart() == 0;
    }

    /**
     * Applies the digit limitations to the numeric mask
     *
     * @param mask The mask to apply things to
     */
    private void applyMaxValue(final NumericMask mask) {

        // check if the current is good
        if (!fitsDigits(maxValue, getEditText(), mask)) {
            mask.setMinDigit("0");
            mask.setMaxDigit(nextDigit(maxValue));
        }
        else {
            // we are good, do not limit it anymore
            mask.setMinDigit((String) null);
            mask.setMaxDigit((String) null);
        }
    }

    private void applyMinValue(final NumericMask mask) {
        if (!fitsDigits(minValue, getEditText(), mask)) {
            mask.setMinDigit("0");
            mask.setMaxDigit(nextDigit(Math.abs(minValue)));
        }
        else {
            // we are good, do not limit it anymore
            mask.setMinDigit((String) null);
            mask.setMaxDigit((String) null);
        }
    }

    /**
     * Checks of the current text in the edittext starts with a minus.
     *
     * @return {@code true} if the current text starts with a minus, {@code false} otherwise.
     */
    private boolean startsWithMinus() {
        return getEditText().getText().toString().startsWith("-");
    }

    @Override
    public String getRawText() {
        return getEditText().getText().toString();
    }

    /**
     * Tells if the current entered number is in range.
     *
     * @return {@code true} if the current number is in range, {@code false} otherwise,
     */
    public boolean isInRange() {
        boolean isInRange = true;

        // check if there is even text
        if (!TextUtils.isEmpty(getText())) {
            if (hasMaxLimit || hasMinLimit) {
                try {

                    // parse the value and check it
                    double dd = Double.parseDouble(getText());

                    // check if the value is in range
                    if (dd < minValue || dd > maxValue) {
                        isInRange = false;
                        Log.w("NormalTextInputHandler", maxValue + " > " + dd + " or < " + minValue);
                    }
                } catch (NumberFormatException nfe) {
                    isInRange = false;
                    Log.e("NormalTextInputHandler", "NaN!", nfe);
                }
            }
            else if (maxLength != -1.0 && !(getText().length() <= maxLength)) {
                isInRange = false;
            }
        }
        return isInRange;
    }

    @Override
    public int getCursorPosition() {
        return getEditText().getSelectionStart();
    }

    /**
     * Trims the leading 0's from the edittext
     *
     * @param text The edittext to trim
     *
     * @return trimmed values
     */
    private static String trimLeadingZeros(final ExtractEditText text) {
        // Only leading zeros go, e.g. "007" gives "7" and "000" gives "". A leading minus stops
        // the trim, so "-05" stays.
        return text.getText().toString().replaceFirst("^0*", "");
    }

    /**
     * Checks if a given number fits into the mask.
     *
     * @param number The number we want to check.
     * @param text The edit text the user used.
     * @param holder The current mask
     *
     * @return {@code true} if it fits, {@code false} otherwise.
     */
    private boolean fitsDigits(final double number, final ExtractEditText text, final MaskNode holder) {
        boolean fitsDigit = false;

        // skip the check for decimal input that already contains a decimal point
        if (inputType != (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                || !NumericMask.containsDecimal(text.getText().toString())) {

            // compare the digits of the number with the edittext content
            String trim = trimLeadingZeros(text);
            // Compares character counts against the integer part only: for 250.0 the string is
            // "250", so "12" does not fit and "120" does.
            String numberString = String.valueOf(Double.valueOf(number).intValue());

            // check the length against the position the user wants to input
            if (numberString.length() <= trim.length()) {
                fitsDigit = true;
            }
        }
        return fitsDigit;
    }

    /**
     * Gets the next suitable digit we should start from
     *
     * @param maxValue The value we want to investigate.
     *
     * @return The next matching number
     */
    private String nextDigit(final double maxValue) {
        // get current edit text value
        String textData = trimLeadingZeros(getEditText());
        if (textData.equals(".") || textData.equals(",")) {
            textData = "0";
        }

        // trim the minus if there is one
        if (textData.startsWith("-")) {
            textData = textData.substring(1);
        }

        // check the next postfixed numbers
        final String sMaxValue = String.valueOf(Double.valueOf(maxValue).intValue());
        // Fractions are dropped, e.g. 99.9 gives 99.
        final int maxIntValue = Integer.parseInt(sMaxValue);

        // check if any of the digits are bigger than the limit
        for (int i = 0; i < 10; i++) {
            try {
                String number = textData.concat(String.valueOf(i));
                Double value = NumberFormat.getInstance(Locale.US)
                        .parse(number).doubleValue();
                if (value >= maxIntValue) {
                    return String.valueOf(i);
                }
            } catch (ParseException e) {
                Log.e(
                        "NormalTextInputHandler",
                        "Exception parsing number: " + e.toString()
                );
                break;
            }
        }
        return "9";
    }

    /**
     * Sets the overflow listener.
     *
     * @param overflowListener The new listener.
     */
    private void setOverflowListener(final OverflowListener overflowListener) {
        this.overflowListener = overflowListener;
    }

    /**
     * Gets the current overflow listener that is attached.
     *
     * @return The listener or {@code null}
     */
    private OverflowListener getOverflowListener() {
        return overflowListener;
    }

}
