/*
 * Binder callback interface for reporting progress, text messages, item state changes, completion
 * and cancellation; QuestionPathServiceListenerStub unpacks incoming calls into these methods.
 */
package com.obrilio.android.lib.questionpath;

import android.os.IInterface;
import android.os.RemoteException;

public interface IQuestionPathServiceListener extends IInterface {
	public void onProgress(int id) throws RemoteException;

	public void onMessage(String text) throws RemoteException;

	public void onItemChanged(String id, String state) throws RemoteException;

	public void onFinished() throws RemoteException;

	public void onCancelled() throws RemoteException;
}
