/*
 * Receiving side of the service binder interface: a subclass implements the four methods, and
 * onTransact checks the interface token, reads the arguments, calls the method and writes the
 * reply. asInterface returns the object itself within the same process and a
 * QuestionPathServiceProxy otherwise. The reply layout and the transaction codes here must stay in
 * step with the proxy.
 */
package com.obrilio.android.lib.questionpath;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class QuestionPathServiceStub extends Binder implements IQuestionPathService {
	public QuestionPathServiceStub() {
		// Attaching this object under the descriptor lets same-process callers get it directly
		// from asInterface instead of going through a proxy.
		attachInterface(this, "com.obrilio.android.lib.questionpath.IQuestionPathService");
	}

	public static IQuestionPathService asInterface(IBinder obj) {
		if (obj == null) return null;

		IInterface iin = obj.queryLocalInterface("com.obrilio.android.lib.questionpath.IQuestionPathService");
		if (iin != null && iin instanceof IQuestionPathService) {
			return (IQuestionPathService) iin;
		} else {
			return new QuestionPathServiceProxy(obj);
		}
	}

	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
			// Answers the standard descriptor query without checking an interface token.
			case INTERFACE_TRANSACTION: {
				reply.writeString("com.obrilio.android.lib.questionpath.IQuestionPathService");
				return true;
			}
			case TRANSACTION_registerListener: {
				data.enforceInterface("com.obrilio.android.lib.questionpath.IQuestionPathService");
				IQuestionPathServiceListener _arg0;
				// For a listener in another process, asInterface builds a new proxy on each call.
				// The object that unregisterListener receives is therefore not the same instance
				// that registerListener received; only their underlying binders correspond.
				_arg0 = QuestionPathServiceListenerStub.asInterface(data.readStrongBinder());
				registerListener(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregisterListener: {
				data.enforceInterface("com.obrilio.android.lib.questionpath.IQuestionPathService");
				IQuestionPathServiceListener _arg0;
				_arg0 = QuestionPathServiceListenerStub.asInterface(data.readStrongBinder());
				unregisterListener(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getBinder: {
				data.enforceInterface("com.obrilio.android.lib.questionpath.IQuestionPathService");
				int _arg0;
				_arg0 = data.readInt();
				IBinder _result = getBinder(_arg0);
				// No-exception is written before the result because the proxy calls readException
				// before readStrongBinder.
				reply.writeNoException();
				reply.writeStrongBinder(_result);
				return true;
			}
			case TRANSACTION_hasEntry: {
				data.enforceInterface("com.obrilio.android.lib.questionpath.IQuestionPathService");
				int _arg0;
				_arg0 = data.readInt();
				boolean _result = hasEntry(_arg0);
				reply.writeNoException();
				// The boolean travels as 1 or 0; the proxy reads any non-zero value as true.
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
		}
		// Codes that are not recognized fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

	/**
	 * The proxy sends these exact constants, so renumbering one here changes which method a proxy
	 * call reaches.
	 */
	static final int TRANSACTION_registerListener = (IBinder.FIRST_CALL_TRANSACTION + 0);
	static final int TRANSACTION_unregisterListener = (IBinder.FIRST_CALL_TRANSACTION + 1);
	static final int TRANSACTION_getBinder = (IBinder.FIRST_CALL_TRANSACTION + 2);
	static final int TRANSACTION_hasEntry = (IBinder.FIRST_CALL_TRANSACTION + 3);

}
