package com.obrilio.android.lib.keyboard.input.exception;

/**
 * Checked exception for input that does not match an expected format.
 */
public class InvalidFormatException extends Exception {
    /**
     * Constructs a new {@code InvalidFormatException} that includes the current stack trace.
     *
     * @param detailMessage the detail message for this exception.
     */
    public InvalidFormatException(String detailMessage) {
        super(detailMessage);
    }
}
