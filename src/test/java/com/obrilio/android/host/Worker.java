package com.obrilio.android.host;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs test work on a thread of its own and waits for it: the app's store calls assert that they
 * run off the main thread, as the app's callers run them.
 */
public final class Worker {

	public interface Work {
		void run() throws Exception;
	}

	private Worker() {
	}

	/** Runs the work on a new thread and waits; what it throws is thrown here. */
	public static void onWorker(final Work work) throws Exception {
		final AtomicReference<Throwable> error = new AtomicReference<Throwable>();
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					work.run();
				} catch (Throwable e) {
					error.set(e);
				}
			}
		});
		thread.start();
		thread.join();
		if (error.get() instanceof Error) {
			throw (Error) error.get();
		}
		if (error.get() != null) {
			throw new IllegalStateException(error.get());
		}
	}
}
