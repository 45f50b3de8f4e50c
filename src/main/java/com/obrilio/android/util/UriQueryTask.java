package com.obrilio.android.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries Uris in the background and converts each cursor with convertCursor. On the main thread
 * the first object goes to the listener's onResult, then the Uris that failed to onFinished.
 */
public abstract class UriQueryTask extends AsyncTask<Uri, Void, Object[]>
{
	protected final ContentResolver resolver;
	private final ResultListener listener;
	private final List<Uri> failed = new ArrayList<Uri>();

	public UriQueryTask(ContentResolver resolver, ResultListener listener)
	{
		this.resolver = resolver;
		this.listener = listener;
	}

	/**
	 * Converts the cursor into the result objects.
	 * 
	 * @param cursor the query result, positioned before the first row
	 * @return the result objects
	 */
	public abstract Object[] convertCursor(Cursor cursor);

	@Override
	protected Object[] doInBackground(Uri... uris)
	{
		final List<Object> results = new ArrayList<Object>();
		for (Uri uri : uris)
		{
			final Cursor cursor = resolver.query(uri, null, null, null, null);
			if (cursor == null)
			{
				Log.e("UriQueryTask", "Query returned no cursor: " + uri);
				failed.add(uri);
				continue;
			}
			try
			{
				for (Object result : convertCursor(cursor))
				{
					results.add(result);
				}
			}
			finally
			{
				cursor.close();
			}
		}
		return results.toArray();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object[] results)
	{
		if (listener != null)
		{
			listener.onResult(results.length > 0 ? results[0] : null);
			listener.onFinished(failed.toArray(new Uri[failed.size()]));
		}
	}
}
