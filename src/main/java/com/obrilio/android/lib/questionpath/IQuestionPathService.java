/*
 * Binder interface for listener registration plus integer-id lookups; QuestionPathServiceStub
 * implements the receiving side and QuestionPathServiceProxy the calling side across processes.
 */
package com.obrilio.android.lib.questionpath;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IQuestionPathService extends IInterface {
	public void registerListener(IQuestionPathServiceListener listener) throws RemoteException;

	public void unregisterListener(IQuestionPathServiceListener listener) throws RemoteException;

	public IBinder getBinder(int id) throws RemoteException;

	public boolean hasEntry(int id) throws RemoteException;
}
