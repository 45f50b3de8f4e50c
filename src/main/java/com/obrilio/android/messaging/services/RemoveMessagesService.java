package com.obrilio.android.messaging.services;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;

import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;

/** Service to clear messages after the box is signed off. */
public class RemoveMessagesService extends IntentService
{
	public RemoveMessagesService()
	{
		super("RemoveMessagesService");
	}

	/**
	 * Which messages are removed is decided by the provider behind
	 * DELETE_MESSAGES_AFTER_SIGNOFF_URI. The intent's contents are not used.
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{
	    ContentResolver contentResolver = getContentResolver();
        // Delete the messages that are removed after sign-off.
        contentResolver.delete(MessagingProviderInfo.DELETE_MESSAGES_AFTER_SIGNOFF_URI, null, null);
	}
}
