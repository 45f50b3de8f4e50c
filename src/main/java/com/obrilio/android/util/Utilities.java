package com.obrilio.android.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormatSymbols;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public final class Utilities
{
	/**
	 * Find out whether the shared preferences with the given name exists.
	 * 
	 * Preferences are looked up as "/data/data/[package]/shared_prefs/[name].xml".
	 * 
	 * @param packageName name of the package for preferences
	 * @param prefsName name of the preferences to check
	 * @return true if shared prefs exists, false otherwise
	 */
	public static boolean sharedPrefsExists(String packageName, String prefsName)
	{
		// Builds the path directly rather than from a Context, so only this fixed directory is
		// checked.
		final String fileloc = String.format("/data/data/%s/shared_prefs/%s.xml", packageName, prefsName);
		File prefsFile = new File(fileloc);
		return prefsFile.exists();
	}

	/**
	 * Get filename from path (url)
	 * 
	 * @param url
	 * @return filename
	 */
	public static String getFileName(String url)
	{
		return url.replaceFirst(".*/([^/?]+).*", "$1");
	}

	/**
	 * Get filename from path (url)
	 * 
	 * @param uri
	 * @return filename
	 */
	public static String getFileName(Uri uri)
	{
		return getFileName(uri.toString());
	}

	/**
	 * Parse [+|-]HH[:[m[m]]] to an integer HHmm. Anything after the decimal separator is ignored.
	 * 
	 * @param value string in the given format
	 * @return single integer with HHmm digits
	 */
	public static int parseHourMinute(String value)
	{
		// The separator comes from the default locale, so '.' or ',' depends on device settings.
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		char separator = symbols.getDecimalSeparator();
		int pos = value.indexOf(separator, 0);
		String hourMinuteString;
		if (pos > -1)
		{
			hourMinuteString = value.substring(0, pos);
		}
		else
		{
			hourMinuteString = value;
		}
		String hourMinutes;
		// Examples: "7:5" gives 705, "7:" gives 700, "7" gives 700, "-3:30" gives -330.
		pos = hourMinuteString.indexOf(':', 0);
		if (pos > -1)
		{
			int length = hourMinuteString.length() - pos - 1;
			if (length == 2)
			{
				// already 00 format
				hourMinutes = hourMinuteString.replaceAll(":", "");
			}
			else if (length == 1)
			{
				// 0 format, add 0
				hourMinutes = hourMinuteString.replaceAll(":", "0");
			}
			else if (length == 0)
			{
				// remove ':' format without minutes
				hourMinutes = hourMinuteString.replaceAll(":", "00");
			}
			else
			{
				// Three or more minute digits keep the ':', so parseInt below throws
				// NumberFormatException.
				Log.e("Utilities", "Error parsing location string: " + value);
				hourMinutes = hourMinuteString;
			}
		}
		else
		{
			hourMinutes = hourMinuteString + "00";
		}

		// Any non-digit content also throws NumberFormatException, which is not caught here.
		return Integer.parseInt(hourMinutes);
	}

	/**
	 * Get fraction represented by X digits of data.
	 * 
	 * Not more than 5 digits are used, a fifth digit rounds the result to 4 digits.
	 * 
	 * @param value containing fraction and decimal separator
	 * @return fraction in 10000ths, 0 if there is no decimal separator
	 */
	public static int parseFraction(String value)
	{
		int result = 0;
		// get decimal separator from device locale
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		char separator = symbols.getDecimalSeparator();
		// With '.' as separator: "12.3" pads to "12.3000" giving 3000, and "12.3456" gives 3456.
		int pos = value.indexOf(separator, 0);
		if (pos > -1)
		{
			// The whole string is padded, but only the digits after the separator are parsed.
			String fractionString = value;
			int length = fractionString.length();
			int decimalsAfterDot = length - pos - 1;
			// Six or more digits, e.g. "12.345678", are cut to "34567" and then rounded to 3457.
			if (decimalsAfterDot > 5)
			{
				// cut the fraction to 5 digits
				length = pos + 6;
			}
			else if (decimalsAfterDot < 4)
			{
				// pad with zeroes if less than 4 decimals
				fractionString = StringUtils.padRight(fractionString, length + (4 - decimalsAfterDot)).replace(' ', '0');
				length = fractionString.length();
			}
			int n = Integer.parseInt(fractionString.substring(pos + 1, length));
			// True only when exactly five digits were kept. "0.99996" rounds to 10000, so results
			// range from 0 to 10000. The sign of the integer part is not carried, e.g. "-1.5"
			// gives 5000.
			if ((length - pos) > 5)
			{
				// round the fraction to 4 digits
				n = (n + 5) / 10;
			}
			result = n;
		}
		else
		{
			Log.e("Utilities", String.format("Decimal separator %s not found", separator));
		}

		return result;
	}

	/**
	 * @return true if external storage is mounted, false otherwise
	 */
	public static boolean isExternalStorageMounted()
	{
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * @param data to be written to file. Will be appended if the file already exists.
	 * @param fileName name of file
	 * @return true if the data was written, false otherwise
	 */
	public static boolean writeBytes(byte[] data, String fileName)
	{
		FileOutputStream output = null;
		try
		{
			output = new FileOutputStream(fileName, true);
		}
		catch (FileNotFoundException e)
		{
			Log.e("Utilities", "Exception", e);
			return false;
		}
		try
		{
			output.write(data);
			output.flush();
		}
		catch (FileNotFoundException e)
		{
			Log.e("Utilities", "Exception", e);
			return false;
		}
		catch (IOException e)
		{
			Log.e("Utilities", "Exception", e);
			return false;
		}
		finally
		{
			// Close failures are only logged, so true is still returned after a successful write.
			try
			{
				output.close();
			}
			catch (IOException e)
			{
				Log.e("Utilities", "Exception", e);
			}
		}

		return true;
	}

	/**
	 * @param filename of the file to read
	 * @return binary content of the file
	 */
	public static byte[] readFileBytes(String filename)
	{
		// Null when the file is missing or reading fails. An empty file gives an empty array.
		InputStream input = null;
		byte[] data = null;
		try
		{
			input = new FileInputStream(new File(filename));
		}
		catch (FileNotFoundException e)
		{
			Log.e("Utilities", "File not found: " + filename, e);
			return data;
		}
		try
		{
			data = readStream(input);
		}
		catch (IOException e)
		{
			Log.e("Utilities", "I/O Exception", e);
		}
		finally
		{
			try
			{
				input.close();
			}
			catch (IOException e)
			{
				Log.e("Utilities", "I/O Exception", e);
			}
		}
		return data;
	}

	private static byte[] readStream(InputStream inputStream) throws IOException
	{
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// Reads in 1024-byte chunks until end of stream, holding the whole content in memory.
		byte[] buffer = new byte[1024];
		int length = 0;
		while ((length = inputStream.read(buffer)) != -1)
		{
			byteArrayOutputStream.write(buffer, 0, length);
		}

		return byteArrayOutputStream.toByteArray();
	}

	/**
	 * Loads an optimally sized version of a Bitmap from a specific URI
	 * 
	 * @param resolver used to retrieve the bitmap from URI
	 * @param uri identifying the bitmap
	 * @param maxSide to determine the sample size
	 * @return a Bitmap object or null
	 * @throws FileNotFoundException if the file could not be found
	 */
	public static Bitmap decodeSampledBitmap(ContentResolver resolver, Uri uri, int maxSide) throws FileNotFoundException
	{
		if (uri == null)
		{
			throw new FileNotFoundException("Cannot handle null URI");
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the dimensions, so the stream is reopened for the real
		// decode.
		options.inJustDecodeBounds = true;
		InputStream stream = resolver.openInputStream(uri);
		try
		{
			BitmapFactory.decodeStream(stream, null, options);
		}
		finally
		{
			try
			{
				stream.close();
			}
			catch (IOException e)
			{
				Log.e("Utilities", "Failed to close stream", e);
			}
		}

		int largestSide = Math.max(options.outWidth, options.outHeight);
		int decodeSize = 1;
		// maxSide must be positive for this loop to end. This picks the largest power of two that
		// still leaves the longest side above maxSide, e.g. 3000 with maxSide 800: 1600 < 3000
		// gives 2, then 3200 stops, so the result is about 1500.
		while (decodeSize * 2 * maxSide < largestSide)
		{
			decodeSize *= 2;
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = decodeSize;
		stream = resolver.openInputStream(uri);
		Bitmap bitmap;
		try
		{
			bitmap = BitmapFactory.decodeStream(stream, null, opts);
		}
		finally
		{
			try
			{
				stream.close();
			}
			catch (IOException e)
			{
				Log.e("Utilities", "Failed to close stream", e);
			}
		}

		// Without subsampling the bitmap is returned as is, so its longest side may be up to twice
		// maxSide.
		if (decodeSize != 1)
		{
			int originalWidth = bitmap.getWidth();
			int originalHeight = bitmap.getHeight();
			int portableWidth;
			int portableHeight;
			if (originalWidth >= originalHeight)
			{
				// Keeps the aspect ratio with the longest side at maxSide, e.g. 1500x1000 with 800
				// gives 800x533.
				portableHeight = Math.round(maxSide * ((float)originalHeight / originalWidth));
				portableWidth = maxSide;
			}
			else
			{
				portableWidth = Math.round(maxSide * ((float)originalWidth / originalHeight));
				portableHeight = maxSide;
			}

			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, portableWidth, portableHeight, true);
			// Frees the sampled bitmap's pixels, because only the scaled copy is returned.
			bitmap.recycle();
			return scaledBitmap;
		}
		else
		{
			return bitmap;
		}
	}

	public static Node parseXml(String xmlData)
	{
		Node xml = null;
		InputStream inputXml;
		try
		{
			inputXml = new ByteArrayInputStream(xmlData.getBytes("UTF-8"));
		}
		catch (Exception e)
		{
			Log.e("Utilities", "Exception", e);
			return xml;
		}
		try
		{
			DocumentBuilderFactory xmlFactory = DocumentBuilderFactory.newInstance();
			try
			{
				// Disables external entity resolution. Parsers lacking these features still parse
				// with their defaults.
				xmlFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (ParserConfigurationException e)
			{
				// parser does not support these features
			}
			DocumentBuilder docBuilder = xmlFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(inputXml);
			// Returns the root element. Any parse failure is only logged and gives null.
			xml = doc.getDocumentElement();
		}
		catch (Exception e)
		{
			Log.e("Utilities", "Exception", e);
		}
		finally
		{
			try
			{
				inputXml.close();
			}
			catch (IOException e)
			{
				Log.e("Utilities", "IOException", e);
			}
		}

		return xml;
	}

	/**
	 * Return the path to the given content resource.
	 * 
	 * @param contentResolver to get data from
	 * @param contentUri content Uri
	 * @return Uri with path to the file on disk
	 */
	public static Uri getDataPath(ContentResolver contentResolver, Uri contentUri)
	{
		// Falls back to the given content Uri when the query returns no cursor or no rows.
		Uri result = contentUri;
		String[] filePathColumn =
		{ MediaStore.MediaColumns.DATA };

		Cursor cursor = contentResolver.query(contentUri, filePathColumn, null, null, null);
		if (cursor == null)
		{
			Log.w("Utilities", "No files retrieved for " + contentUri.toString());
		}
		else
		{
			try
			{
				if (cursor.getCount() > 0 && cursor.moveToFirst())
				{
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					// The DATA column holds a file path, which is parsed as a Uri without a
					// scheme.
					result = Uri.parse(cursor.getString(columnIndex));
				}
				else
				{
					Log.w("Utilities", "No files retrieved for " + contentUri.toString());
				}
			}
			finally
			{
				cursor.close();
			}
		}
		return result;
	}

}
