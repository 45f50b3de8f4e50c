package com.obrilio.android.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public final class FileUtilities
{
	/** The app's folders in external storage */
	private static final String[] EXTERNAL_DIRECTORIES = { "obrilio_t3", "Obrilio" };

	/**
	 * Reads the whole stream as text.
	 * 
	 * @param is the stream, read to its end
	 * @param closeStream true to close the stream afterwards
	 * @param encoding the charset name of the text
	 * @return the text
	 */
	public static String readTextWithEncoding(InputStream is, boolean closeStream, String encoding)
			throws IOException
	{
		try
		{
			final ByteArrayOutputStream bos = new ByteArrayOutputStream();
			final byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1)
			{
				bos.write(buffer, 0, len);
			}
			return bos.toString(encoding);
		}
		finally
		{
			if (closeStream)
			{
				is.close();
			}
		}
	}

	/**
	 * Reads the whole stream as UTF-8 text and leaves it open.
	 */
	public static String readText(InputStream is) throws IOException
	{
		return readTextWithEncoding(is, false, "UTF-8");
	}

	/**
	 * Deletes a file, or a directory with everything in it.
	 * 
	 * @return true when everything was deleted
	 * @throws IOException when a directory cannot be listed
	 */
	public static boolean deleteRecursively(File file) throws IOException
	{
		if (file.isDirectory())
		{
			final File[] children = file.listFiles();
			if (children == null)
			{
				throw new IOException("Cannot list " + file.getAbsolutePath());
			}
			for (File child : children)
			{
				if (!deleteRecursively(child))
				{
					return false;
				}
			}
		}
		return file.delete();
	}

	/**
	 * Deletes the file behind a file URI, or behind a plain path. Other URIs are not deleted.
	 * 
	 * @return true when the file was deleted
	 */
	public static boolean deleteFileUri(URI uri)
	{
		if (uri.getScheme() != null && !"file".equals(uri.getScheme()))
		{
			Log.w("FileUtilities", "Not a file: " + uri);
			return false;
		}
		return deleteFilePath(uri.getPath());
	}

	/**
	 * @return true when the file was deleted
	 */
	public static boolean deleteFilePath(String path)
	{
		if (path == null)
		{
			return false;
		}
		return new File(path).delete();
	}

	/**
	 * Deletes a file, logging when it fails.
	 * 
	 * @return true when the file was deleted
	 */
	public static boolean deleteFile(String path)
	{
		final boolean deleted = deleteFilePath(path);
		if (!deleted)
		{
			Log.w("FileUtilities", "Could not delete " + path);
		}
		return deleted;
	}

	/**
	 * @return the names of the files in the directory; empty when it does not exist
	 */
	public static List<String> listFileNames(File directory)
	{
		final List<String> names = new ArrayList<String>();
		final String[] list = directory.list();
		if (list != null)
		{
			for (String name : list)
			{
				names.add(name);
			}
		}
		return names;
	}

	/**
	 * Creates the directory if needed and a ".nomedia" file in it, which keeps the media
	 * scanner out of it.
	 */
	public static void createNoMediaFile(File directory)
	{
		if (!directory.exists() && !directory.mkdirs())
		{
			Log.w("FileUtilities", "Could not create " + directory.getAbsolutePath());
			return;
		}
		final File noMedia = new File(directory, ".nomedia");
		try
		{
			if (!noMedia.exists() && !noMedia.createNewFile())
			{
				Log.w("FileUtilities", "Could not create " + noMedia.getAbsolutePath());
			}
		}
		catch (IOException e)
		{
			Log.w("FileUtilities", "Could not create " + noMedia.getAbsolutePath(), e);
		}
	}

	/**
	 * Puts a ".nomedia" file into each of the app's folders in external storage.
	 */
	public static void createNoMediaDirectories()
	{
		final File root = Environment.getExternalStorageDirectory();
		for (String name : EXTERNAL_DIRECTORIES)
		{
			createNoMediaFile(new File(root, name));
		}
	}

	/**
	 * Moves a file, copying it when it cannot be renamed (e.g. to another file system).
	 * 
	 * @return true when the file is at its destination and gone from its source
	 */
	public static boolean moveFile(File source, File destination)
	{
		if (source.renameTo(destination))
		{
			return true;
		}
		try
		{
			final InputStream in = new FileInputStream(source);
			try
			{
				final OutputStream out = new FileOutputStream(destination);
				try
				{
					final byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1)
					{
						out.write(buffer, 0, len);
					}
				}
				finally
				{
					out.close();
				}
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			Log.e("FileUtilities", "Could not move " + source + " to " + destination, e);
			return false;
		}
		return source.delete();
	}

	/**
	 * @return the file system path of a file or media store URI, or null
	 */
	public static String getPathFromUri(Context context, Uri uri)
	{
		if (uri == null)
		{
			return null;
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()))
		{
			final Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor == null)
			{
				return null;
			}
			try
			{
				return cursor.moveToFirst() ? cursor.getString(0) : null;
			}
			finally
			{
				cursor.close();
			}
		}
		return uri.getPath();
	}

	/**
	 * Tells whether an image source code stands for a file that the app itself made and may
	 * delete: 2 received over Bluetooth, 3 taken with the camera, 4 a signature. Images picked
	 * from the gallery (1) belong to the user.
	 */
	public static boolean isCodeInRange(int sourceCode)
	{
		return sourceCode >= 2 && sourceCode <= 4;
	}
}
