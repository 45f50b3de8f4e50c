package com.obrilio.android.lib.messaging.providers;

/**
 * <p>A WriteConfirmationMessage tells the server that a message was
 * received and stored.</p>
 */
public class WriteConfirmationMessage extends Message
{
    private static final String TAG = WriteConfirmationMessage.class.getSimpleName();

    /**
     * <p>Constructs a new write confirmation message (type 18).</p>
     * @param replyTo reference of the received message
     * @param destinationId ID of the original message's sender
     */
    public WriteConfirmationMessage(final String replyTo, final int destinationId) {
        super(18);
        // Every write confirmation goes out with priority 0, whatever the confirmed message had.
        setPriority(0);
        replyTo(replyTo, destinationId);
    }
}
