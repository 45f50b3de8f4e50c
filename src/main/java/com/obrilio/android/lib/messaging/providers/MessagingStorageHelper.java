/*
 * Stages Base64 text in a temporary directory and turns it into decoded files. Each entry point
 * first writes the raw encoded text to a numbered .enc file, copied from a string or from a file
 * starting at a byte offset up to a quote. It then calls decodeFile, which writes a sibling .dec
 * file and deletes the .enc file. Quoted values follow a two-step path: saveValueToFile copies one
 * value into a .value file, which processValueAsBlobFile later decodes or getStringFromFileValue
 * reads back as text.
 */
package com.obrilio.android.lib.messaging.providers;

import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.obrilio.android.util.FileUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public final class MessagingStorageHelper {

	/**
	 * Kept as ints so they can be switch cases against the int returned by InputStream.read.
	 */
	private static final int BACKSLASH_SCAPE = '\\';
	private static final int CHARACTER_END_STRING = '"';
	private static final String TAG = "MessagingStorageHelper";
	private static final String ENCODED_EXTENSION = ".enc";
	private static final String DECODED_EXTENSION = ".dec";
	private static final String VALUE_EXTENSION = ".value";
	/**
	 * Number of Base64 characters that decode together into at most three bytes.
	 */
	private static final int BASE_64_MIN_SIZE = 4;
	
	private MessagingStorageHelper() throws InstantiationException {
		throw new InstantiationException("Helper classes should not be instantiatied");
	}

	public static Uri saveTempFile(String in, int options, String fileName, File tmpDir){
		if (tmpDir.mkdirs()) {
			Log.i(TAG, "Temporary files directory created!");
		}
		// The name gets the directory's current entry count as a suffix, so prefix "img" in a
		// directory holding 3 entries yields "img3.enc".
		fileName += tmpDir.list().length + ENCODED_EXTENSION;
		File encodedFile = new File(tmpDir, fileName);
		if (encodedFile.exists())
			if (!encodedFile.delete())
				Log.w(TAG, "Couldn't remove previous temp encoded file!");

		PrintWriter pw;
		try {
			pw = new PrintWriter(encodedFile);
			pw.print(in);
			pw.close();
		} catch (IOException e) {
			Log.e(TAG, "Exception creating temporary file");
		}		

		// The encoded file is deleted inside decodeFile; a Uri is returned even when decoding
		// failed and the .dec file was removed.
		File f = decodeFile(encodedFile, options, tmpDir);

		return Uri.fromFile(f);
	}

	/**
	 * Copies the encoded content of a file, starting at the given position, to the temporary
	 * files directory and returns the uri of its decoded version
	 */
	public static Uri saveTempFile(File in, int startPos, int options, String fileName, File tmpDir){
		if (tmpDir.mkdirs()) {
			Log.i(TAG, "Temporary files directory created!");
		}
		fileName += tmpDir.list().length + ENCODED_EXTENSION;
		File encodedFile = new File(tmpDir, fileName);
		if (encodedFile.exists())
			if (!encodedFile.delete())
				Log.w(TAG, "Couldn't remove previous temp encoded file!");

		FileInputStream is = null;
		FileOutputStream fos = null;
		try {
			is = new FileInputStream(in);
			// Bytes before startPos are skipped; copying then stops at the first double quote, at
			// end of stream, or at a zero byte, because the loop needs c > 0.
			is.skip(startPos);
			fos = new FileOutputStream(encodedFile);
			boolean loop = true;
			int c=0;
			try {
			 c = is.read();
				while (loop && c>0){
					switch (c) {
					case CHARACTER_END_STRING:
						loop = false;
						break;
					// Backslashes are dropped but do not escape a following quote, so ab\/c"x
					// yields ab/c.
					case BACKSLASH_SCAPE:
						//Escape characters are dropped
						break;
					default:
						fos.write(c);
					}
					c = is.read();
				}
				fos.flush();
			} finally{
				fos.close();
			}

		} catch (IOException e) {
			Log.e(TAG, "Exception creating temporary file");
		} finally{
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					Log.e(TAG, "Exception creating temporary file");
				}
		}		

		File f = decodeFile(encodedFile, options, tmpDir);

		return Uri.fromFile(f);
	}

	/**
	 * Decodes the input file and saves it at the tmpDir
	 */
	private static File decodeFile(File in, int options, File tmpDir){
		FileOutputStream fos;
		// For example, "img3.enc" becomes "img3.dec" in tmpDir.
		String name = getDecodedFileName(in);
		File f = new File(tmpDir, name);
		if (f.exists())
			if (!f.delete())
				Log.w(TAG, "Couldn't remove previous temp decoded file!");

		FileInputStream fis;
		try {
			fis = new FileInputStream(in);
			try {
				fos = new FileOutputStream(f);
				try {
					// Whitespace is skipped and each complete group of four characters is decoded on
					// its own; a shorter final group is decoded last. For example, "TWFu" decodes to 3 bytes.
					byte[] buffer = new byte[BASE_64_MIN_SIZE];
					int read;
					int count = 0;
					while ((read = fis.read()) > -1){
						if (Character.isWhitespace(read))
							continue;
						buffer[count++] = (byte) read;
						if (count == BASE_64_MIN_SIZE){
							byte[] aux = Base64.decode(buffer, options);
							fos.write(aux);
							fos.flush();
							count = 0;
						}
					}
					// A trailing group of fewer than four characters, as when padding is omitted,
					// is decoded from only the first count bytes of the buffer, ignoring stale
					// bytes left from the previous group.
					if (count > 0)
						fos.write(Base64.decode(buffer, 0, count, options));
				} finally{
					fos.flush();
					fos.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "IO Exception decoding", e);
				f.delete();
			} finally{
				try {
					fis.close();
				} catch (IOException e) {
					Log.e(TAG, "IO Exception decoding", e);
				}
			}
		} catch (IOException e) {
			// Failures delete the partly written decoded file, yet f is still returned and the
			// encoded input is still deleted below.
			Log.e(TAG, "IO Exception decoding", e);
			f.delete();
		} catch (IllegalArgumentException e) {
			// Base64.decode throws this on malformed input; it passes through the inner handlers
			// to land here.
			Log.e(TAG, "IllegalArgumentException decoding: " + e.getMessage());
			f.delete();
		}
		//Delete the encoded file
		if (!in.delete()) {
			Log.e(TAG, "Failed deleting encoded file " + in.getPath());
		}
		return f;
	}

	/**
	 * Resolve the new file name based on the encoded one, just changing the extension
	 */
	private static String getDecodedFileName(File in){
		String name = in.getName();
		// Relies on a dot in the name, as the generated .enc names have; without one lastIndexOf
		// gives -1 and substring throws.
		return  name.substring(0, name.lastIndexOf(".")) + DECODED_EXTENSION;
	}
	
	/**
	 * Method that calculates the ENCODED file name based on the VALUE file name, just changing the extension
	 */
	private static String getEncodedFileNameFromValueFileName(File valueFile){
		String fName = valueFile.getName();
		// For example, "5.value" becomes "5.enc".
		return fName.substring(0, fName.lastIndexOf(".")).concat(ENCODED_EXTENSION);
	}
	
	/**
	 * Method that will create a file and place the value present on this file
	 */
	public static File saveValueToFile(File f, int startPos, File tmpDir, String prefix){
		File outFile;
		if (!tmpDir.exists() && tmpDir.mkdirs()) {
			Log.i(TAG, "Temporary files directory created!");
		}
		// Named by the directory entry count alone, so 5 existing entries give "5.value".
		outFile = new File(tmpDir, tmpDir.list().length + VALUE_EXTENSION);

		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(f);
			fos = new FileOutputStream(outFile);

			// Reads from startPos up to the first unescaped double quote or end of file.
			fis.skip(startPos);

			boolean loop = true;
			while (loop){
				int byteRead = fis.read();
				switch (byteRead){
				case CHARACTER_END_STRING:
				case -1:
					loop = false;
					break;
				// A backslash writes the next byte verbatim, so an escaped quote is kept instead
				// of ending the value: a\"b" yields a"b.
				case BACKSLASH_SCAPE:
					//If it found a backslash, just skip to next character
					fos.write(fis.read());
					break;
				default:
					//Write the char to the temporary file
					fos.write(byteRead);
				}
			}
			fos.flush();
		} catch (FileNotFoundException e) {
			Log.d(TAG, "File not found: " + f.getPath());
		} catch (IOException e) {
			Log.e(TAG, "IOException: " + e.getMessage());
		} finally{
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					Log.e(TAG, "Error closing input stream.");
				}
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e) {
					Log.e(TAG, "Error closing output stream.");
				}
		}

		return outFile;
	}

	public static Uri processValueAsBlobFile(File valueFile, int options){
		FileInputStream fis = null;
		FileOutputStream fos = null;
		// The intermediate file sits beside the value file, so "5.value" gives "5.enc"; decodeFile
		// then writes "5.dec" in that directory and deletes "5.enc".
		File decArchive = new File(valueFile.getParentFile(), getEncodedFileNameFromValueFileName(valueFile));
		
		try {
			fis = new FileInputStream(valueFile);
			fos = new FileOutputStream(decArchive);
		
			int read = fis.read();
			// Unlike saveValueToFile, every quote and backslash is dropped and copying runs to end
			// of file or a zero byte.
			while (read > 0){
				switch (read){
				case CHARACTER_END_STRING:
				case BACKSLASH_SCAPE:
					//Quotes and escape characters are dropped
					break;
				default:
					fos.write(read);
				}
				read = fis.read();
			}
			fos.flush();
		} catch (FileNotFoundException e) {
			Log.e(TAG, "File not found exception: " + e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, "IOException " + e.getMessage());
		} finally{
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					Log.e(TAG, "IOException: " + e);
				}
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e) {
					Log.e(TAG, "IOException: " + e);
				}
		}
		return Uri.fromFile(decodeFile(decArchive, options, decArchive.getParentFile()));
	}
	
	public static String getStringFromFileValue(final File f){
		// Stays null when opening or reading the file fails.
		String s = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			s = FileUtilities.readText(fis);
			fis.close();
		} catch (IOException e) {
			Log.e(TAG, "IOException: " + e.getMessage());
		}
		return s;
	}
}
