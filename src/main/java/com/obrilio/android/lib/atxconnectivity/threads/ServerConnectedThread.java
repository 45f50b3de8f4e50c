/*
 * Receives one file over a connected Bluetooth socket: a 4-byte transaction ID, then a type
 * string, then a 4-byte size, then the file bytes. run() reads up to 1024 bytes at a time, and
 * handleData routes each read by the state field, so each header field is expected in a read of
 * its own. Each header is checked against the expected ID, type and maximum size and answered
 * before the state advances. A rejection moves to state 0, where later reads are only logged. Data
 * are appended to a temp file whose existing length is the resume point.
 */
package com.obrilio.android.lib.atxconnectivity.threads;

import android.bluetooth.BluetoothSocket;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.obrilio.android.lib.atxconnectivity.helper.BluetoothHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

// This thread runs during a connection with a remote device.
// It handles all incoming and outgoing transmissions.
// States: 0 invalid, 1 waiting transaction ID, 2 waiting type, 3 waiting size,
// 4 receiving data, 5 finished.
public class ServerConnectedThread extends Thread {

    private final Handler handler;
    /**
     * -1 means no limit. Otherwise the size must be strictly smaller: with 1000, a size of 999
     * passes and 1000 is rejected.
     */
    private final long maxFileSize;
    private final String expectedType;
    private final BluetoothSocket socket;
    private FileOutputStream tempFileStream;
    private BufferedOutputStream bufferedStream;
    private InputStream inputStream;
    private OutputStream outputStream;
    private int state;
    private int transactionId;
    /**
     * Volatile so that a change made by closeConnections on another thread is seen by write() and
     * by this thread.
     */
    private volatile boolean connected = false;
    private File tempFile;
    /**
     * 0 accepts any transaction ID. Once an ID is accepted, this holds that ID.
     */
    private int expectedTransactionId;
    private String fileType;
    private int fileSize;
    /**
     * Counts every byte in the temp file, including bytes left by an earlier attempt, so offsets
     * and progress cover the whole file.
     */
    private int bytesReceived;
    private int progress;

    /**
     * If the socket streams cannot be obtained, inputStream stays null and run() returns at once
     * without any error message. Message 2 for state 1 is sent from the constructing thread before
     * run() starts.
     */
    public ServerConnectedThread(Handler handler, BluetoothSocket socket, File temp, int expectedId, long maxSize,
                                 String type) {
        this.handler = handler;
        this.socket = socket;
        inputStream = null;
        outputStream = null;
        connected = true;
        try {
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
        } catch (IOException e) {
            Log.e("ServerConnectedThread", "Exception!", e);
        }
        state = 1;
        expectedTransactionId = expectedId;
        maxFileSize = maxSize;
        expectedType = type;
        bytesReceived = 0;
        if (temp != null) {
            bytesReceived = (int) temp.length();
        }
        updateState(1, null);
        BluetoothHelper.log("ServerConnectedThread", "Server listening for: \nTransaction ID = " + expectedTransactionId +
                "\nFile type = " + expectedType + "\nFile size max = " + maxFileSize);
        BluetoothHelper.log("ServerConnectedThread", "Server temp file is " + bytesReceived + " bytes");
        this.tempFile = temp;
    }

    @Override
    public void run() {
        // Keep listening to the InputStream while connected
        while (true) {
            // A fresh zero-filled buffer on each pass means that, if a read of an integer field is
            // short, bytesToInt sees zeros in the unread positions.
            byte[] buffer = new byte[1024];  // buffer store for the stream
            int bytes = 0; // bytes returned from read()
            if (inputStream == null) {
                return;
            }
            try {
                // Read from the InputStream
                bytes = inputStream.read(buffer);

                // Process the obtained bytes
                handleData(buffer, bytes);
            } catch (IOException e) {
                // After state 5 the file is complete, so a read failure at that point, such as the
                // peer closing, is not reported as an error.
                if (state != 5) {
                    Log.e("ServerConnectedThread", "Server: exception reading: " + e);
                    // Message 5: error
                    handler.sendMessageAtFrontOfQueue(handler.obtainMessage(5, "Disconnected"));
                }
                connected = false;
                break;
            }
        }
    }

