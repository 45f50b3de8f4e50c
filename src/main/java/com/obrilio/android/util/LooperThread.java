package com.obrilio.android.util;

import android.os.Looper;

public class LooperThread extends Thread {
	/**
	 * Constructs a thread containing a looper.
	 * 
	 * @see Thread#Thread(Runnable target)
	 */
	public LooperThread(Runnable target) {
		super(target);

	}

	@Override
	public void run() {
		// Prepares a looper first so the target can create Handlers bound to this thread.
		Looper.prepare();
		super.run();
		
	}
}
