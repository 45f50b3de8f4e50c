/*
 * Mirrors XML resource ids from R.xml as MessagingXml fields; each names a file under the xml
 * resource folder.
 */
package com.obrilio.android.messaging;

public final class MessagingXml {
	public static final int destination_preferences = com.obrilio.android.messaging.R.xml.destination_preferences;
	public static final int messaging_preferences = com.obrilio.android.messaging.R.xml.messaging_preferences;
	public static final int destination_detail_preference = com.obrilio.android.messaging.R.xml.destination_detail_preference;
	public static final int alarm_preferences = com.obrilio.android.messaging.R.xml.alarm_preferences;
}
