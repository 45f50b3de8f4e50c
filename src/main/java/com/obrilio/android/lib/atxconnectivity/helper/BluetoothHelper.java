package com.obrilio.android.lib.atxconnectivity.helper;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.obrilio.android.util.FileUtilities;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

// Use Case: In a BluetoothAdapter instance, a lot of stuff that need a bit of code
//  to do them. Eg. Request User to activate Bluetooth, Making device visible.
//  This class makes a bit easier.
public final class BluetoothHelper {

    /**
     * Resolved once, when the class loads, and ends with a slash so file names can be appended
     * directly.
     */
    public static final String bluetoothDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/obrilio_t3/BluetoothFiles/";

    public static void requestEnable(Activity activity, BluetoothAdapter adapter){

        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Request code 2 is what onActivityResult sees for this request.
        activity.startActivityForResult(enableBtIntent, 2); // Request code 2: enable Bluetooth

    }

    public static void requestDiscoverable(Activity activity){

        Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        // Asks for 300 seconds of visibility. The answer arrives under request code 3.
        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
        activity.startActivityForResult(discoverableIntent, 3); // Request code 3: make discoverable

    }

    // Logging hook, does nothing in this build
    public static void log(String source, String message){
    }

    // Aux function to convert a Byte array to Integer
    public static int bytesToInt(byte[] bytes) {

        // Reads the first four bytes as a big-endian int and ignores any bytes after them. For
        // example, {0,0,1,0,...} gives 256. Fewer than four bytes throws BufferUnderflowException.
        ByteBuffer bb = ByteBuffer.wrap(bytes);
        return bb.getInt();
    }

    // Aux function to convert an Integer to Byte array
    public static byte[] intToBytes(int value){
        // Big-endian, always four bytes. For example, 256 gives {0,0,1,0} and -1 gives four 0xFF
        // bytes.
        ByteBuffer b = ByteBuffer.allocate(4);
        b.putInt(value);
        return b.array();
    }

    public static int percent(double max, double cur){
        // Truncates toward zero, so percent(10000, 5120) is 51. With max 0 the double division
        // gives Infinity or NaN, which casts to Integer.MAX_VALUE or 0.
        return (int)(100 * cur / max);
    }

    public static String bytesToString(byte[] buffer, int size) {
        String message = null;
        try {
            // Returns null if UTF-8 is reported unsupported.
            message = new String(buffer, 0, size, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            Log.e("BluetoothHelper", "Unsupported encoding");
        }
        return message;
    }

    public static String trimAfterStar(String s) {
        // Strips only when the string ends with "*", but cuts at the first star, so "a*b*" becomes
        // "a".
        if (s.endsWith("*")) {
            s = s.substring(0, s.indexOf("*"));
        }
        return s;
    }

    public static String getExtensionFromMime(String mime){
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        return mimeTypeMap.getExtensionFromMimeType(mime);
    }


    public static File copyFileToStorage(File originalFile, int transactionId) throws IOException {

        // The extension keeps its dot, so transaction 42 and "photo.jpg" give "42.jpg". A file
        // name with no "." gives an empty extension.
        String originalName = originalFile.getName();
        String extension = originalName.lastIndexOf(".") >= 0 ? originalName.substring(originalName.lastIndexOf(".")) : "";
        String newFileName = String.valueOf(transactionId) + extension;

        File storageDir = new File(bluetoothDir);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        FileUtilities.createNoMediaFile(storageDir);

        File destination = new File(storageDir, newFileName);
        if (!destination.exists()) {
            destination.createNewFile();
        }

        boolean success = FileUtilities.moveFile(originalFile, destination);
        if (!success) {
            // A failed move returns null rather than the created empty file.
            destination = null;
        }

        return destination;
    }

    public static void setAtxName(BluetoothAdapter adapter) {
        // The prefix is added only once, so repeated calls leave the name unchanged.
        if (!adapter.getName().startsWith("ATX_")) {
            adapter.setName("ATX_" + adapter.getName());
        }
    }
}
