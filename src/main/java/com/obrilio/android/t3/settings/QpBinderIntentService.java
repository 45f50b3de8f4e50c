/*
 * Base for intent services that need the QuestionPath service in-process. Each intent first binds
 * and waits for the remote service, asks it for a binder for this process id, and unwraps that
 * binder as a QuestionPathBinderHolder to reach QuestionPathOperations. Subclasses get one of two
 * callbacks per intent: onServiceReady with the operations object, or onBindFailed if any step
 * yields null or a RemoteException. The binding is released when the service is destroyed.
 */
package com.obrilio.android.t3.settings;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;

import com.obrilio.android.lib.questionpath.IQuestionPathService;
import com.obrilio.android.t3.forms.questionpath.QuestionPathBinderHolder;
import com.obrilio.android.t3.forms.questionpath.QuestionPathOperations;
import com.obrilio.android.t3.services.QuestionPathBinder;

public abstract class QpBinderIntentService extends IntentService {
	
	private final QuestionPathBinder serviceBinder;

	
	protected abstract void onBindFailed(Intent intent);
	protected abstract void onServiceReady(Intent intent, QuestionPathOperations bind);
	
	public QpBinderIntentService(String name) {
		super(name);
		serviceBinder = new QuestionPathBinder(this);
	}
	
	@Override
	protected final void onHandleIntent(Intent intent) {
		IQuestionPathService service = serviceBinder.bindAndWait();
		if(service==null) {
			Log.e("AQpBinderIntentService","could not bind and/or init to service qp");
			onBindFailed(intent);
		}
		else {
			IBinder binder;
			try {
				binder=service.getBinder(Process.myPid());
			} catch (RemoteException ex) {
				Log.e("AQpBinderIntentService","RemoteException retrieving LocalBinder for QuestionPath service",ex);
				onBindFailed(intent);
				
				return;
			}
			if(binder==null) {
				Log.e("AQpBinderIntentService","could not LOCAL bind and/or init to service qp");
				onBindFailed(intent);
			}
			else {
				// The cast needs the returned binder to be a QuestionPathBinderHolder instance, as
				// for a binder object living in this process.
				QuestionPathOperations bind=((QuestionPathBinderHolder)binder).getService();
				if(bind==null) {
					Log.e("AQpBinderIntentService","could not LOCAL bind and/or init to service qp");
					onBindFailed(intent);
				}
				else {
					onServiceReady(intent, bind);
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		serviceBinder.unbind();
		super.onDestroy();
	}
	
}