    /**
     * Bytes are sent only while connected. A failed write puts message 5 at the front of the queue
     * and clears connected, so later writes are dropped, and callers get no return value to detect
     * this.
     */
    public void write(byte[] bytes) {
        if (connected) {
            try {
                outputStream.write(bytes);
                outputStream.flush();
            } catch (IOException e) {
                Log.e("ServerConnectedThread", "Server: exception writing: " + e);
                handler.sendMessageAtFrontOfQueue(handler.obtainMessage(5, "Disconnected"));
                connected = false;
            }
        }
    }

    /* Call this from the main activity to shutdown the connection */
    public void closeConnections() {
        // Clearing connected first stops write() from sending during shutdown. The buffered stream
        // is closed before the file stream so its pending bytes reach the file. Nulling
        // inputStream makes run() return at its null check; a read blocked on the socket throws
        // once the stream closes.
        connected = false;
        // Flush and close buffered file output stream
        if (bufferedStream != null) {
            try {
                bufferedStream.close();
            } catch (IOException e) {
                Log.e("ServerConnectedThread", "Exception closing buffered file output stream");
            }
        }

        // Close file output stream
        if (tempFileStream != null) {
            try {
                tempFileStream.close();
            } catch (IOException e) {
                Log.e("ServerConnectedThread", "Exception closing file output stream");
            }
        }

        BluetoothHelper.log("ServerConnectedThread", "Closing server connections...");
        // Close input stream
        if (inputStream != null) {
            try {
                inputStream.close();
                inputStream = null;
                BluetoothHelper.log("ServerConnectedThread", "Closed server input stream");
            } catch (IOException e) {
                Log.e("ServerConnectedThread", "Exception!", e);
            }
        }

        // Close output stream
        if (outputStream != null) {
            try {
                outputStream.close();
                outputStream = null;
                BluetoothHelper.log("ServerConnectedThread", "Closed server output stream");
            } catch (IOException e) {
                Log.e("ServerConnectedThread", "Exception!", e);
            }
        }

        // Close socket
        if (socket != null) {
            try {
                socket.close();
                BluetoothHelper.log("ServerConnectedThread", "Closed bluetooth socket by server");
            } catch (IOException e2) {
                Log.e("ServerConnectedThread", "close() of connect socket failed", e2);
            }
        }
    }

    private void setState(int state) {

        this.state = state;
        BluetoothHelper.log("ServerConnectedThread", "New state: " + state);
    }

    private void updateState(int newState, Object data) {

        setState(newState);

        // Message 2: state update
        if (newState <= 5) {
            // Message 2 carries the new state in arg1 and, in obj, the accepted ID, type, size or
            // finished file. States 0 and 1 carry null.
            handler.obtainMessage(2, newState, -1, data).sendToTarget();
        }

    }

    private void handleData(byte[] buffer, int bytes) {

        switch (state) {
            case 1:
                handleTransactionId(buffer);
                break;

            case 2:
                handleType(buffer, bytes);
                break;

            case 3:
                handleSize(buffer);
                break;

            case 4:
                // In state 4, any read whose first four bytes form the int -1 is taken as the
                // client's cancel, even if those bytes are file data. The connection is then
                // closed and message 6 jumps the queue.
                if (!isCancelCommand(buffer)) {
                    writeData(buffer, bytes);
                } else {
                    BluetoothHelper.log("ServerConnectedThread", "Cancel command received!");
                    // Message 6: cancelled by client
                    handler.sendMessageAtFrontOfQueue(handler.obtainMessage(6));
                }
                break;

            case 5:
                Log.e("ServerConnectedThread", "Read when finished: " + BluetoothHelper.bytesToString(buffer, bytes));
                break;

            default:
                Log.e("ServerConnectedThread", "Unknown state after reading");
        }
    }

