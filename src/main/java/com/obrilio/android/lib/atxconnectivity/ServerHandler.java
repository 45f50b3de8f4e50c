/*
 * Hands each message from the Bluetooth threads to the server activity's dispatchMessage. It keeps
 * only a weak reference, so once the activity is collected, further messages are dropped.
 */
package com.obrilio.android.lib.atxconnectivity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 *	A handler for the server activity. 
 */
class ServerHandler extends Handler{

	private final WeakReference<ServerATXActivity> activityRef;
	
	public ServerHandler(ServerATXActivity activity) {
		
		activityRef = new WeakReference<ServerATXActivity>(activity);
	}
	
	@Override
	public void handleMessage(Message message) {
		ServerATXActivity activity = activityRef.get();
		if(null!=activity){
			activity.dispatchMessage(message);
		}
	}

}
