package com.obrilio.android.lib.atxconnectivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.obrilio.android.lib.atxconnectivity.helper.BluetoothHelper;
import com.obrilio.android.lib.atxconnectivity.threads.AcceptThread;
import com.obrilio.android.lib.atxconnectivity.threads.ServerConnectedThread;
import com.obrilio.android.util.FileUtilities;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Activity to receive a file via bluetooth
 */
public class ServerATXActivity extends Activity{

	//Thread for connection (listening).
	private AcceptThread acceptThread;
	
	
	/////////Server ---- Client connection part
	private BluetoothAdapter bluetoothAdapter;//default adapter
	/**
	 * Request code that matches the enable-Bluetooth result in onActivityResult.
	 */
	protected static final int REQUEST_ENABLE_BT = 2;//unique number for identification.
	File receivedFile;
	
	//if receiving
	ServerConnectedThread receiveThread;
	private BluetoothSocket socket;
	private ProgressDialog waitingDialog;
	private ProgressDialog receivingDialog;
	private AlertDialog resultDialog;
	
	// Bluetooth execution states
	private static final int STATE_NONE = 0;       // The connection is closed
	/**
	 * Codes 1, 2 and 3 are used as plain numbers in handleState. Order matters: handleError treats
	 * any state below STATE_CONNECTED as still connecting.
	 */
	private static final int STATE_CONNECTED = 4;  // now connected to a remote device
	private static final int STATE_FILE_ACQUIRED = 5;
	private int state;
	private final ServerDialogListener buttonListener = new ServerDialogListener(this);
	// Boolean to discover if stop was requested by the user by pushing the cancel button
    private boolean stopRequested = false; 
    // If retry is pressed, afterwards result dialog should not be shown
    private boolean retryRequested = false;
	
	private int fileType;
	private String fileTypeName;
	private long maxFileSize;
	
	final Activity activity = this;
	
	/**
	 * Message type: Socket connected
	 */
	protected static final int MESSAGE_SOCKET_CONNECTED = 1;
	/**
	 * Message type: New state
	 */
	public static final int MESSAGE_STATE_CHANGE = 2;
	/**
	 * Message type: Progress update
	 */
	public static final int MESSAGE_PROGRESS_UPDATE = 4;
	/**
	 * Message type: Error
	 */
	public static final int MESSAGE_ERROR = 5;
	/**
	 * Message type: Canceled
	 */
	protected static final int MESSAGE_CANCELED = 6;
	
	/**
	 * UUID of the server.
	 */
	public static final UUID serverUuid = UUID.fromString("00009990-0000-1000-8000-00805F9B34FB");

	static final byte[] ackMessage = BluetoothHelper.intToBytes(-1);//ack_counter

	static final String LOGGING_TAG = "ServerATXActivity";

	/**
	 * Created on the thread that builds the activity, so messages from worker threads run there.
	 */
	private final ServerHandler messageHandler = new ServerHandler(this);

	
	/**
	 * onCreate for the app.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = this.getIntent();
		if (null==intent) {
			Log.e(LOGGING_TAG, "Intent extras not found");
			finishWithResult(1, "Activity not properly started", null);
		} else {
			fileTypeName = BluetoothHelper.trimAfterStar(intent.getStringExtra("extra_file_type"));
			// -1 when the caller gives no size limit; passed unchanged to the receiving thread.
			maxFileSize = intent.getIntExtra("extra_max_file_size", -1);
			
			// get default bluetooth adapter
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	    	
			// Either finishes with an error, asks the user to enable Bluetooth, or starts
			// listening at once.
			checkBluetooth();
		}	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Dismissing first keeps a resume from stacking a second dialog. A shown result keeps its
		// dialog, a running transfer gets its receiving dialog back, and otherwise the waiting
		// dialog is shown.
		dismissDialogs();
		if (null==resultDialog) {
			if (null!=receiveThread) receivingDialog.show();
			else showWaitingDialog();//start listening as server
		}
	}
	
	@Override
	protected void onPause() {
		dismissDialogs();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Listening and receiving end with the screen; as on cancel, the stop keeps the closed
		// sockets' errors from being handled.
		setStopRequested(true);
		stopThreads();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode){
	        case REQUEST_ENABLE_BT:
	            // Listening starts only on RESULT_OK; on refusal the activity stays open with no
	            // server and only logs.
	            if(resultCode == Activity.RESULT_OK){
	            	onBluetoothReady();
	            } else {
	            	Log.e(LOGGING_TAG, "Bluetooth not enabled");
	            }
	            break;
		}
	}
	
	/**
	 * Message from the handler.
	 * used for messages from bluetooth thread.
	 * @param message
	 * what
	 * 1 = Socket opened
	 * 2 = new State
	 * 4, message.arg1 = progress, message.obj = file
	 * 5, message.obj = error message
	 * 6 = canceled
	 */
	public void dispatchMessage(Message message) {
		
		switch (message.what) {
			case MESSAGE_SOCKET_CONNECTED:
				// obj must be the connected BluetoothSocket.
				BluetoothSocket socket = (BluetoothSocket) message.obj;
				onSocketConnected(socket, socket.getRemoteDevice());
				break;
			case MESSAGE_STATE_CHANGE:
				handleState(message.arg1, message.obj);
				break;

			case MESSAGE_PROGRESS_UPDATE:
				// Progress update
				updateProgress(null, null, message.arg1);
				// Kept so that cancel and connect errors can delete the partial file.
				receivedFile = (File)message.obj;
				break;
				
			case MESSAGE_ERROR:
				BluetoothHelper.log(LOGGING_TAG, "Error " + (String) message.obj + " reported");
				handleError((String) message.obj);
				break;
			
			case MESSAGE_CANCELED:
				// Finish the connection threads
		    	setStopRequested(true);
		    	if (null!=receivedFile) {
					FileUtilities.deleteFile(receivedFile.getAbsolutePath());
		    	}
				finishWithResult(1, getString(AtxStrings.error_canceled_by_user), null);
		    	break;
				
			default: Log.e(LOGGING_TAG, "Message not matched");
		}
	}


