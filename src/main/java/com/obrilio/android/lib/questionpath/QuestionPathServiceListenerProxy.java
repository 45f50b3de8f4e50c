/*
 * Turns each listener callback into a synchronous Binder transaction on the remote object given at
 * construction. Each method obtains a request parcel and a reply parcel. It writes the interface
 * token and then its arguments, and calls transact with flags 0. It then lets readException
 * rethrow any failure reported by the far side, and recycles both parcels in finally, so they go
 * back to the pool even when transact throws.
 */
package com.obrilio.android.lib.questionpath;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IQuestionPathServiceListener. Every call writes the token and arguments in the
 * order the stub reads them.
 */
class QuestionPathServiceListenerProxy implements IQuestionPathServiceListener {
	QuestionPathServiceListenerProxy(IBinder remote) {
		mRemote = remote;
	}

	public IBinder asBinder() {
		return mRemote;
	}

	@Override
	public void onProgress(int id) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			// The token goes first, ahead of every argument, because the receiving side reads it
			// before anything else in the parcel.
			_data.writeInterfaceToken("com.obrilio.android.lib.questionpath.IQuestionPathServiceListener");
			_data.writeInt(id);
			// Flags 0 makes this a two-way call, so the calling thread blocks until the other side
			// has written the reply.
			mRemote.transact(QuestionPathServiceListenerStub.TRANSACTION_onProgress, _data, _reply, 0);
			// Rethrows an exception the remote side wrote into the reply; if there is none, the
			// call simply returns.
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void onMessage(String text) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.obrilio.android.lib.questionpath.IQuestionPathServiceListener");
			_data.writeString(text);
			mRemote.transact(QuestionPathServiceListenerStub.TRANSACTION_onMessage, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void onItemChanged(String id, String state) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.obrilio.android.lib.questionpath.IQuestionPathServiceListener");
			_data.writeString(id);
			// The id is written before the state, and that order must hold, because swapping the
			// two writes would hand each string to the other parameter on the far side.
			_data.writeString(state);
			mRemote.transact(QuestionPathServiceListenerStub.TRANSACTION_onItemChanged, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void onFinished() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.obrilio.android.lib.questionpath.IQuestionPathServiceListener");
			// No arguments follow the token, so the transaction code alone tells the receiver
			// which callback is meant, as in onCancelled.
			mRemote.transact(QuestionPathServiceListenerStub.TRANSACTION_onFinished, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void onCancelled() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.obrilio.android.lib.questionpath.IQuestionPathServiceListener");
			mRemote.transact(QuestionPathServiceListenerStub.TRANSACTION_onCancelled, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	/**
	 * Assigned only in the constructor, and asBinder returns it unchanged.
	 */
	private IBinder mRemote;
}
