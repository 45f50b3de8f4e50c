package com.obrilio.android.lib.keyboard.input.exception;

/** Denotes calculation out of legal range. */
public class RangeException extends Exception {

    /**
     * Constructs a new {@code RangeException} that includes the current stack trace.
     *
     * @param detailMessage the detail message for this exception.
     */
    public RangeException(String detailMessage) {
        // Thrown by NormalTextInputHandler when enabled limits have maxValue not above minValue.
        super(detailMessage);
    }

}