    private boolean isCancelCommand(byte[] buffer) {
        boolean canceled = false;
        // Client cancels operation
        if (BluetoothHelper.bytesToInt(buffer) == -1) {
            canceled = true;
            closeConnections();
        }
        return canceled;
    }

    private void handleTransactionId(byte[] buffer) {
        // Reads the first four bytes big-endian and ignores how many bytes the read actually
        // returned.
        transactionId = BluetoothHelper.bytesToInt(buffer);
        BluetoothHelper.log("ServerConnectedThread", "Received transaction ID: " + transactionId);
        boolean validCurrentState = sendAck();

        if (validCurrentState) {
            // Records the accepted ID. This replaces 0 when any ID was allowed.
            expectedTransactionId = transactionId;
            BluetoothHelper.log("ServerConnectedThread", "Answer ACK to ID");
            updateState(2, expectedTransactionId);
        } else {
            BluetoothHelper.log("ServerConnectedThread", "Answer not receiving ID");
            updateState(0, null);
        }
    }

    private void handleType(byte[] buffer, int bytes) {
        // Only the bytes actually read are decoded as UTF-8.
        fileType = BluetoothHelper.bytesToString(buffer, bytes);
        BluetoothHelper.log("ServerConnectedThread", "Received type " + fileType);
        boolean validCurrentState = sendAck();
        if (validCurrentState) {
            BluetoothHelper.log("ServerConnectedThread", "Answer ACK to type");
            updateState(3, fileType);
            // The file is opened only after the type is known, because a missing temp file is
            // named after the type's extension.
            openTempFile();
        } else {
            BluetoothHelper.log("ServerConnectedThread", "Answer not receiving type");
            updateState(0, null);
        }
    }

    private void handleSize(byte[] buffer) {
        fileSize = BluetoothHelper.bytesToInt(buffer);
        BluetoothHelper.log("ServerConnectedThread", "Received size " + fileSize);
        boolean validCurrentState = acceptSizeAndResume();
        if (validCurrentState) {
            BluetoothHelper.log("ServerConnectedThread", "Answer First Byte " + String.valueOf(tempFile.length()));
            updateState(4, fileSize);
        } else {
            BluetoothHelper.log("ServerConnectedThread", "Answer negative receiving size");
            updateState(0, null);
        }
    }

    private void writeData(byte[] buffer, int bytes) {
        try {
            bufferedStream.write(buffer, 0, bytes);
            bytesReceived += bytes;
        } catch (IOException e) {
            Log.e("ServerConnectedThread", "Exception writting in file!");
            handler.sendMessageAtFrontOfQueue(handler.obtainMessage(5, "Disconnected"));
            closeConnections();
            return;
        }
        // Each chunk is answered with the running total as a 4-byte int. For a 2500-byte file read
        // as 1024, 1024 and 452 bytes, the replies are 1024, 2048 and 2500. Progress messages give
        // 40 and 81, and the last read moves to state 5.
        sendFileOffset(bytesReceived);
        boolean finishedRecepction = isAllReceived(bytesReceived);
        if (finishedRecepction) {
            BluetoothHelper.log("ServerConnectedThread", "Received end of file!");
            try {
                // Flushing pushes the last buffered bytes into the file before state 5 hands
                // tempFile to the Handler.
                bufferedStream.flush();
                outputStream.flush();
            } catch (IOException e) {
                Log.e("ServerConnectedThread", "I/O Exception flushing: " + e);
            }
            updateState(5, tempFile);
        } else {
            progress = BluetoothHelper.percent(fileSize, bytesReceived);
            // Message 4: progress update
            handler.obtainMessage(4, progress, -1, tempFile).sendToTarget();
        }
    }

    private boolean isAllReceived(int bytesReceived) {
        // Using >= also ends the transfer when the total passes the announced size.
        return bytesReceived >= fileSize;
    }

