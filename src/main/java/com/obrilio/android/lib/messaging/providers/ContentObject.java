/*
 * Contract for objects that write themselves through a ContentResolver and report success.
 */
package com.obrilio.android.lib.messaging.providers;

import android.content.ContentResolver;

public interface ContentObject
{
	public boolean toDatabase(ContentResolver contentResolver);
}
