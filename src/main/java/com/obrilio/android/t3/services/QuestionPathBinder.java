package com.obrilio.android.t3.services;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.obrilio.android.lib.questionpath.IQuestionPathService;
import com.obrilio.android.lib.questionpath.IQuestionPathServiceListener;
import com.obrilio.android.lib.questionpath.QuestionPathServiceListenerStub;
import com.obrilio.android.lib.questionpath.QuestionPathServiceStub;
import com.obrilio.android.util.CharterSupport;
import com.obrilio.android.util.DirectBinder;

/**
 * The binder for the QuestionPathService. To use just create a QuestionPathBinder and
 * call bindAndWait(). This method will return when the QuestionPathService has
 * reported that it finished or failed. It returns null when the service could not
 * be bound or the wait was interrupted. It is possible now to use the service
 * and then unbind() it again.
 */
public class QuestionPathBinder extends DirectBinder {
	/**
	 * The lock is static and shared by every binder. notifyAll can wake waiters of other
	 * instances, so each waiter rechecks its own flags in the loop.
	 */
	static final Object LOCK = new Object();
	private IQuestionPathService qpService = null;
	boolean ready = false;
	boolean failed = false;

	private final IQuestionPathServiceListener callback = new QuestionPathServiceListenerStub() {

		@Override
		public void onProgress(int progress) {
			// ends the wait in bindAndWait()
			synchronized (LOCK) {
				failed = true;
				LOCK.notifyAll();
			}
		}

		@Override
		public void onMessage(String message) {
		}

		@Override
		public void onItemChanged(String itemGuid, String itemVersion) {
		}

		@Override
		public void onFinished() {
			synchronized (LOCK) {
				ready = true;
				LOCK.notifyAll();
			}
		}

		@Override
		public void onCancelled() {
		}
	};

	public QuestionPathBinder(Context context) {
		super(context);
	}

	public IQuestionPathService bindAndWait() {
		final Intent i = new Intent();
		i.setClassName(
				CharterSupport.resolvePackageName(getContext(),
						"com.obrilio.android.t3"),
				"com.obrilio.android.t3.forms.questionpath.QuestionPathService");
		// Calls super.bind directly, because this class's own bind() throws.
		final IBinder b = super.bind(i);
		if (b != null)
			qpService = QuestionPathServiceStub.asInterface(b);

		if (qpService != null) {
			// The listener is registered while LOCK is held. A callback therefore blocks until
			// wait() releases the lock, and onFinished cannot notify before the wait starts.
			synchronized (LOCK) {
				ready = false;
				failed = false;
				try {
					qpService.registerListener(callback);
					while (!ready && !failed) {
						try {
							LOCK.wait();
						} catch (final InterruptedException e) {
							Log.e("QuestionPathBinder", "Exception", e);
							Thread.currentThread().interrupt();
							break;
						}
					}
				} catch (final RemoteException e) {
					// ignored
				}
			}
		}
		// Reached without ready or failed when the bind failed, registration threw, or the wait
		// was interrupted. In those cases the binding is released and null is returned.
		if (ready || failed) {
			return qpService;
		} else {
			unbind();
			return null;
		}
	}

	@Override
	public IBinder bind(Intent service) {
		Log.e("QuestionPathBinder",
				"Do not call bindAndWait(Intent) on QuestionPathBinder! Call bindAndWait() instead!");
		throw new UnsupportedOperationException(
				"Do not call bindAndWait(Intent) on QuestionPathBinder! Call bindAndWait() instead!");
	}

	@Override
	public void unbind() {
		// The listener is unregistered before the binding is dropped, while the service can still
		// be reached.
		if (this.isBound()) {
			if (qpService != null) {
				try {
					qpService.unregisterListener(callback);
				} catch (final RemoteException e) {
					// ignored
				}
			} else {
				Log.w("QuestionPathBinder", "mQPService was null!");
			}
		}
		super.unbind();
	}

	@Override
	protected void onBinderLost() {
		// Clearing the service makes a later unbind skip unregistering the listener.
		ready = false;
		qpService = null;
	}

}
