/*
 * Sends one position on each run and reports the result to the listener. It then re-posts itself
 * on the owning thread's handler after the interval, until stop clears the enabled flag.
 */
package com.obrilio.android.messaging.services;

import android.util.Log;

class UdpPollTask implements Runnable {
	final UdpPollThread thread;
	private final UdpPositionSender sender;
	private final long interval;
	private final PollListener listener;
	private boolean enabled;
	
	
	public UdpPollTask(UdpPollThread worker, UdpPositionSender sender, PollListener listener, long interval) {
		this.thread = worker;
		this.sender = sender;
		this.listener = listener;
		this.interval = interval;
		// Intervals under one minute (60 000 ms) are only logged as a warning. They are still
		// used.
		if (this.interval < (60 * 1000)) {
			Log.w("UDPThread", "Warning! Short interval: " + interval);
		}
		this.enabled = true;
	}

	
	public void run() {
		// The enabled flag is read and written only under this object's lock. A stopped task
		// returns here without sending.
		synchronized(this) {
			if (!enabled) return;
		}
		PollResult result = sender.sendPosition(true);
		// With a null listener, results go unreported, but the task still re-posts below.
		if (listener != null) {
			switch (result) {
			case MESSAGE_AVAILABLE:			
				schedulePoll();
				listener.onMessageAvailable();
				break;
			// With no reply, no alarm and no failure are reported. The next poll still comes from
			// the re-post below.
			case NO_REPLY:
				// Do nothing.
				break;				
			case NO_MESSAGE:
				schedulePoll();
				break;
			case NO_CONNECTION:	
				handleNoConnection(); 
				break;	
			default: 
				Log.w("UDPThread", "unknown case: "+result);
			}
		}
		
		// Re-post this task at {@code interval} intervals:
		synchronized (this) {
			// Re-posting only while enabled is what ends the self-repeating chain once stop has
			// been called.
			if (enabled) {
				thread.handler.postDelayed(this, interval);
			} else {
				Log.w("UDPThread", "UDP polling disabled!");
			}
		}		
	}



	/** Schedule the next poll action. */ 
	public void schedulePoll() {
		listener.scheduleAlarm(thread.context);
	}
	
	public void handleNoConnection() {
		listener.onConnectionFailed();
	}


	public synchronized void stop() {
		enabled = false;
	}
	

	
}
