/*
 * Derives a URL's MIME type from its file extension via the platform MimeTypeMap singleton,
 * returning null when no extension or mapping is found.
 */
package com.obrilio.android.util;

/**
 * Finds the MIME type from url extension
 */
public final class MimeUtils
{
	public static String getMimeTypeFromUrl(String url)
	{
		String type = null;
		String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(url);
		if (extension != null)
		{
			android.webkit.MimeTypeMap mime = android.webkit.MimeTypeMap.getSingleton();
			type = mime.getMimeTypeFromExtension(extension);
		}
		
		return type;
	}
}