	/**
	 * Check if BT available
	 */
	public void checkBluetooth() {
		
		if (null==bluetoothAdapter) { // Check if device does not support Bluetooth
			finishWithResult(1, "No Bluetooth adapter found in your ATX", null);
		} 
		else if(!bluetoothAdapter.isEnabled()){ // if Bluetooth does not enabled
			// Request to enable Bluetooth on the ATX.
			BluetoothHelper.requestEnable(this, bluetoothAdapter);
			// will fire onActivityResult(int, int, Intent)
		} 
		else {
			// Bluetooth is enabled - continue
			onBluetoothReady();
		}
	}
	
	/**
	 * Called when Bluetooth is ready to use.
	 * start listening.
	 */
	public void onBluetoothReady() {
		if(null==bluetoothAdapter) {
			Log.e(LOGGING_TAG, "No bluetooth adapter available. Server not started.");
		} else {
			// The adapter is renamed before the accept thread starts listening.
			BluetoothHelper.setAtxName(bluetoothAdapter);
			startAccepting();
		}
	}

	/**
	 * Start the thread accepting incoming connections
	 */
	public void startAccepting() {
		// Old threads are stopped first so only one accept thread listens; this runs again on each
		// return to STATE_NONE.
		stopThreads();
		acceptThread = new AcceptThread(activity, bluetoothAdapter, messageHandler);
		acceptThread.start();
	}
	
	/**
	 * Stop all receiving threads if they have been initialised
	 */
	public void stopThreads() {
		// Stop receiving threads
		if (receiveThread!=null){
			receiveThread.closeConnections();
			receiveThread = null;
		}
		// Stop accepting thread
		if (acceptThread!=null){
			acceptThread.cancel();
			acceptThread = null;
		}
	}
	
	/**
	 * The state is stored before acting on it. In states 2 and 3, obj must be an Integer type and
	 * a String name; other types throw ClassCastException.
	 */
	private void handleState(int newState, Object obj) {
		setState(newState); // Set state
		switch (newState) {
		case STATE_NONE:
			// Returning to none restarts listening, so a new client can connect.
			onBluetoothReady();//start listening if back to none.
			break;
		case 1:
		case STATE_CONNECTED:
			// do nothing
			break;
		case 2:
			fileType = (Integer)obj;
			break;
		case 3:
			fileTypeName = (String)obj;
			break;
		case STATE_FILE_ACQUIRED:
			// File acquired
			File inputFile = (File)obj;
			File outputFile = null;
			try {
				// A failed copy either throws or returns null; both delete the received file and
				// finish with an error.
				outputFile = BluetoothHelper.copyFileToStorage(inputFile, fileType);
			} catch (IOException e) {
				Log.e(LOGGING_TAG, "Error copying file " + e.toString());
			}
			if (null==outputFile) {
				FileUtilities.deleteFile(inputFile.getAbsolutePath());
				finishWithResult(1, activity.getString(AtxStrings.error_creating_file), null);
			} else {
				finishWithResult(0, null, outputFile);
			}
			break;
			
		default: 	Log.e(LOGGING_TAG, "Unknown state");
		break;
		}
	}

