package com.obrilio.android.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Binds to a service and waits for the connection. The connection is delivered on the main
 * thread, so bind must be called from another thread.
 */
public class DirectBinder
{
	private final Context context;
	private CountDownLatch bindLatch;
	private IBinder binder;
	private boolean bound;

	public DirectBinder(Context context)
	{
		this.context = context;
	}

	public Context getContext()
	{
		return context;
	}

	/**
	 * Binds to the service and blocks until it is connected or 10 seconds have passed.
	 * 
	 * @param service explicit intent of the service
	 * @return the service's binder, or null when it could not be bound
	 */
	public IBinder bind(Intent service)
	{
		ThreadChecks.assertNotMainThread("DirectBinder");
		synchronized (this)
		{
			binder = null;
			bindLatch = new CountDownLatch(1);
			bound = context.bindService(service, connection, Context.BIND_AUTO_CREATE);
		}
		if (!bound)
		{
			Log.e("DirectBinder", "Cannot bind to " + service.getComponent());
			return null;
		}
		try
		{
			if (!bindLatch.await(10000, TimeUnit.MILLISECONDS))
			{
				Log.e("DirectBinder", "Timed out waiting for " + service.getComponent());
			}
		}
		catch (InterruptedException e)
		{
			Log.e("DirectBinder", "Interrupted while binding " + service.getComponent(), e);
			Thread.currentThread().interrupt();
		}
		synchronized (this)
		{
			if (binder == null)
			{
				unbind();
			}
			return binder;
		}
	}

	/**
	 * Releases the binding, if there is one.
	 */
	public void unbind()
	{
		synchronized (this)
		{
			if (bound)
			{
				bound = false;
				binder = null;
				context.unbindService(connection);
			}
		}
	}

	public boolean isBound()
	{
		return bound;
	}

	/**
	 * Called when the service's process went away while bound.
	 */
	protected void onBinderLost()
	{
	}

	private final ServiceConnection connection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			synchronized (DirectBinder.this)
			{
				binder = service;
				if (bindLatch != null)
				{
					bindLatch.countDown();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			synchronized (DirectBinder.this)
			{
				binder = null;
			}
			onBinderLost();
		}
	};
}
