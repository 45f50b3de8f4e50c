/*
 * Reacts to any change under the watched URI, whatever selfChange says, by asking its monitor to
 * run the signed-on count query again.
 */
package com.obrilio.android.messaging.services;

import android.database.ContentObserver;
import android.os.Handler;

class SignedOnObserver
	extends ContentObserver {

	final SignedOnMonitor monitor;

	SignedOnObserver( final SignedOnMonitor _monitor, final Handler handler ) {
		super( handler );
		this.monitor = _monitor;
	}

	@Override
	public void onChange( final boolean selfChange ) {
		this.monitor.refreshSignedOnState();
	}

}
