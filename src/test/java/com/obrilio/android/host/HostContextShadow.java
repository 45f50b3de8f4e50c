package com.obrilio.android.host;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's part of starting, stopping and binding a service: each is a request that the host
 * applies on the main thread in the order made; a start that no service takes returns null. The
 * service that the manifest gives for the intent is created (once) and its onBind binder is handed
 * to the connection, once: a connection that is bound to it stays as it is; the last unbind of a
 * service that isn't started (or was stopped) destroys it.
 * A service start is recorded with a copy of its intent.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class HostContextShadow extends ShadowContextImpl {

	@Implementation
	@Override
	protected ComponentName startService(Intent service) {
		final Intent copy = new Intent(service);
		ComponentName cn = Host.resolveService(copy);
		if (cn != null) {
			Host.request(new Runnable() {
				@Override
				public void run() {
					Host.startService(copy);
				}
			});
		}
		return cn;
	}

	@Implementation
	@Override
	protected boolean stopService(Intent service) {
		final ComponentName cn = Host.resolveService(service);
		if (cn == null) {
			return false;
		}
		Host.request(new Runnable() {
			@Override
			public void run() {
				Host.stopService(cn.getClassName());
			}
		});
		return true;
	}

	@Implementation
	@Override
	protected boolean bindService(final Intent intent, final ServiceConnection conn, int flags) {
		final ComponentName service = Host.resolveService(intent);
		if (service == null) {
			return false;
		}
		Host.request(new Runnable() {
			@Override
			public void run() {
				if (service.getClassName().equals(Host.bindings.get(conn))) {
					return; // a connection that is bound to the service is connected once
				}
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
		Host.request(new Runnable() {
			@Override
			public void run() {
				Host.unbound(Host.bindings.remove(conn));
			}
		});
	}
}
