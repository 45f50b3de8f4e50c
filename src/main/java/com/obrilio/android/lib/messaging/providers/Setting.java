/*
 * A Message subtype that only passes its MessageDetail to the superclass.
 */
package com.obrilio.android.lib.messaging.providers;

public final class Setting extends Message {

	public Setting(MessageDetail messageDetail) {
		super(messageDetail);
	}
}
