package com.obrilio.android.t3.forms.questionpath;

import android.app.Service;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks of a service on the main thread, one after the other. Tasks that have not run yet
 * are dropped by cancelAll, for example when the service is destroyed.
 */
public class TaskRunner {

	private final Service service;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public TaskRunner(Service service) {
		this.service = service;
	}

	public void post(Runnable task) {
		handler.post(task);
	}

	public void cancelAll() {
		handler.removeCallbacksAndMessages(null);
	}
}
