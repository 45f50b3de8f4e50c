/*
 * Checked exception carrying only a message text.
 */
package com.obrilio.android.lib.messaging.exceptions;

public class MessageFormatException extends Exception {
	public MessageFormatException(String text) {
        super(text);
    }
}
