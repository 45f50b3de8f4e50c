package com.obrilio.android.host;

import android.app.Service;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowService;

/**
 * The host's part of a service stopping itself: stopSelf() is stopSelf(-1), and the host stops the
 * service when the id is its last start id (-1: at once), as Android does.
 */
@Implements(Service.class)
public class HostServiceShadow extends ShadowService {

	@RealObject
	private Service service;

	@Implementation
	@Override
	protected void stopSelf() {
		stopSelf(-1);
	}

	@Implementation
	@Override
	protected void stopSelf(int startId) {
		super.stopSelf(startId);
		Host.stopSelf(service, startId);
	}
}
