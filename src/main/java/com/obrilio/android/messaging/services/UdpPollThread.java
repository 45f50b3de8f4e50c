/*
 * Runs UDP polling on its own Looper thread. start marks the thread running and, for the charter
 * app, holds a partial wake lock. run then posts a UdpPollTask that repeats on this thread's
 * handler. stopPolling clears the running flag, quits the looper and releases the lock. After
 * that, run stops the task, resets the sender and removes pending callbacks.
 */
package com.obrilio.android.messaging.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.obrilio.android.lib.messaging.providers.ObriLioIdentifier;
import com.obrilio.android.util.CharterSupport;

/**
 *  Thread containing the polling loop of the UDP mode.
 */
public class UdpPollThread extends Thread {
	private ServerAddress server = null;
	private ObriLioIdentifier identifier = null;
	private final long interval;
    final Context context;
    private final PollListener listener;
    private volatile boolean running = false;
    private volatile Looper looper = null;
    private final GpsLocationManager registry;
    Handler handler;
    private PowerManager.WakeLock wakeLock = null;
	
	
	public UdpPollThread(Context context, ServerAddress server, long interval, PollListener listener) {
		super();
		this.context = context;
		this.interval = interval;
		this.listener = listener;
		this.server = server;
		MessagingPreferences prefs = MessagingPreferences.requireInstance();
		// The identifier and GPS registry are read once, at construction.
		identifier = prefs.getIdentifier();
		registry = GpsLocationManager.getInstance();
	}
	
	
	@Override
	public synchronized void start() {
		// A second start only logs. It does not reach Thread.start, so it does not fail.
		if (running == true) {
			Log.w("UDPThread", "UDPThread already started!");
		} else {
			running = true;
			// The wake lock is taken once, before the thread starts. stopPolling is what releases
			// it.
			if (CharterSupport.isCharterApp(context) && (wakeLock==null)) {
				PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE); 
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "UDPThread");  
				wakeLock.acquire();
				Log.i("UDPThread", "Set WAKE_LOCK for CharterApp");
			}			
			super.start();
		}
	}
	
	/** Signalize the thread to stop. */
	public boolean stopPolling() {
		// Returns whether polling was active. A second call returns false.
		boolean result = running;
		running = false;
		// The looper is null until run has prepared it. If stop comes first, run sees running as
		// false at the check below and exits without polling.
		if (looper != null) looper.quit();
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
			Log.d("UDPThread", "Released WAKE_LOCK for CharterApp");
		}
		return result;
	}
	
	
	@Override
	public void run() {
	    Looper.prepare();
	    looper = Looper.myLooper();
		// This check comes after the looper is published, so a stop that arrives earlier still
		// ends the thread.
		if (running) {
		    handler = new Handler();
			MessagingPreferences prefs = MessagingPreferences.requireInstance();
			UdpPositionSender sender;
			UdpPollTask pollTask;
			try {
				sender = new UdpPositionSender(context, server, identifier, 
									  		   registry, prefs.getLogGps());
				pollTask = new UdpPollTask(this, sender, listener, interval);
			} catch (IllegalArgumentException e) {
				Log.e("UDPThread", e.getMessage(), e);
				stopPolling();
				// Without a sender (e.g. a negative LOG_GPS) there is nothing to poll, so the thread ends here.
				return; // Terminate thread
			}
		    handler.post(pollTask); // Start first poll task immediately

		    // Blocks here, running the poll task, until stopPolling quits the looper.
		    Looper.loop(); // Run message queue

		    // The task is stopped first so it cannot re-post itself. Any callback still queued is
		    // then removed.
		    pollTask.stop();
		    sender.reset();
		    handler.removeCallbacks(pollTask);
		    handler = null;
		    looper = null;
		    running = false;
		}
	}

	
}
