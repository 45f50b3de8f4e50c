/*
 * Receiving side of the listener binder interface: a subclass implements the five callbacks, and
 * onTransact unpacks each incoming Parcel and calls the matching method. asInterface returns the
 * local object when the binder lives in this process. Otherwise it wraps the binder in a proxy, so
 * callers use the same interface either way.
 */
package com.obrilio.android.lib.questionpath;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class QuestionPathServiceListenerStub extends Binder implements IQuestionPathServiceListener {
	public QuestionPathServiceListenerStub() {
		// Registering this object under the descriptor makes queryLocalInterface on it return the
		// object itself, which lets asInterface skip the proxy within the same process.
		attachInterface(this, "com.obrilio.android.lib.questionpath.IQuestionPathServiceListener");
	}

	public static IQuestionPathServiceListener asInterface(IBinder obj) {
		if (obj == null) return null;

		// queryLocalInterface returns null for a binder owned by another process, which leads to
		// the proxy branch. asInterface creates a new proxy on each call.
		IInterface iin = obj.queryLocalInterface("com.obrilio.android.lib.questionpath.IQuestionPathServiceListener");
		if (iin != null && iin instanceof IQuestionPathServiceListener) {
			return (IQuestionPathServiceListener) iin;
		} else {
			return new QuestionPathServiceListenerProxy(obj);
		}
	}

	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
			// Answers the standard descriptor query, which needs no interface token check.
			case INTERFACE_TRANSACTION: {
				reply.writeString("com.obrilio.android.lib.questionpath.IQuestionPathServiceListener");
				return true;
			}
			case TRANSACTION_onProgress: {
				// enforceInterface throws SecurityException unless the sender wrote this same
				// descriptor as its interface token first.
				data.enforceInterface("com.obrilio.android.lib.questionpath.IQuestionPathServiceListener");
				int _arg0;
				_arg0 = data.readInt();
				onProgress(_arg0);
				// Writing no-exception before returning lets the caller's readException complete
				// normally.
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onMessage: {
				data.enforceInterface("com.obrilio.android.lib.questionpath.IQuestionPathServiceListener");
				String _arg0;
				_arg0 = data.readString();
				onMessage(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onItemChanged: {
				data.enforceInterface("com.obrilio.android.lib.questionpath.IQuestionPathServiceListener");
				String _arg0;
				_arg0 = data.readString();
				String _arg1;
				_arg1 = data.readString();
				onItemChanged(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onFinished: {
				data.enforceInterface("com.obrilio.android.lib.questionpath.IQuestionPathServiceListener");
				onFinished();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onCancelled: {
				data.enforceInterface("com.obrilio.android.lib.questionpath.IQuestionPathServiceListener");
				onCancelled();
				reply.writeNoException();
				return true;
			}
		}
		// Codes that are not recognized fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

	/**
	 * These codes do not follow the interface's declaration order: onItemChanged is
	 * FIRST_CALL_TRANSACTION + 0 and onProgress is + 4. The sending side must write exactly these
	 * values, or calls reach the wrong method.
	 */
	static final int TRANSACTION_onProgress = (IBinder.FIRST_CALL_TRANSACTION + 4);
	static final int TRANSACTION_onMessage = (IBinder.FIRST_CALL_TRANSACTION + 3);
	static final int TRANSACTION_onItemChanged = (IBinder.FIRST_CALL_TRANSACTION + 0);
	static final int TRANSACTION_onFinished = (IBinder.FIRST_CALL_TRANSACTION + 1);
	static final int TRANSACTION_onCancelled = (IBinder.FIRST_CALL_TRANSACTION + 2);

}