    /**
     * Replies with the temp file's length as the resume offset, 0 for an empty file, or -1 to
     * reject the size. With 4096 bytes stored and a size of 10000, the reply is 4096 and progress
     * becomes 40.
     */
    private boolean acceptSizeAndResume() {
        boolean validCurrentState = false;
        if (validateCurrentState()) {
            BluetoothHelper.log("ServerConnectedThread", "Temporary file length: " + tempFile.length());
            if (tempFile.length() != 0) {
                write(BluetoothHelper.intToBytes((int) tempFile.length()));
                progress = BluetoothHelper.percent(fileSize, (int) tempFile.length());
            } else {
                write(BluetoothHelper.intToBytes(0));
            }
            validCurrentState = true;
        } else {
            write(BluetoothHelper.intToBytes(-1));
        }
        return validCurrentState;
    }

    private void sendFileOffset(int size) {
        write(BluetoothHelper.intToBytes(size));
    }

    /**
     * The result reflects validation only; a failed write is reported separately, through message
     * 5 from write().
     */
    private boolean sendAck() {
        boolean valid = false;

        if (validateCurrentState()) {
            try {
                write("ACK".getBytes("UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                Log.e("ServerConnectedThread", "Unsupported encoding");
            }
            valid = true;
        } else {
            try {
                write("NACK".getBytes("UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                Log.e("ServerConnectedThread", "Unsupported encoding");
            }
        }
        return valid;
    }

    private boolean validateCurrentState() {
        boolean valid = false;
        switch (state) {
            case 1:
                if (expectedTransactionId == transactionId || expectedTransactionId == 0) {
                    BluetoothHelper.log("ServerConnectedThread", "Transaction ID accepted");
                    valid = true;
                } else {
                    Log.e("ServerConnectedThread", "Transaction ID rejected");
                }
                break;
            case 2:
                // Prefix match: an expected "image/" accepts "image/png".
                if (fileType.startsWith(expectedType)) {
                    BluetoothHelper.log("ServerConnectedThread", "File type accepted");
                    valid = true;
                } else {
                    Log.e("ServerConnectedThread", "File type rejected");
                }
                break;
            case 3:
                if (maxFileSize == -1 || fileSize < maxFileSize) {
                    BluetoothHelper.log("ServerConnectedThread", "File size accepted");
                    valid = true;
                } else {
                    Log.e("ServerConnectedThread", "File size rejected");
                }
                break;
            default:
                Log.e("ServerConnectedThread", "Unknown state checking data");
        }
        return valid;
    }

    private void openTempFile() {

        // No temp file given, create one
        if (tempFile == null) {
            // The name takes the MIME type's extension, so "image/png" gives tmpBt.png. A file
            // already at that path keeps its bytes, and they count as received.
            tempFile = new File(Environment.getExternalStorageDirectory() + "/tmpBt." + BluetoothHelper.getExtensionFromMime(fileType));
            bytesReceived = (int) tempFile.length();
        }

        try {
            BluetoothHelper.log("ServerConnectedThread", "Temp file size: " + tempFile.length());
            // Append mode keeps bytes from an earlier attempt and adds new data after them. The 32
            // KB buffer is flushed at completion or on close.
            tempFileStream = new FileOutputStream(tempFile, true);
            BluetoothHelper.log("ServerConnectedThread", "Temp file size: " + tempFile.length());
            bufferedStream = new BufferedOutputStream(tempFileStream, 32 * 1024);
            BluetoothHelper.log("ServerConnectedThread", "Temp file size: " + tempFile.length());
        } catch (FileNotFoundException e) {
            Log.e("ServerConnectedThread", "Error opening FileOutputStream " + e);
            // State is already 3 here. Closing the connections nulls inputStream, so run() stops
            // at its next pass.
            handler.sendMessageAtFrontOfQueue(handler.obtainMessage(5, "Disconnected"));
            closeConnections();
            return;
        }
        BluetoothHelper.log("ServerConnectedThread", "Opened File output stream");
    }
}
