/*
 * Tracks whether any user is signed on by counting authorized users whose signedOn column is 1,
 * and tells listeners when that state changes. Any change under the user URI triggers a fresh
 * asynchronous count, whose result comes back through SignedOnQueryHandler into onCountChanged.
 */
package com.obrilio.android.messaging.services;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;

import java.util.ArrayList;
import java.util.List;

public final class SignedOnMonitor {

	private static SignedOnMonitor instance = null;

	private final List<SignedOnListener> listeners = new ArrayList<SignedOnListener>();

	private final ContentObserver observer;

	private final SignedOnQueryHandler queryHandler;

	private boolean signedOn = false;

	private SignedOnMonitor( final Context ctx ) {
		// new Handler() binds to the calling thread's Looper, so the first getInstance call must
		// come from a thread that has one.
		this.observer = new SignedOnObserver( this, new Handler() );
		this.queryHandler = new SignedOnQueryHandler( this, ctx.getContentResolver() );
		ctx.getContentResolver().registerContentObserver(
			UserManagementContract.USER_URI, true, this.observer );
		this.refreshSignedOnState();
	}

	final void refreshSignedOnState() {
		this.queryHandler.startQuery( 1, null, UserManagementContract.AUTHORIZED_USERS_URI,
			new String[] { "COUNT(*)" }, "signedOn =?", //$NON-NLS-1$ //$NON-NLS-2$
			new String[] { "1" }, null ); //$NON-NLS-1$
	}

	public void addListener( final SignedOnListener listener ) {
		this.listeners.add( listener );
	}

	public void removeListener( final SignedOnListener listener ) {
		this.listeners.remove( listener );
	}

	public static SignedOnMonitor getInstance( final Context ctx ) {
		if ( instance == null ) {
			instance = new SignedOnMonitor( ctx );
		}
		return instance;
	}

	public boolean isSignedOn() {
		return this.signedOn;
	}

	void onCountChanged( final int count ) {
		// With continuous positioning off, the state follows the count and listeners hear only
		// real changes: false with a count of 2 becomes true and notifies, and a second count of 2
		// does nothing. With it on, the count is ignored and the state is set to true once and
		// stays there.
		if ( !MessagingPreferences.requireInstance().isContinuousPositioning() ) {
			if ( this.signedOn != count > 0 ) {
				this.signedOn = count > 0;
				this.notifyListeners( this.signedOn );
			}
		}
		else if ( !this.signedOn ) {
			this.signedOn = true;
			this.notifyListeners( this.signedOn );
		}
	}

	private void notifyListeners( final boolean signedOn ) {
		for ( final SignedOnListener listener : this.listeners ) {
			listener.onSignedOnChanged( signedOn );
		}
	}

}
