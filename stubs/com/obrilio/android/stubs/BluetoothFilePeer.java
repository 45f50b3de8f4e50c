package com.obrilio.android.stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Bluetooth peer (a phone or PC) that sends one file to the terminal's file
 * receive screen (lib.atxconnectivity.ServerATXActivity) over an RFCOMM socket.
 *
 * It speaks the receiver's protocol: transaction id (int), "ACK"; MIME type, "ACK"; size (int),
 * the offset to resume from (int, -1 when refused); then chunks of at most 1024 bytes, each
 * answered with the bytes received so far. Ints are 4 bytes, big-endian. The streams are those of
 * the connected socket (under Robolectric, the shadowed socket's streams).
 */
public final class BluetoothFilePeer {

	private final InputStream fromReceiver;
	private final OutputStream toReceiver;

	public BluetoothFilePeer(InputStream fromReceiver, OutputStream toReceiver) {
		this.fromReceiver = fromReceiver;
		this.toReceiver = toReceiver;
	}

	/**
	 * Sends the file; returns the number of bytes the receiver confirmed.
	 *
	 * @throws IOException when the receiver refuses (NACK or offset -1) or the link breaks
	 */
	public int send(int transactionId, String mimeType, File file) throws IOException {
		write(intToBytes(transactionId));
		expectAck();
		write(mimeType.getBytes(StandardCharsets.UTF_8));
		expectAck();
		int size = (int) file.length();
		write(intToBytes(size));
		int offset = readInt();
		if (offset < 0) {
			throw new IOException("Receiver refused the size " + size);
		}
		int confirmed = offset;
		try (InputStream in = new FileInputStream(file)) {
			long skipped = in.skip(offset);
			if (skipped != offset) {
				throw new IOException("Cannot resume at " + offset);
			}
			byte[] chunk = new byte[1024];
			int read;
			while (confirmed < size && (read = in.read(chunk)) > 0) {
				// One chunk per answer: the receiver treats each read as one unit.
				toReceiver.write(chunk, 0, read);
				toReceiver.flush();
				confirmed = readInt();
			}
		}
		return confirmed;
	}

	private void write(byte[] bytes) throws IOException {
		toReceiver.write(bytes);
		toReceiver.flush();
	}

	private void expectAck() throws IOException {
		byte[] answer = readFully(3);
		String text = new String(answer, StandardCharsets.UTF_8);
		if (!"ACK".equals(text)) {
			throw new IOException("Receiver answered " + text);
		}
	}

	private int readInt() throws IOException {
		return ByteBuffer.wrap(readFully(4)).getInt();
	}

	private byte[] readFully(int length) throws IOException {
		byte[] bytes = new byte[length];
		int done = 0;
		while (done < length) {
			int read = fromReceiver.read(bytes, done, length - done);
			if (read < 0) {
				throw new IOException("Receiver closed the link");
			}
			done += read;
		}
		return bytes;
	}

	private static byte[] intToBytes(int value) {
		return ByteBuffer.allocate(4).putInt(value).array();
	}
}
