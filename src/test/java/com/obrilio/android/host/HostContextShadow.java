package com.obrilio.android.host;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's part of binding a service: the service that the manifest gives for the intent is
 * created (once) and its onBind binder is handed to the connection on the main thread; the last
 * unbind of a service that isn't started (or was stopped) destroys it. A service start is recorded
 * with a copy of its intent.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class HostContextShadow extends ShadowContextImpl {

	@Implementation
	@Override
	protected ComponentName startService(Intent service) {
		return super.startService(new Intent(service));
	}

	@Implementation
	@Override
	protected boolean bindService(final Intent intent, final ServiceConnection conn, int flags) {
		if (Host.resolveService(intent) == null) {
			return false;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				final ServiceController<?> sc = Host.serviceFor(intent);
				Host.bindings.put(conn, sc.get().getClass().getName());
				final ComponentName cn = new ComponentName(sc.get(), sc.get().getClass());
				IBinder binder = sc.get().onBind(intent);
				if (binder != null) {
					conn.onServiceConnected(cn, binder);
				}
			}
		});
		return true;
	}

	@Implementation
	@Override
	protected void unbindService(final ServiceConnection conn) {
		// the service learns of it on the main thread, whichever thread unbinds
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Host.unbound(Host.bindings.remove(conn));
			}
		});
	}
}
