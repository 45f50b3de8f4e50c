/*
 * Client-side IQuestionPathService that QuestionPathServiceStub.asInterface returns when the
 * service binder belongs to another process. Each method writes the interface token and its
 * arguments into a Parcel, then makes a blocking transact with the stub's code for that method.
 * Finally it reads back any exception and the result, in the order the stub writes them.
 */
package com.obrilio.android.lib.questionpath;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class QuestionPathServiceProxy implements IQuestionPathService {
	QuestionPathServiceProxy(IBinder remote) {
		mRemote = remote;
	}

	public IBinder asBinder() {
		return mRemote;
	}

	@Override
	public void registerListener(IQuestionPathServiceListener listener) throws RemoteException {
		// Parcels come from a pool; the finally block recycles both of them even when transact or
		// readException throws.
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.obrilio.android.lib.questionpath.IQuestionPathService");
			// A null listener is sent as a null binder, which the stub's asInterface turns back
			// into null.
			_data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
			// Flags 0 make this a two-way call, so it blocks until the service has run
			// registerListener and replied.
			mRemote.transact(QuestionPathServiceStub.TRANSACTION_registerListener, _data, _reply, 0);
			// readException rethrows an exception that the service wrote into the reply, so remote
			// failures surface to this caller.
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void unregisterListener(IQuestionPathServiceListener listener) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.obrilio.android.lib.questionpath.IQuestionPathService");
			_data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
			mRemote.transact(QuestionPathServiceStub.TRANSACTION_unregisterListener, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public IBinder getBinder(int id) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		IBinder _result;
		try {
			_data.writeInterfaceToken("com.obrilio.android.lib.questionpath.IQuestionPathService");
			_data.writeInt(id);
			mRemote.transact(QuestionPathServiceStub.TRANSACTION_getBinder, _data, _reply, 0);
			_reply.readException();
			// The binder is read only after readException, matching the stub, which writes
			// no-exception before the result.
			_result = _reply.readStrongBinder();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public boolean hasEntry(int id) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		boolean _result;
		try {
			_data.writeInterfaceToken("com.obrilio.android.lib.questionpath.IQuestionPathService");
			_data.writeInt(id);
			mRemote.transact(QuestionPathServiceStub.TRANSACTION_hasEntry, _data, _reply, 0);
			_reply.readException();
			// The stub encodes the boolean as 1 or 0; any non-zero value reads as true.
			_result = (0 != _reply.readInt());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	/**
	 * Binder of the remote service; every call goes through it, and asBinder exposes it.
	 */
	private IBinder mRemote;
}
