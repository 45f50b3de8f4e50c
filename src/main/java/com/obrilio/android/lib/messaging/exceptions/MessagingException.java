/*
 * Checked exception carrying only a message text.
 */
package com.obrilio.android.lib.messaging.exceptions;

public class MessagingException extends Exception {
	public MessagingException(String text) {
        super(text);
    }
}
