package com.obrilio.android.lib.messaging.providers;

import android.content.Context;

/**
 * This class encapsulates the same functionalities as {@link StoreMessageTask}, but with specific
 * cases to store Setting Messages.
 */
public final class StoreSettingMessageTask {
	
	private static final String TAG = "StoreSettingMessageTask";
	
	private StoreSettingMessageTask() throws InstantiationException{
		throw new InstantiationException("Instances of this type can not be created.");
	}
	
	/**
	 * {@code deviceId} is needed to create a reply to definition for the System Message
	 * the device should send to the server. The message is stored synchronously.
	 * 
	 * The {@code msgToStore} is expected to be encoded already!
	 * 
	 * @param context
	 * @param msgToStore
	 * @param deviceId 
	 * @param connectionId
	 */
	public static void storeSettingMessageTaskSync(Context context, DeviceBlockMessage msgToStore, String deviceId, int connectionId) {
		// Marks the message as a reply to deviceId and connectionId, stores it blocking, then
		// triggers sending.
		Message msg = new Message(msgToStore);
		msg.replyTo(deviceId, connectionId);
		StoreMessageHelper.executeSync(context, msg);
	}
	
	
	/**
	 * Stores the message synchronously.
	 * @param context
	 * @param msgToStore
	 * @return The generated message id
	 */	
	public static int storeSettingMessageTaskSync(Context context, DeviceBlockMessage msgToStore){
		// The id is read only after executeSync returns, once the store has run.
		Message msg = new Message(msgToStore);
		StoreMessageHelper.executeSync(context, msg);
		return msg.getId();
	}
	
	/**
	 * {@code deviceId} is needed to create a reply to definition for the System Message
	 * the device should send to the server. The message is stored asynchronously.
	 * 
	 * The {@code msgToStore} is expected to be encoded already!
	 * 
	 * @param context
	 * @param msgToStore
	 * @param deviceId 
	 * @param connectionId
	 */
	public static void storeSettingMessageTask(Context context, DeviceBlockMessage msgToStore, String deviceId, int connectionId) {
		// Asynchronous, so this must be called on the main thread.
		Message msg = new Message(msgToStore);
		msg.replyTo(deviceId, connectionId);
		new StoreMessageTask(context, null).execute(msg);
	}

	/**
	 * The {@code msgToStore} is expected to be encoded already!
	 * @param context
	 * @param msgToStore
	 */
	public static void storeSettingMessageTask(Context context, DeviceBlockMessage msgToStore) {
		// Same as above, but without a reply target.
		Message msg = new Message(msgToStore);
		new StoreMessageTask(context, null).execute(msg);
	}
	
	/**
	 * {@code msgsToStore} are expected to be encoded already!
	 * @param context
	 * @param deviceId
	 * @param connectionId
	 * @param msgsToStore
	 */
	public static void storeSettingMessageTask(Context context, String deviceId, int connectionId, DeviceBlockMessage... msgsToStore){
		// Every message gets the same reply target and all are stored in one task, so sending is
		// triggered once, after the last one.
		Message[] store = new Message[msgsToStore.length];
		for (int i=0;i<msgsToStore.length;i++){
			store[i] = new Message(msgsToStore[i]);
			store[i].replyTo(deviceId, connectionId);
		}
		new StoreMessageTask(context, null).execute(store);
	}
	
	/**
	 * {@code msgsToStore} are expected to be encoded already!
	 * @param context
	 * @param deviceId
	 * @param connectionId
	 * @param msgsToStore
	 */
	public static void storeSettingMessages(Context context, String deviceId, int connectionId, DeviceBlockMessage... msgsToStore){
		// Blocking variant of the method above, with one send after all messages are stored.
		Message[] store = new Message[msgsToStore.length];
		for (int i=0;i<msgsToStore.length;i++){
			store[i] = new Message(msgsToStore[i]);
			store[i].replyTo(deviceId, connectionId);
		}
		StoreMessageHelper.executeSync(context, store);
	}

	
	/**
	 * Creates a {@link WriteConfirmationMessage} instance and stores it. The call to <code>Store</code>,
	 * as same as {@link StoreMessageTask} will be an ASync call
	 * @param context
	 * @param deviceId
	 * @param connectionId
	 */
	public static void storeWriteConfirmationMessageTask(Context context, String deviceId, int connectionId) {
		// Asynchronous, so this must be called on the main thread.
		Message msg = new WriteConfirmationMessage(deviceId, connectionId);
		new StoreMessageTask(context, null).execute(msg);
	}
	
	/**
	 * Same as {@link #storeWriteConfirmationMessageTask(Context, String, int) }, but executed synchronously
	 * @param context
	 * @param deviceId
	 * @param connectionId
	 */
	public static void storeWriteConfirmationMessage(Context context, String deviceId, int connectionId) {
		// Blocks the caller until the confirmation is stored and sending has been triggered.
		Message msg = new WriteConfirmationMessage(deviceId, connectionId);
		StoreMessageHelper.executeSync(context, msg);
	}
}