	/**
	 * Set the current state of the app
	 */
	private void setState(int newState) {
		this.state = newState;
	}

	/**
	 * Uses the socket saved by onSocketConnected and the type values from earlier state messages;
	 * receivedFile may still be null here.
	 */
	private void startReceiving() {
		
		// setup new connect thread
		receiveThread = new ServerConnectedThread(messageHandler, socket, receivedFile, fileType, maxFileSize, fileTypeName);
		receiveThread.start();
		
		try {
			// The pause runs on the thread handling the message and holds it for one second.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			String hi = e.getMessage();
			Log.e(LOGGING_TAG, "Interrupted" + hi);
		}
	}
	
	/**
	 * Exception occurred
	 * @param message
	 */
	public void handleError(String message) {
		// If stop requested exception is because file is closed by close() - Don't react
    	if (!isStopRequested()){
    		
	    	// If error occurred after a file transfer has started
        	BluetoothHelper.log(LOGGING_TAG, "Error in server! " + message);
        	// During a transfer: wait 5 s, then poll every 5 s until the adapter is on, at most 11
        	// polls, so up to 60 s on a thread of its own, then listen again on the handler thread
        	// unless a stop was requested meanwhile.
        	if (state == STATE_CONNECTED) {
        		new Thread(new Runnable() {
        			@Override
        			public void run() {
		        		BluetoothHelper.log(LOGGING_TAG, "SLEEP");
		        		try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							Log.e(LOGGING_TAG, "Error", e);
						}
		        		BluetoothHelper.log(LOGGING_TAG, "CONTINUING");
		        		// wait for the adapter to be on again, then start listening again.
        		
		        		BluetoothHelper.log(LOGGING_TAG, "state1= " + bluetoothAdapter.getState());
		        		int tries = 0;
		        		while (null!=bluetoothAdapter &&
		        				bluetoothAdapter.getState()!= BluetoothAdapter.STATE_ON){
		        			BluetoothHelper.log(LOGGING_TAG, "state2= " + bluetoothAdapter.getState());
		        			try {
		    					Thread.sleep(5000);
		    				} catch (InterruptedException e) {
		    					Log.e(LOGGING_TAG, "Error", e);
		    				}
		        			tries++;
		        			if(tries > 10)break;
		        		}//end while
		        		BluetoothHelper.log(LOGGING_TAG, "state2= " + bluetoothAdapter.getState());
		        		if (!isStopRequested()) {
		        			messageHandler.obtainMessage(MESSAGE_STATE_CHANGE, STATE_NONE, 0).sendToTarget();
		        		}
        			}
        		}).start();
        	} //end if the message is during the receive.
        	else if (state < STATE_CONNECTED){
        		// If the message is during the connecting.
	        	if (receivedFile!=null) FileUtilities.deleteFile(receivedFile.getAbsolutePath());
	        	// Errors while connecting (states 0 to 3) delete any partial file and finish; in
	        	// state 5 neither branch runs.
	        	finishWithResult(1, message, null);
	        }
    	}
    	// The retry flag is cleared after every error, even when a stop was requested.
    	if (isRetryRequested()) {
        	setRetryRequested(false);
        }
	}
	
	/**
	 * Finish with a result (0 = file received, 1 = error)
	 */
	void finishWithResult(int resultCode, String message, File file) {
		//terminate threads if still running:
		if (receiveThread != null) receiveThread.closeConnections();
		// Does not finish yet: the OK button of the result dialog calls setResultAndFinish.
		if (acceptThread != null) acceptThread.cancel();
		//close currently running dialogs.
		dismissDialogs();
		
		// show result dialog:
		showResultDialog(resultCode, message, file);
		
	}
	
	/**
	 * Set result and finish Activity
	 */
	private void setResultAndFinish(int resultCode, File file) {
    	// Code 0 returns RESULT_OK with the file URI under extra_result_uri. Code 1 returns
    	// RESULT_CANCELED. Any other code finishes without setting a result.
    	Intent data = new Intent();
    	switch (resultCode) {
    	case 0:
    		// file must be non-null for code 0.
    		data.putExtra("extra_result_uri", Uri.fromFile(file).toString());
			setResult(RESULT_OK, data);
			break;
    	case 1:
    		setResult(RESULT_CANCELED, data);
    		break;
    	default:
    		Log.w(LOGGING_TAG, "Result not matched. Caller not informed.");
		}
    	// Exit this activity
		finish();
    }

	/**
	 * Show dialog for waiting for file
	 */
	private void showWaitingDialog() {
		if (null==bluetoothAdapter) { // At all not found any of the devices
			Log.e(LOGGING_TAG, "Cannot show waiting for file dialog. No Bluetooth adapter available");
		} else {
			String title = activity.getString(AtxStrings.title_connection_opened, bluetoothAdapter.getName());
			String message = activity.getString(AtxStrings.message_listening_incoming, bluetoothAdapter.getName());
			
			waitingDialog = new ProgressDialog(activity);
			waitingDialog.setTitle(title);
			waitingDialog.setMessage(message);
			waitingDialog.setIndeterminate(true);
			waitingDialog.setCancelable(true);
			// The visible button is offered only when the adapter is not already discoverable.
			if (BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE!=bluetoothAdapter.getScanMode())
				waitingDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(AtxStrings.text_button_visible), buttonListener);
			waitingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(AtxStrings.text_button_cancel), buttonListener);
	
			waitingDialog.show();
		}
	}
	
	/**
	 * Show progress dialog while receiving file
	 */
	private void showReceivingDialog() {
		if (null!=waitingDialog && waitingDialog.isShowing()) waitingDialog.dismiss();
		
		receivingDialog = new ProgressDialog(activity);
		receivingDialog.setIndeterminate(false);
		receivingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Needs the socket set; onSocketConnected saves it before calling this.
		receivingDialog.setTitle(String.format(activity.getString(AtxStrings.title_connected), socket.getRemoteDevice().getName()));
		receivingDialog.setMessage(activity.getString(AtxStrings.message_receiving_file));
		receivingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(AtxStrings.text_button_cancel), buttonListener);
		
		receivingDialog.show();
	}
	
	/**
	 * Update progress dialog
	 */
	private void updateProgressDialog(String messageTitle, String messageText, int progress) {
		// dispatchMessage always passes null title and text, so normally only the progress
		// changes.
		if (null!=messageTitle) receivingDialog.setTitle(messageTitle);
		if (null!=messageText) receivingDialog.setMessage(messageText);
		if (receivingDialog!=null) receivingDialog.setProgress(progress);
	}
	
	/**
	 * Dismiss the progress dialogs
	 */
	private void dismissDialogs() {
		if (null!=waitingDialog && waitingDialog.isShowing()) waitingDialog.dismiss();
		if (null!=receivingDialog && receivingDialog.isShowing()) receivingDialog.dismiss();
	}
	
	/**
	 * Show dialog with the result
	 */
	private void showResultDialog(final int resultCode, String message, final File file) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		switch (resultCode) {
		case 0:
			builder.setTitle(activity.getString(AtxStrings.file_received));
			builder.setMessage(activity.getString(AtxStrings.file_received));
			break;
		case 1:
			builder.setTitle(activity.getString(AtxStrings.title_error));
			builder.setMessage(message);
			break;
		default:
			Log.e(LOGGING_TAG, "Result code not matched");
		}
		// Not cancelable, so the only way out is the OK button, the one path that sets the result.
		builder.setCancelable(false);
		builder.setNegativeButton(activity.getString(AtxStrings.text_button_ok), new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int whichButton){
     	   			setResultAndFinish(resultCode, file);
               }
        });
		resultDialog = builder.show();
	}
	
	/**
	 * Set stop requested boolean
	 * @param stopRequested True if stop has been requested by the user
	 */
	void setStopRequested(boolean stopRequested){
		this.stopRequested = stopRequested;
	}
	
	/**
	 * Check if stop is requested
	 * @return True if stop requested by the user
	 */
	private boolean isStopRequested(){
		return this.stopRequested;
	}
	
	/**
	 * Set retry requested boolean
	 * @param retryRequested True if retry is requested by the user
	 */
	final void setRetryRequested(boolean retryRequested){
		this.retryRequested = retryRequested;
	}
	
	/**
	 * Check if retry is requested
	 * @return True if retry requested by the user
	 */
	private boolean isRetryRequested(){
		return this.retryRequested;
	}
	
	/**
	 * Socket connected (server side)
	 */
	public void onSocketConnected(BluetoothSocket socket, BluetoothDevice device) {
		// Save socket
		this.socket = socket;
		// Show receiving progress dialog
		showReceivingDialog();
		
		// Start receiving thread
		startReceiving();
	}
	
	/**
	 * Update progress
	 */
	public void updateProgress(String messageTitle, String messageText, int progress) {
		updateProgressDialog(messageTitle, messageText, progress);
	}
}
