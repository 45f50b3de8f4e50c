/*
 * Listens once for an incoming RFCOMM connection on a server socket registered under
 * ServerATXActivity.serverUuid, blocking in accept() on its own thread. Results go to the Handler:
 * message 1 with the connected BluetoothSocket on success, and message 5 with a string resource on
 * failure. The server socket is closed after the first accepted client, so each thread takes at
 * most one connection. cancel() may run on another thread; closing the server socket there makes a
 * pending accept() throw, and run() then ends with the listening error.
 */
package com.obrilio.android.lib.atxconnectivity.threads;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.obrilio.android.lib.atxconnectivity.R;
import com.obrilio.android.lib.atxconnectivity.ServerATXActivity;
import com.obrilio.android.lib.atxconnectivity.helper.BluetoothHelper;

import java.io.IOException;

// This thread runs while listening for incoming connections. It behaves
// like a server-side client. It runs until a connection is accepted
// (or until cancelled).
public class AcceptThread extends Thread {

    private final BluetoothAdapter adapter;
    private BluetoothSocket socket;
    private final Context context;
    private final Handler handler;
    // The local server socket
    private BluetoothServerSocket serverSocket;

    /**
     * The context supplies the error strings, and the handler is the only channel back to the
     * caller.
     */
    public AcceptThread(Context context, BluetoothAdapter adapter, Handler handler) {
        this.adapter = adapter;
        socket = null;
        this.context = context;
        this.handler = handler;
        serverSocket = null;
    }

    @Override
    public void run() {
        try {
            BluetoothHelper.log("AcceptThread", "Creating server socket ");
            serverSocket = adapter.listenUsingRfcommWithServiceRecord("ServerATXActivity", ServerATXActivity.serverUuid);
            BluetoothHelper.log("AcceptThread", "Created server socket ");
        } catch (IOException e) {
            Log.e("AcceptThread", "Exception creating server socket!", e);
            // Could not create the RF channel, report error (5) and finish work
            handler.obtainMessage(5, context.getString(R.string.error_creating_RF_channel)).sendToTarget();
            cancel();
            return;
        } catch (SecurityException e) {
            Log.e("AcceptThread", "Security exception", e);
            handler.obtainMessage(5, context.getString(R.string.error_creating_RF_channel)).sendToTarget();
            cancel();
            return;
        }

        BluetoothHelper.log("AcceptThread", "Waiting for incoming connections");
        try {
            // This is a blocking call and will only return on a
            // successful connection or an exception
            BluetoothServerSocket listener;
            // The server socket is read under the same lock that closeServerSocket holds. A cancel
            // that already ran is then seen as null, and the run reports the listening error
            // instead of calling accept() on a closed socket.
            synchronized (this) {
                listener = serverSocket;
            }
            if (listener == null) {
                throw new IOException("Listening cancelled");
            }
            // Blocks until a client connects. A close from another thread makes this throw, which
            // leads to the catch below.
            socket = listener.accept();
            BluetoothHelper.log("AcceptThread", "Connection accepted");
            // Only the listener is closed, so the accepted socket stays open and no further client
            // is accepted.
            closeServerSocket();

            // Connection accepted, send socket (1)
            handler.obtainMessage(1, socket).sendToTarget();
        } catch (IOException e) {
            Log.e("AcceptThread", "Exception listening!");
            handler.obtainMessage(5, context.getString(R.string.error_listening)).sendToTarget();
            closeServerSocket();
        }
    }

    /**
     * This also closes the accepted socket when one exists, including a socket already handed to
     * the Handler.
     */
    public void cancel() {
        BluetoothHelper.log("AcceptThread", "Canceling Listening...");
        closeSocket();
        closeServerSocket();
    }

    private void closeSocket() {

        if (socket != null) {
            try {
                socket.close();
                socket = null;
                BluetoothHelper.log("AcceptThread", "Closed bluetooth socket");
            } catch (IOException e) {
                Log.e("AcceptThread", "Exception!", e);
            }
        }
    }

    private synchronized void closeServerSocket() {

        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                Log.e("AcceptThread", "Error closing server socket!");
            }
            // The field is cleared even when close() fails, so a repeated call only logs.
            serverSocket = null;
            BluetoothHelper.log("AcceptThread", "Server socket closed");
        } else {
            BluetoothHelper.log("AcceptThread", "Unable to close server socket. It was already closed");
        }
    }
}
