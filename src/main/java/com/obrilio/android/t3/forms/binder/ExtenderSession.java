/*
 * Holds one binding to a forms extender service and asks it for values on a form's behalf. bind
 * sends an intent carrying the service name, session id and recreated flag. The connection stores
 * the service interface and calls back, and only after that can the getters reach the service.
 * Each getter returns requestValue's immediate answer, or an empty string when unbound or on
 * RemoteException. Each also passes a listener that writes later values into the form's variables.
 */
package com.obrilio.android.t3.forms.binder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.lib.questionpath.services.FormsExtenderService;
import com.obrilio.android.lib.questionpath.services.FormsExtenderServiceStub;
import com.obrilio.android.util.CharterSupport;

public class ExtenderSession {
	private static final String TAG = "FormsExtenderBinder";

	/**
	 * Bind and unbind share this one object, so unbindService receives the same connection that
	 * was bound.
	 */
	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			if (service == null) Log.w(TAG, "NULL service returned onServiceConnected! This is bad..");
			else ExtenderSession.this.service = FormsExtenderServiceStub.asInterface(service);
			// onBound is called even when the binder was null; service then stays null and both
			// getters return empty strings.
			callback.onBound();
		}
		@Override
		public void onServiceDisconnected(ComponentName className) {
		}
	};
	FormsExtenderService service = null;
	ExtenderCallback callback;
	private final Context context;
	/**
	 * Records whether unbind still has to call unbindService; it is cleared after the first
	 * unbind, so repeated calls do nothing.
	 */
	private boolean bound;
	
	private int sessionId;
	
	final String fieldName;
	private final String valueName;
	private boolean recreated;

	public ExtenderSession(Context context, String valueName, String fieldName, int sessionId, boolean recreated) {
		this.valueName = valueName;
		this.fieldName = fieldName;
		this.context = context;
		bound = false;
		this.sessionId = sessionId;
		this.recreated = recreated;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void bind(String serviceName, ExtenderCallback callback) {
		this.callback = callback;
		Intent intent = new Intent("com.obrilio.android.intent.action.formsextender.BIND");
		intent.addCategory("com.obrilio.android.intent.intent.category.formsextender." + serviceName);
		intent.putExtra("extra_form_session", sessionId);
		intent.putExtra("extra_recreated", recreated);
		intent.setPackage(CharterSupport.resolvePackageName(context, context.getPackageName()));
		if (!context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE)) this.callback.onBindFailed();
		bound = true; // Let's do this blindly
	}

	public void unbind() {
		if (bound) {
			context.getApplicationContext().unbindService(connection);
			bound = false;
		}
	}

	public String getValue(FormView form) {
		String result = "";
		if (service != null) {
			try {
				result = service.requestValue(valueName, new ExtenderValueListener(this, form));
			} catch (RemoteException e) {
				Log.e(TAG, "Error while getvalue ", e);
			}
		} else {
			Log.e(TAG, "Cant get value: '" + valueName + "' for field: '" + fieldName + "' service is not bound");
		}
		return result;
	}

	public String getValueForField(FormView form) {
		String result = "";
		if (service != null) {
			try {
				// This sends the same request as getValue, but its listener refreshes the form
				// after every value, not only at the end.
				result = service.requestValue(valueName, new FieldValueListener(this, fieldName, form));
			} catch (RemoteException e) {
				Log.e(TAG, "Error while getvalue ", e);
			}
		} else {
			Log.e(TAG, "Cant get value: '" + valueName + "' for field: '" + fieldName + "' service is not bound");
		}
		return result;
	}
}
