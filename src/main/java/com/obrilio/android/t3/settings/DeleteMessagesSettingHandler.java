/*
 * Settings editor that, when committed with command 1, deletes every transport order in the
 * content store and broadcasts that messages were deleted. Only the command key passed to putInt
 * is kept; strings and other keys are dropped.
 */
package com.obrilio.android.t3.settings;

import android.content.Intent;

import com.obrilio.android.lib.messaging.providers.TransportOrder;
import com.obrilio.android.lib.messaging.settings.DefaultEditor;

import java.util.List;

class DeleteMessagesSettingHandler extends DefaultEditor
{
	@Override
	public void putString(String key, String value)
	{

	}

	/**
	 * Last command value; commit does not reset it, so it keeps applying until another command
	 * arrives.
	 */
	private int mode;

	@Override
	public void putInt(String key, int value)
	{
		if(key.equals( T3Settings.commandKey.getKey()))
		{
			mode=value;
		}
		
	}

	@Override
	public boolean commit()
	{
		if(mode==1)
		{
			List<TransportOrder> orders = TransportOrder.getAll(context.getContentResolver(),-1);
			for(TransportOrder order:orders)
			{
				order.delete(context, true);
			}
			Intent intent=new Intent();
			intent.addCategory("com.obrilio.android.services.messaging.MESSAGING_CATEGORY");
			intent.setAction("com.obrilio.android.services.messaging.DELETED_MESSAGES");
			intent.putExtra("com.obrilio.android.services.messaging.EXTRA_MESSAGE_TYPES", new int[]{2});
			context.sendBroadcast(intent);
		}
		return true;
	}

}
